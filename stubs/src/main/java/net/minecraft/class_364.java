// Stand-in for Minecraft's GuiEventListener and Renderable (not served by any registry).
package net.minecraft;

public interface class_364 {

    default void method_25365(boolean focused) {
    }

    default boolean method_25370() {
        return false;
    }

    default boolean method_25404(class_11908 keyEvent) {
        return false;
    }

    default boolean method_25402(class_11909 mouseButtonEvent, boolean doubleClick) {
        return false;
    }

    default void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
    }
}
