// Stand-in for Minecraft's Screen (not served by any registry): its widgets, the focused one, keys
// (Escape closes, Tab moves the focus, the rest goes to the focused widget) and one render pass.
// Shown again or resized, a screen repositions its elements, which by default rebuilds its widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 implements class_364 {
    public static final class_2960 field_49896 = class_2960.method_60655("minecraft", "textures/gui/footer_separator.png");

    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789, field_22790;
    private final List<class_364> children = new ArrayList<>();
    private class_364 focused;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public class_2561 getTitle() {
        return field_22785;
    }

    public final void method_25423(class_310 minecraft, int width, int height) {
        this.field_22787 = minecraft;
        this.field_22793 = minecraft.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (initialized) {
            method_48640();
        } else {
            initialized = true;
            method_25426();
        }
    }

    protected void method_25426() {
    }

    /** The window was resized. */
    public void method_25410(class_310 minecraft, int width, int height) {
        this.field_22789 = width;
        this.field_22790 = height;
        method_48640();
    }

    protected void method_48640() {
        children.clear();
        focused = null;
        method_25426();
    }

    public List<class_364> method_25396() {
        return children;
    }

    protected <T extends class_364> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    protected void method_37066(class_364 widget) {
        children.remove(widget);
        if (focused == widget) method_25395(null);
    }

    public void method_25395(class_364 widget) {
        if (focused != null) focused.method_25365(false);
        focused = widget;
        if (widget != null) widget.method_25365(true);
    }

    public class_364 method_25399() {
        return focused;
    }

    public class_327 method_64506() {
        return field_22793;
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** The widgets a player can reach, in the order Tab moves through them. */
    public List<class_339> getWidgets() {
        final List<class_339> widgets = new ArrayList<>();
        for (class_364 child : children) {
            if (child instanceof class_8021 element) element.method_48206(widgets::add);
        }
        return widgets;
    }

    @Override
    public boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        // The first widget under the mouse is focused before it handles the click, even if it then
        // declines; Minecraft focuses a child only once it has taken the click.
        for (class_339 widget : getWidgets()) {
            if (widget.isMouseOver(mouseButtonEvent.x(), mouseButtonEvent.y())) {
                method_25395(widget);
                return widget.method_25402(mouseButtonEvent, doubleClick);
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        if (keyEvent.key() == class_11908.ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        // Tab always moves forward through active buttons and editable boxes, wrapping at the end,
        // and an unfocused screen starts at the first; Shift is ignored, whereas Minecraft's
        // Shift+Tab moves back.
        if (keyEvent.key() == class_11908.TAB) {
            final List<class_339> reachable = getWidgets().stream()
                    .filter(w -> w.active && (w instanceof class_4185 || w instanceof class_342 box && box.isEditable())).toList();
            if (reachable.isEmpty()) return false;
            method_25395(reachable.get((reachable.indexOf(focused) + 1) % reachable.size()));
            return true;
        }
        return focused != null && focused.method_25404(keyEvent);
    }

    protected void method_57735(class_332 guiGraphics) {
    }

    protected void method_57736(class_332 guiGraphics, int x, int y, int width, int height) {
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_57735(guiGraphics);
        for (class_364 child : List.copyOf(children)) {
            child.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        }
    }
}
