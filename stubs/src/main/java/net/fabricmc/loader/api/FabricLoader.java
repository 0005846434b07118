// Stand-in for Fabric Loader (not served by any registry): the game dir is the working directory,
// and entrypoints are read from the fabric.mod.json files on the class path.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.impl.launch.Knot;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of("").toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        final List<T> entrypoints = new ArrayList<>();
        try {
            for (String className : Knot.readModJson(FabricLoader.class.getClassLoader(), key)) {
                entrypoints.add(type.cast(Class.forName(className, true, FabricLoader.class.getClassLoader())
                        .getDeclaredConstructor().newInstance()));
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new RuntimeException("Could not create entrypoint '" + key + "'", e);
        }
        return entrypoints;
    }
}
