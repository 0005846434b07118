// Stand-in for Minecraft's TabNavigationBar (not served by any registry): a row of tab buttons.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8089 implements class_364, class_8021 {
    private final class_8088 tabManager;
    private final List<class_8087> tabs;
    private final List<class_4185> tabButtons = new ArrayList<>();
    private final class_8667 field_43080 = class_8667.method_52742();
    private int width;

    private class_8089(int width, class_8088 tabManager, List<class_8087> tabs) {
        this.width = width;
        this.tabManager = tabManager;
        this.tabs = tabs;
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            tabButtons.add(field_43080.method_52736(class_4185.method_46430(tabs.get(i).method_48610(),
                    button -> method_48987(index, true)).method_46432(130).method_46431()));
        }
    }

    public static class_8090 method_48623(class_8088 tabManager, int width) {
        return new class_8090(tabManager, width);
    }

    public void method_48987(int index, boolean playSound) {
        tabManager.method_48615(tabs.get(index), playSound);
    }

    public void method_71522(int index, boolean active) {
        tabButtons.get(index).active = active;
    }

    public void method_48618(int width) {
        this.width = width;
    }

    /**
     * The row is only centered; Minecraft also resizes each tab button to fit the bar's width.
     */
    public void method_49613() {
        field_43080.method_48229((width - field_43080.method_25368()) / 2, 0);
    }

    public class_8030 method_48202() {
        return new class_8030(0, 0, width, 24);
    }

    public List<class_8087> method_71284() {
        return tabs;
    }

    @Override
    public void method_46421(int x) {
        field_43080.method_46421(x);
    }

    @Override
    public void method_46419(int y) {
        field_43080.method_46419(y);
    }

    @Override
    public int method_46426() {
        return 0;
    }

    @Override
    public int method_46427() {
        return 0;
    }

    @Override
    public int method_25368() {
        return width;
    }

    @Override
    public int method_25364() {
        return 24;
    }

    @Override
    public void method_48206(Consumer<class_339> visitor) {
        field_43080.method_48206(visitor);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Only the tab buttons are drawn; Minecraft's bar also draws its header background.
        tabButtons.forEach(button -> button.method_25394(guiGraphics, mouseX, mouseY, partialTick));
    }

    public static class class_8090 {
        private final class_8088 tabManager;
        private final int width;
        private final List<class_8087> tabs = new ArrayList<>();

        class_8090(class_8088 tabManager, int width) {
            this.tabManager = tabManager;
            this.width = width;
        }

        public class_8090 method_48631(class_8087... tabs) {
            this.tabs.addAll(List.of(tabs));
            return this;
        }

        public class_8089 method_48627() {
            return new class_8089(width, tabManager, tabs);
        }
    }
}
