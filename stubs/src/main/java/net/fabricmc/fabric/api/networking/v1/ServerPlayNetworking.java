// Stand-in for Fabric API (not served by any registry): payloads from the server cross to the player's
// client as bytes; payloads that arrive from a client run their receiver on the server thread.
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static void send(class_3222 player, class_8710 payload) {
        final byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        if (player.client() != null) {
            ClientPlayNetworking.receive(player.client(), payload.method_56479().comp_2242(), bytes);
        }
    }

    /** Bytes that arrived from a player's client. */
    @SuppressWarnings("unchecked")
    public static void receive(class_3222 player, class_2960 id, byte[] bytes) {
        final var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        final class_8710 payload = PayloadTypeRegistry.playC2S().decode(id, bytes);
        if (handler != null) {
            player.server().execute(() -> handler.receive(payload, new Context(player)));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player) {
    }
}
