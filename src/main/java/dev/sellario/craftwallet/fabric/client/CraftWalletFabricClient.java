/*
 * Client-side entry point. It opens an approval screen for each sign request from the server, and
 * the callback it passes to that screen sends the screen's resulting payload back to the server.
 * When joining a world it announces the Solana public key at index 0 of the local wallet. When the
 * client stops it calls LocalWallet_fabric.wipe.
 */
package dev.sellario.craftwallet.fabric.client;

import dev.sellario.craftwallet.client.screen.ApproveScreen_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;
import dev.sellario.craftwallet.network.packet.AnnounceC2SPacket_fabric;
import dev.sellario.craftwallet.network.packet.RequestSignS2CPacket_fabric;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

public final class CraftWalletFabricClient implements ClientModInitializer {

	private static void handleRequestSignS2CPacket(RequestSignS2CPacket_fabric packet, ClientPlayNetworking.Context ctx) {
		ctx.client().method_1507(new ApproveScreen_fabric(packet.transaction(), payload -> {
			ClientPlayNetworking.send(payload);
			return null;
		}, ctx.client().field_1755));
	}

	@Override
	public void onInitializeClient() {
		// Packet registrations
		ClientPlayNetworking.registerGlobalReceiver(RequestSignS2CPacket_fabric.ID, (payload, context) -> {
			handleRequestSignS2CPacket(payload, context);
		});

		// Wipe wallet data when the game closes
		ClientLifecycleEvents.CLIENT_STOPPING.register(client -> {
			LocalWallet_fabric.wipe();
		});

		// Announce wallet to server when joining a world
		ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
			// Any exception, such as the wallet not being loaded, skips the announcement without
			// reporting an error.
			try {
				AnnounceC2SPacket_fabric packet = new AnnounceC2SPacket_fabric(
						LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA).publicKey());
				ClientPlayNetworking.send(packet);
			} catch (Exception e) {
				// If wallet not loaded, don't announce
			}
		});
	}
}
