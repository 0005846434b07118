/*
 * Builds the path of the mod's TOML settings file, craftwallet.toml, inside the Fabric loader's
 * config directory.
 */
package dev.sellario.craftwallet.config.fabric;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class CraftWalletConfigImpl {

	public static Path getConfigPath() {
		return FabricLoader.getInstance().getConfigDir().resolve("craftwallet.toml");
	}
}
