// Stand-in for Minecraft's ScreenRectangle (not served by any registry).
package net.minecraft;

/**
 * Only four getters, lacking Minecraft's geometry helpers.
 */
public final class class_8030 {
    private final int x, y, width, height;

    public class_8030(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int x() {
        return x;
    }

    public int method_49618() {
        return y;
    }

    public int width() {
        return width;
    }

    public int comp_1197() {
        return height;
    }
}
