// Stand-in for Minecraft's Button (not served by any registry): pressed by a click, Enter or Space.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;
    private class_7919 tooltip;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    public void method_25306() {
        if (active) onPress.onPress(this);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Any mouse button presses this button and no sound plays; Minecraft's button takes only
        // the left button and plays a click.
        if (!isMouseOver(event.x(), event.y())) return false;
        method_25306();
        return true;
    }

    @Override
    public boolean method_25404(class_11908 keyEvent) {
        if (!keyEvent.method_74230() && keyEvent.key() != 32) return false;
        method_25306();
        return true;
    }

    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int width = 150;
        private class_7919 tooltip;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46432(int width) {
            this.width = width;
            return this;
        }

        public class_7840 method_46436(class_7919 tooltip) {
            this.tooltip = tooltip;
            return this;
        }

        public class_4185 method_46431() {
            final class_4185 button = new class_4185(0, 0, width, 20, message, onPress);
            // The tooltip is stored, but nothing in this stub ever draws it.
            button.tooltip = tooltip;
            return button;
        }
    }
}
