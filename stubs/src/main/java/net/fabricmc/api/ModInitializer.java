// Stand-in for Fabric Loader (not served by any registry).
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
