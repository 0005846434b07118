// Stand-in for Cloth Config (not served by any registry).
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.entries.StringListEntry;
import net.minecraft.class_2561;

public class ConfigCategory {
    private final class_2561 name;
    private final List<StringListEntry> entries = new ArrayList<>();

    ConfigCategory(class_2561 name) {
        this.name = name;
    }

    /**
     * Takes only text entries, whereas Cloth Config accepts any list entry.
     */
    public ConfigCategory addEntry(StringListEntry entry) {
        entries.add(entry);
        return this;
    }

    public class_2561 getName() {
        return name;
    }

    public List<StringListEntry> getEntries() {
        return entries;
    }
}
