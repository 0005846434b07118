// Stand-in for Minecraft's TabManager (not served by any registry): the current tab's widgets are
// added to the screen, the previous tab's removed.
package net.minecraft;

import java.util.function.Consumer;

public class class_8088 {
    private final Consumer<class_339> addWidget, removeWidget;
    private class_8087 currentTab;
    private class_8030 tabArea;

    public class_8088(Consumer<class_339> addWidget, Consumer<class_339> removeWidget) {
        this.addWidget = addWidget;
        this.removeWidget = removeWidget;
    }

    public void method_48616(class_8030 tabArea) {
        this.tabArea = tabArea;
        if (currentTab != null) currentTab.method_48611(tabArea);
    }

    public void method_48615(class_8087 tab, boolean playSound) {
        if (currentTab != null) currentTab.method_48612(removeWidget);
        currentTab = tab;
        tab.method_48612(addWidget);
        if (tabArea != null) tab.method_48611(tabArea);
    }

    public class_8087 method_48614() {
        return currentTab;
    }
}
