// Stand-in for Minecraft's LinearLayout (not served by any registry): children in a row or a column.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class class_8667 extends AbstractLayout {
    private final boolean horizontal;
    private final List<class_8021> children = new ArrayList<>();
    private final class_7847 defaultSettings = new class_7847();
    private int spacing;

    private class_8667(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public static class_8667 method_52742() {
        return new class_8667(true);
    }

    public static class_8667 method_52741() {
        return new class_8667(false);
    }

    public class_8667 method_52735(int spacing) {
        this.spacing = spacing;
        return this;
    }

    /**
     * Settings are ignored, so cells get no padding or alignment, whereas Minecraft's LinearLayout
     * keeps each cell's settings and applies them when arranging children.
     */
    public <T extends class_8021> T method_52737(T child, class_7847 settings) {
        children.add(child);
        return child;
    }

    public <T extends class_8021> T method_52736(T child) {
        return method_52737(child, defaultSettings);
    }

    public class_7847 method_52739() {
        return new class_7847();
    }

    public class_7847 method_52740() {
        return defaultSettings;
    }

    @Override
    public void method_48222() {
        int cursor = 0;
        width = height = 0;
        for (class_8021 child : children) {
            child.method_48229(horizontal ? x + cursor : x, horizontal ? y : y + cursor);
            child.method_48222();
            cursor += (horizontal ? child.method_25368() : child.method_25364()) + spacing;
            width = horizontal ? cursor - spacing : Math.max(width, child.method_25368());
            height = horizontal ? Math.max(height, child.method_25364()) : cursor - spacing;
        }
    }


    @Override
    public void method_48206(Consumer<class_339> visitor) {
        children.forEach(child -> child.method_48206(visitor));
    }
}
