// Stand-in for Cloth Config (not served by any registry).
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.TextFieldBuilder;
import net.minecraft.class_2561;

public class ConfigEntryBuilder {

    public TextFieldBuilder startStrField(class_2561 fieldName, String value) {
        return new TextFieldBuilder(fieldName, value);
    }
}
