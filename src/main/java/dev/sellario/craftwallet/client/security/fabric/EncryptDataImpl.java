/*
 * Resolves the wallet vault file as craftwallet.vault inside the Fabric game directory.
 */
package dev.sellario.craftwallet.client.security.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class EncryptDataImpl {
    public static Path getVaultPath() {
        return FabricLoader.getInstance().getGameDir().resolve("craftwallet.vault");
    }
}
