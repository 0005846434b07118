// Stand-in for Minecraft's SpriteIconButton (not served by any registry).
package net.minecraft;

/**
 * Builds a button holding a sprite, but the builder ignores iconOnly and the sprite's width and
 * height, which Minecraft uses to pick an icon-only or text-and-icon button and size its icon.
 */
public class class_8662 extends class_4185 {
    private final class_2960 sprite;

    private class_8662(int width, int height, class_2561 message, class_4241 onPress, class_2960 sprite) {
        super(0, 0, width, height, message, onPress);
        this.sprite = sprite;
    }

    public static class_8663 method_52723(class_2561 message, class_4241 onPress, boolean iconOnly) {
        return new class_8663(message, onPress);
    }

    public static class class_8663 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int width = 150, height = 20;
        private class_2960 sprite;

        class_8663(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_8663 method_52726(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public class_8663 method_52727(class_2960 sprite, int spriteWidth, int spriteHeight) {
            this.sprite = sprite;
            return this;
        }

        public class_8662 method_52724() {
            return new class_8662(width, height, message, onPress, sprite);
        }
    }
}
