// Stand-in for Minecraft's AbstractLayout (not served by any registry): a layout that places its
// children again whenever it is moved.
package net.minecraft;

public abstract class AbstractLayout implements class_8021 {
    protected int x, y, width, height;

    @Override
    public void method_46421(int x) {
        this.x = x;
        method_48222();
    }

    @Override
    public void method_46419(int y) {
        this.y = y;
        method_48222();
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
        return width;
    }

    @Override
    public int method_25364() {
        return height;
    }
}
