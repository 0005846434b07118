/*
 * Hooks the title screen's init method twice. At its start, the first time it runs with no wallet
 * secret loaded, it opens a password prompt if a stored wallet exists, or the wallet creation
 * screen otherwise. Right after the fifth method_37063 call it adds a wallet icon button, whose y
 * comes from a local int captured in that method.
 */
package dev.sellario.craftwallet.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import dev.sellario.craftwallet.client.screen.CreateWalletScreen_fabric;
import dev.sellario.craftwallet.client.screen.PasswordWalletScreen_fabric;
import dev.sellario.craftwallet.client.screen.WalletScreen_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8662;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_442.class)
public class TitleScreenMixin_fabric extends class_437 {

	@Unique
	private static boolean craftwallet$tryOnce = false;

	protected TitleScreenMixin_fabric(class_2561 component) {
		super(component);
	}

	/**
	 * ordinal 4 picks the fifth matching call and ordinal 3 the fourth int local, so both depend
	 * on the exact body of the target method.
	 */
	@Inject(method = "method_25426()V", at = @At(value = "INVOKE", shift = At.Shift.AFTER, target = "Lnet/minecraft/class_442;method_37063(Lnet/minecraft/class_364;)Lnet/minecraft/class_364;", ordinal = 4))
	private void injectButton(CallbackInfo ci, @Local(ordinal = 3) int y) {
		class_8662 walletButton = this
				.method_37063(class_8662
						.method_52723(class_2561.method_43471("screen.craftwallet.wallet.title"),
								button -> this.field_22787.method_1507(new WalletScreen_fabric(this)), true)
						.method_52726(20, 20)
						.method_52727(class_2960.method_60655("craftwallet", "icon/wallet"), 16, 16).method_52724());

		// x lies 128 right of half of field_22789; for example, 448 when field_22789 is 640.
		walletButton.method_48229(this.field_22789 / 2 + 104 + 24, y);
	}

	@Inject(method = "method_25426()V", at = @At("HEAD"))
	private void injectCreateWallet(CallbackInfo ci) {
		if (LocalWallet_fabric.getSecret().isEmpty() && !craftwallet$tryOnce) {
			// Set before switching screens, so the title screen's init running again on return
			// does not prompt a second time.
			craftwallet$tryOnce = true;
			if (LocalWallet_fabric.exists()) {
				// Prompt the user to enter the wallet password
				field_22787.method_1507(new PasswordWalletScreen_fabric(this));
			} else {
				// Create a new wallet
				field_22787.method_1507(new CreateWalletScreen_fabric(this));
			}
		}
	}
}
