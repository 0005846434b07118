/*
 * Builds a Cloth Config edit screen from the wrapped config by reflection. createClothConfig walks
 * the config's runtime class up to CraftWalletSourceConfig. For each non-static String field it
 * adds a text entry that shows the current value and offers, as its default, the value from a
 * freshly constructed instance. Editing an entry writes straight into the wrapped config's field.
 * The saving runnable then writes the whole config to the platform config path.
 */
package dev.sellario.craftwallet.config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.class_2561;

public class CraftWalletModConfigClient_fabric {
    private final CraftWalletModConfig_fabric config;

    public CraftWalletModConfigClient_fabric(CraftWalletModConfig_fabric config) {
        this.config = config;
    }

    /**
     * Searches from the runtime class upward, so a subclass field hides a superclass field of the
     * same name; returns null when no class declares the name.
     */
    private Object getFieldValueByName(String fieldName) {
        Class<?> cls = config.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(config);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    /**
     * Creates a new instance on every call, so the field initializers supply the defaults; returns
     * null if the no-arg constructor fails or the field is not found.
     */
    private Object getDefaultFieldValueByName(String fieldName) {
        // attempt to instantiate a new default instance of the config class using the no-arg constructor
        Object defaultInstance;
        try {
            defaultInstance = config.getClass().getDeclaredConstructor().newInstance();
        } catch (Exception ignored) {
            defaultInstance = null;
        }
        if (defaultInstance == null) return null;

        Class<?> cls = config.getClass();
        while (cls != null && cls != Object.class) {
            try {
                Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(defaultInstance);
            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                cls = cls.getSuperclass();
            }
        }
        return null;
    }

    public ConfigBuilder createClothConfig() {
        ConfigBuilder builder = ConfigBuilder.create();
        builder.setTitle(class_2561.method_43471("config.craftwallet.title"));

        ConfigCategory general = builder.getOrCreateCategory(class_2561.method_43470("General"));

        // Walk from the concrete subclass up to (but not including) Object
        for (Class<?> cls = config.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue; // skip static fields
                f.setAccessible(true);
                // Read by name rather than through f, so if a subclass hides this field, the
                // subclass's value is shown.
                Object val = getFieldValueByName(f.getName());
                // Built from scratch for each field, so a config with n String fields is
                // constructed n times.
                Object defaultVal = getDefaultFieldValueByName(f.getName());
                ConfigEntryBuilder entryBuilder = builder.entryBuilder();
                Class<?> t = f.getType();

                if (t == String.class) { // only support strings for this project
                    // A null field shows as an empty text box, and its default shows the same way.
                    String currentStr = val == null ? "" : val.toString();
                    String defaultStr = defaultVal == null ? "" : defaultVal.toString();
                    general.addEntry(entryBuilder.startStrField(
                                    class_2561.method_43471("config.craftwallet.option." + f.getName()),
                                    currentStr)
                            .setDefaultValue(defaultStr)
                            .setSaveConsumer(s -> {
                                try {
                                    // A failed set is ignored, so that edit is lost without
                                    // notice.
                                    f.set(config, s);
                                } catch (IllegalAccessException ignored) {
                                }
                            })
                            .build());
                }
            }
            if (cls == CraftWalletSourceConfig.class) break; // stop after checking base config
        }

        // Saves to the platform config path, whatever path the config was first loaded from.
        builder.setSavingRunnable(() -> {
            try {
                config.save(CraftWalletConfig_fabric.getConfigPath());
            } catch (IOException e) {
                // Runnable cannot throw a checked exception, so the IO failure is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        });
        return builder;
    }


}
