// Stand-in for Fabric API (not served by any registry): payloads from the client cross to the server
// as bytes; payloads that arrive from the server run their receiver on the client thread.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static void send(class_8710 payload) {
        final var connection = class_310.method_1551().getConnection();
        if (connection == null) throw new IllegalStateException("Cannot send packets when not in game!");
        ServerPlayNetworking.receive(connection.player(), payload.method_56479().comp_2242(),
                PayloadTypeRegistry.playC2S().encode(payload));
    }

    /** Bytes that arrived from the server. */
    @SuppressWarnings("unchecked")
    public static void receive(class_310 client, class_2960 id, byte[] bytes) {
        final var handler = (PlayPayloadHandler<class_8710>) RECEIVERS.get(id);
        final class_8710 payload = PayloadTypeRegistry.playS2C().decode(id, bytes);
        if (handler != null) {
            client.execute(() -> handler.receive(payload, new Context(client)));
        }
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {
    }
}
