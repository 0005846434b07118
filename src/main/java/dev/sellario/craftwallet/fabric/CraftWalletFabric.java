/*
 * Server-side entry point that registers the mod's packet types, routes received packets to
 * handlers and tracks outstanding sign requests per player. When a registered command sends a
 * RequestSignS2CPacket_fabric through the callback, that player's pending count goes up before the
 * packet is sent. An incoming ApproveSignC2SPacket_fabric reaches the configured Solana RPC only
 * if it can consume one of those pending requests. Announce packets store the player's wallet in
 * PlayerDataManager_fabric, and on disconnect both the player data and the pending counter are
 * dropped.
 */
package dev.sellario.craftwallet.fabric;

import dev.sellario.craftwallet.CraftWallet_fabric;
import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;
import dev.sellario.craftwallet.network.packet.AnnounceC2SPacket_fabric;
import dev.sellario.craftwallet.network.packet.ApproveSignC2SPacket_fabric;
import dev.sellario.craftwallet.network.packet.RequestSignS2CPacket_fabric;
import dev.sellario.craftwallet.util.PlayerDataManager_fabric;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import software.sava.rpc.json.http.request.Commitment;

public final class CraftWalletFabric implements ModInitializer {

	/**
	 * Per-player count of sign requests sent but not yet approved, changed only through the atomic
	 * per-key operations merge, computeIfPresent and remove.
	 */
	private static final Map<UUID, Integer> PENDING_SIGN_REQUESTS = new ConcurrentHashMap<>();

	/**
	 * Takes one pending request atomically. A count of 3 becomes 2, and a count of 1 maps to null,
	 * which removes the entry. An absent key leaves the map unchanged and returns false. The
	 * one-element array lets the lambda report whether the key was present.
	 */
	private static boolean consumeSignRequest(class_3222 player) {
		boolean[] found = { false };
		PENDING_SIGN_REQUESTS.computeIfPresent(player.method_5667(), (id, count) -> {
			found[0] = true;
			return count > 1 ? count - 1 : null;
		});
		return found[0];
	}

	private static void handleAnnounceC2SPacket(AnnounceC2SPacket_fabric packet, ServerPlayNetworking.Context ctx) {
		PlayerDataManager_fabric.get(ctx.player()).setWallet(packet.walletAddress());
	}

	private static void handleApproveC2SPacket(ApproveSignC2SPacket_fabric packet, ServerPlayNetworking.Context ctx) {
		// Approvals with no outstanding request are dropped, so each sign request sent lets
		// through at most one transaction.
		if (!consumeSignRequest(ctx.player())) {
			return;
		}
		// Passes the client's Base64 transaction string to the RPC with CONFIRMED commitment.
		CraftWalletConfig_fabric.getConfig().getSolanaRPC()
				.sendTransaction(Commitment.CONFIRMED, packet.encodedTransaction());
	}

	@Override
	public void onInitialize() {
		// Packet registrations
		PayloadTypeRegistry.playC2S().register(AnnounceC2SPacket_fabric.ID, AnnounceC2SPacket_fabric.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(AnnounceC2SPacket_fabric.ID, (payload, context) -> {
			handleAnnounceC2SPacket(payload, context);
		});

		PayloadTypeRegistry.playC2S().register(ApproveSignC2SPacket_fabric.ID, ApproveSignC2SPacket_fabric.CODEC);
		ServerPlayNetworking.registerGlobalReceiver(ApproveSignC2SPacket_fabric.ID, (payload, context) -> {
			handleApproveC2SPacket(payload, context);
		});

		// Only the type is registered here, for sending; the client side registers the receiver.
		PayloadTypeRegistry.playS2C().register(RequestSignS2CPacket_fabric.ID, RequestSignS2CPacket_fabric.CODEC);

		// Player quit event
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
			PlayerDataManager_fabric.remove(handler.method_32311());
			// Clearing the counter here means a request left unanswered at logout cannot be
			// approved after reconnecting.
			PENDING_SIGN_REQUESTS.remove(handler.method_32311().method_5667());
		});

		// Command registration
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->

		CraftWallet_fabric.registerCommands(dispatcher, request -> {
			class_3222 player = request.method_15442();
			class_8710 payload = request.method_15441();
			if (payload instanceof RequestSignS2CPacket_fabric) {
				// Only sign requests are counted. merge starts a missing entry at 1 and adds 1 for
				// each later request, so two requests allow two approvals.
				PENDING_SIGN_REQUESTS.merge(player.method_5667(), 1, Integer::sum);
			}
			ServerPlayNetworking.send(player, payload);
			return null;
		}));
	}
}
