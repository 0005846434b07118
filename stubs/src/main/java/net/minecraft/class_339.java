// Stand-in for Minecraft's AbstractWidget (not served by any registry).
package net.minecraft;

import java.util.function.Consumer;

public abstract class class_339 implements class_364, class_8021 {
    private int x, y;
    public int field_22758, field_22759;
    protected class_2561 message;
    public boolean active = true;
    private boolean focused;
    private int tabOrderGroup;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
    }

    @Override
    public void method_46421(int x) {
        this.x = x;
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
    }

    @Override
    public int method_46426() {
        return x;
    }

    @Override
    public int method_46427() {
        return y;
    }

    @Override
    public int method_25368() {
        return field_22758;
    }

    @Override
    public int method_25364() {
        return field_22759;
    }

    public void method_25358(int width) {
        this.field_22758 = width;
    }

    public void method_53533(int height) {
        this.field_22759 = height;
    }

    /**
     * The group is only stored here; the Tab order in this stub's screen ignores it.
     */
    public void method_48591(int tabOrderGroup) {
        this.tabOrderGroup = tabOrderGroup;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public void method_25365(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean method_25370() {
        return focused;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Minecraft's widget must also be visible; this stub has no visibility, so only active is
        // checked.
        return active && mouseX >= x && mouseY >= y && mouseX < x + field_22758 && mouseY < y + field_22759;
    }

    @Override
    public void method_48206(Consumer<class_339> visitor) {
        visitor.accept(this);
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.method_27535(null, message, x, y, 0xFFFFFFFF);
    }
}
