// Stand-in for Cloth Config (not served by any registry).
package me.shedaniel.clothconfig2.gui.entries;

import java.util.function.Consumer;

import net.minecraft.class_2561;

public record StringListEntry(class_2561 fieldName, String value, String defaultValue, Consumer<String> saveConsumer) {
}
