// Stand-in for Minecraft's GridLayout (not served by any registry): cells stacked by row, then column.
package net.minecraft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

public class class_7845 extends AbstractLayout {
    private record Cell(class_8021 child, int row, int column) {
    }

    private final List<Cell> cells = new ArrayList<>();

    public <T extends class_8021> T method_46452(T child, int row, int column) {
        cells.add(new Cell(child, row, column));
        cells.sort(Comparator.comparingInt(Cell::row).thenComparingInt(Cell::column));
        return child;
    }

    /**
     * Every cell is stacked in one column, top to bottom; Minecraft's grid places columns side by
     * side.
     */
    @Override
    public void method_48222() {
        height = width = 0;
        for (Cell cell : cells) {
            cell.child().method_48229(x, y + height);
            cell.child().method_48222();
            height += cell.child().method_25364();
            width = Math.max(width, cell.child().method_25368());
        }
    }


    @Override
    public void method_48206(Consumer<class_339> visitor) {
        cells.forEach(cell -> cell.child().method_48206(visitor));
    }
}
