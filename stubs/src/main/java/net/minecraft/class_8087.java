// Stand-in for Minecraft's Tab (not served by any registry).
package net.minecraft;

import java.util.function.Consumer;

public interface class_8087 {

    class_2561 method_48610();

    void method_48612(Consumer<class_339> visitor);

    void method_48611(class_8030 area);
}
