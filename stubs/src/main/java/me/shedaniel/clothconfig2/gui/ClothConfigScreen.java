// Stand-in for Cloth Config (not served by any registry): a label and a text box for each entry,
// "Reset" to the default value, "Cancel" and "Save & Quit".
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.StringListEntry;
import net.minecraft.class_2561;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final Collection<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<class_342> boxes = new ArrayList<>();

    public ClothConfigScreen(class_2561 title, class_437 parent, Collection<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void method_25426() {
        boxes.clear();
        int y = 40;
        // Every category is laid out on this one page, stacked down the screen with no scrolling,
        // while Cloth Config shows each category as its own tab.
        for (ConfigCategory category : categories) {
            this.method_37063(new class_7842(category.getName(), this.field_22793)).method_48229(10, y);
            for (StringListEntry entry : category.getEntries()) {
                this.method_37063(new class_7842(entry.fieldName(), this.field_22793)).method_48229(10, y += 24);
                final class_342 box = this.method_37063(new class_342(this.field_22793, 150, y, 200, 20, null, entry.fieldName()));
                box.method_1880(999999); // Cloth Config's text entries take any length
                box.method_1852(entry.value());
                boxes.add(box);
                this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"),
                        button -> box.method_1852(entry.defaultValue())).method_46432(50).method_46431()).method_48229(360, y);
            }
        }
        // Cancel leaves at once, with no prompt about unsaved edits, unlike Cloth Config, which
        // asks before quitting without saving.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> this.method_25419())
                .method_46432(150).method_46431()).method_48229(this.field_22789 / 2 - 154, this.field_22790 - 26);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save & Quit"), button -> save())
                .method_46432(150).method_46431()).method_48229(this.field_22789 / 2 + 4, this.field_22790 - 26);
        if (!boxes.isEmpty()) this.method_25395(boxes.getFirst());
    }

    private void save() {
        int i = 0;
        for (ConfigCategory category : categories) {
            for (StringListEntry entry : category.getEntries()) {
                entry.saveConsumer().accept(boxes.get(i++).method_1882());
            }
        }
        savingRunnable.run();
        this.method_25419();
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(parent);
    }
}
