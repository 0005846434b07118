// Stand-in for Minecraft's KeyEvent (not served by any registry): GLFW key codes.
package net.minecraft;

public record class_11908(int key, int scancode, int modifiers) {
    public static final int ENTER = 257, ESCAPE = 256, TAB = 258, BACKSPACE = 259;

    public boolean method_74230() {
        return key == ENTER || key == 335;
    }
}
