/*
 * Gives Mod Menu a factory that builds the client config's Cloth Config screen with Mod Menu's
 * screen as its parent. The cast assumes getConfig returns a CraftWalletModConfig_fabric.
 */
package dev.sellario.craftwallet.fabric.client.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.sellario.craftwallet.config.CraftWalletModConfig_fabric;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class ModMenuIntegration implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> ((CraftWalletModConfig_fabric) CraftWalletModConfig_fabric.getConfig()).getClientConfig()
				.createClothConfig().setParentScreen(parent).build();
	}

}
