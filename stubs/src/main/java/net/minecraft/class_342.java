// Stand-in for Minecraft's EditBox (not served by any registry): holds typed text, up to its maximum
// length (32 unless set); Backspace deletes.
package net.minecraft;

public class class_342 extends class_339 {
    private String value = "";
    private boolean editable = true;
    private int maxLength = 32;

    public class_342(class_327 font, int x, int y, int width, int height, class_342 previous, class_2561 message) {
        super(x, y, width, height, message);
        if (previous != null) method_1852(previous.value);
    }

    public void method_1852(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        method_1852(value);
    }

    public String method_1882() {
        return value;
    }

    public void method_1888(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditable() {
        return editable;
    }

    public void method_1867(String text) {
        if (editable) method_1852(value + text);
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        // Only Backspace is handled here, trimming the last character, and inserted text is always
        // appended; Minecraft's box keeps a cursor and handles more keys.
        if (keyEvent.key() != class_11908.BACKSPACE || !editable || value.isEmpty()) return false;
        value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.method_25303(null, value, method_46426(), method_46427(), 0xFFFFFFFF);
    }
}
