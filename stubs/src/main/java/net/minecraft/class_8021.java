// Stand-in for Minecraft's LayoutElement (not served by any registry).
package net.minecraft;

import java.util.function.Consumer;

public interface class_8021 {

    void method_46421(int x);

    void method_46419(int y);

    int method_46426();

    int method_46427();

    int method_25368();

    int method_25364();

    void method_48206(Consumer<class_339> visitor);

    default void method_48229(int x, int y) {
        method_46421(x);
        method_46419(y);
    }

    /** Places the children of a layout; nothing for a widget. */
    default void method_48222() {
    }
}
