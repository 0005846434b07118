// Stand-in for Minecraft's LayoutSettings (not served by any registry): padding and alignment are
// accepted; the stand-in's layouts stack their cells without them, as nothing is drawn.
package net.minecraft;

public class class_7847 {

    /**
     * All three padding setters ignore their value and return this object, unlike the game's
     * layout settings, which keep the padding.
     */
    public class_7847 method_46469(int padding) {
        return this;
    }

    public class_7847 method_46471(int padding) {
        return this;
    }

    public class_7847 method_46473(int padding) {
        return this;
    }

    public class_7847 method_46467() {
        return this;
    }

    public class_7847 method_46474() {
        return this;
    }
}
