// Stand-in for Minecraft's AbstractSelectionList (not served by any registry): rows of entries, one
// of them selected, rendered one under the other.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_350<E extends class_350.class_351<E>> extends class_339 {
    protected final class_310 field_22740;
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private E selected;

    public class_350(class_310 minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, class_2561.method_43473());
        this.field_22740 = minecraft;
        this.itemHeight = itemHeight;
    }

    protected int method_25321(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    public List<E> method_25396() {
        return children;
    }

    public int method_25322() {
        return 220;
    }

    public E method_25334() {
        return selected;
    }

    public void method_25313(E entry) {
        this.selected = entry;
    }

    public E method_25336() {
        return selected;
    }

    public void method_57714(int width, int height, int y) {
        this.field_22758 = width;
        this.field_22759 = height;
        method_46419(y);
    }

    protected void method_57713(class_332 guiGraphics) {
    }

    protected void method_57715(class_332 guiGraphics) {
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        method_57715(guiGraphics);
        // Every row is drawn with no scrolling or clipping, unlike Minecraft's list.
        for (int i = 0; i < children.size(); i++) {
            final E entry = children.get(i);
            entry.x = method_46426() + (field_22758 - method_25322()) / 2;
            entry.y = method_46427() + 4 + i * itemHeight;
            entry.width = method_25322();
            entry.height = itemHeight - 4;
            // The hovered flag receives whether the entry is selected, where Minecraft passes
            // whether the mouse is over it.
            entry.method_25343(guiGraphics, mouseX, mouseY, entry == selected, partialTick);
        }
        method_57713(guiGraphics);
    }

    public abstract static class class_351<E extends class_351<E>> implements class_364 {
        int x, y, width, height;

        public abstract void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick);

        public int method_73380() {
            return x + 2;
        }

        public int method_73385() {
            return y + height / 2;
        }

        public int method_73389() {
            return x + width - 2;
        }
    }
}
