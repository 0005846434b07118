// Stand-in for Cloth Config (not served by any registry).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;

import me.shedaniel.clothconfig2.gui.entries.StringListEntry;
import net.minecraft.class_2561;

public class TextFieldBuilder {
    private final class_2561 fieldName;
    private final String value;
    private String defaultValue;
    private Consumer<String> saveConsumer = value -> {
    };

    public TextFieldBuilder(class_2561 fieldName, String value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    public TextFieldBuilder setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
        return this;
    }

    public TextFieldBuilder setSaveConsumer(Consumer<String> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public StringListEntry build() {
        return new StringListEntry(fieldName, value, defaultValue, saveConsumer);
    }
}
