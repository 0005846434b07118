// Stand-in for Minecraft's GridLayoutTab (not served by any registry).
package net.minecraft;

import java.util.function.Consumer;

public class class_8086 implements class_8087 {
    private final class_2561 title;
    protected final class_7845 field_42139 = new class_7845();

    public class_8086(class_2561 title) {
        this.title = title;
    }

    @Override
    public class_2561 method_48610() {
        return title;
    }

    @Override
    public void method_48612(Consumer<class_339> visitor) {
        field_42139.method_48206(visitor);
    }

    /**
     * The grid is only moved to the area; Minecraft also arranges and centers it.
     */
    @Override
    public void method_48611(class_8030 area) {
        field_42139.method_48229(area.x(), area.method_49618());
    }
}
