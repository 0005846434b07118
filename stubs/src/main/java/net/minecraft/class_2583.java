// Stand-in for Minecraft's Style (not served by any registry).
package net.minecraft;

public record class_2583(class_2558 clickEvent, class_124 color) {
    public static final class_2583 field_24360 = new class_2583(null, null);

    public class_2583 method_10958(class_2558 clickEvent) {
        return new class_2583(clickEvent, color);
    }

    public class_2583 method_10977(class_124 color) {
        return new class_2583(clickEvent, color);
    }
}
