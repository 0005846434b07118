/*
 * Uses the same reflective TOML load and save as the mod config. getConfig builds it as the
 * fallback when the mod loader or the platform config path is unavailable. It has no edit-screen
 * hook, so its values change only through the file or code.
 */
package dev.sellario.craftwallet.config;

import com.moandjiezana.toml.Toml;
import com.moandjiezana.toml.TomlWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class CraftWalletPluginConfig_fabric extends CraftWalletConfig_fabric {
    public static CraftWalletPluginConfig_fabric load(Path configPath) throws IOException {
        CraftWalletPluginConfig_fabric cfg = new CraftWalletPluginConfig_fabric();
        if (Files.notExists(configPath)) {
            // When the path has no parent component, the absolute path's parent is created
            // instead.
            Files.createDirectories(configPath.getParent() == null ? configPath.toAbsolutePath().getParent() : configPath.getParent());
            // A missing file is replaced by one holding the defaults, and those defaults are
            // returned.
            cfg.save(configPath);
            return cfg;
        }

        Toml toml = new Toml().read(configPath.toFile());
        Map<String, Object> tomlMap = toml.toMap();

        // Walk from the concrete subclass up to (but not including) Object, and fill fields present in the toml
        for (Class<?> cls = cfg.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) continue; // skip static fields
                f.setAccessible(true);
                Object value = getValueFromMap(tomlMap, f.getName());
                // Fields whose key is absent keep the values from their initializers.
                if (value == null) continue;
                try {
                    Class<?> t = f.getType();
                    if (t == String.class) {
                        f.set(cfg, value.toString());
                    } else if (t == int.class || t == Integer.class) {
                        // Fractional TOML numbers are truncated here; for example, 7.8 sets an int
                        // field to 7.
                        f.set(cfg, ((Number) value).intValue());
                    } else if (t == long.class || t == Long.class) {
                        f.set(cfg, ((Number) value).longValue());
                    } else if (t == double.class || t == Double.class) {
                        f.set(cfg, ((Number) value).doubleValue());
                    } else if (t == boolean.class || t == Boolean.class) {
                        // A ClassCastException from a mismatched value is caught below, and the
                        // field stays unchanged.
                        f.set(cfg, (Boolean) value);
                    } else {
                        // try setting directly; may fail for complex types
                        f.set(cfg, value);
                    }
                } catch (IllegalAccessException | ClassCastException ignored) {
                }
            }
            // The walk ends at the base config, so only the subclass, CraftWalletConfig_fabric and
            // CraftWalletSourceConfig are read.
            if (cls == CraftWalletSourceConfig.class) break; // stop after checking base config
        }

        return cfg;
    }

    @SuppressWarnings("unchecked")
    private static Object getValueFromMap(Map<String, Object> map, String key) {
        // support dotted paths like "a.b.c"
        String[] parts = key.split("\\.");
        Object cur = map;
        for (String p : parts) {
            // Returns null as soon as a path step is not a table or a key is missing.
            if (!(cur instanceof Map)) return null;
            cur = ((Map<String, Object>) cur).get(p);
            if (cur == null) return null;
        }
        return cur;
    }

    public void save(Path path) throws IOException {
        Files.createDirectories(path.getParent() == null ? path.toAbsolutePath().getParent() : path.getParent());
        Map<String, Object> map = new LinkedHashMap<>();

        // include fields from subclass up to but not including Object
        for (Class<?> cls = this.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field f : cls.getDeclaredFields()) {
                // Static and transient fields are left out, so neither INSTANCE nor the RPC client
                // cache reaches the file.
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())) continue;
                f.setAccessible(true);
                try {
                    Object val = f.get(this);
                    // Insertion order follows the walk from subclass to base class.
                    map.put(f.getName(), val);
                } catch (IllegalAccessException ignored) {
                }
            }
            if (cls == CraftWalletSourceConfig.class) break; // stop after checking base config
        }

        TomlWriter writer = new TomlWriter();
        // Any file already at the path is replaced.
        writer.write(map, path.toFile());
    }

}
