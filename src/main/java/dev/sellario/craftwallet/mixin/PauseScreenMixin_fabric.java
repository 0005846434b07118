/*
 * Adds a wallet icon button to the pause screen when its init method finishes, but only while
 * LocalWallet_fabric holds a secret, so with no loaded wallet no button appears. Pressing the
 * button opens WalletScreen_fabric with the pause screen as its parent.
 */
package dev.sellario.craftwallet.mixin;

import dev.sellario.craftwallet.client.screen.WalletScreen_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_8662;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public class PauseScreenMixin_fabric extends class_437 {

	/**
	 * Mixin never runs this constructor; it exists only so the class can extend class_437.
	 */
	protected PauseScreenMixin_fabric(class_2561 component) {
		super(component);
	}

	@Inject(method = "method_25426()V", at = @At("TAIL"))
	private void injectButton(CallbackInfo ci) {
		if (LocalWallet_fabric.getSecret().isPresent()) {
			class_8662 walletButton = this.method_37063(class_8662
					.method_52723(class_2561.method_43471("screen.craftwallet.wallet.title"),
							button -> this.field_22787.method_1507(new WalletScreen_fabric(this)), true)
					.method_52726(20, 20)
					.method_52727(class_2960.method_60655("craftwallet", "icon/wallet"), 16, 16).method_52724());

			// Placed after it is added, at x 0 and y 20 less than field_22790; for example, y is
			// 220 when field_22790 is 240.
			walletButton.method_48229(0, this.field_22790 - 20);
		}
	}
}
