/*
 * Server-to-client packet that carries raw transaction bytes for the player to approve; the
 * transaction is the whole payload, with no length prefix. The array is stored and returned as it
 * is, so changing it after construction changes the packet.
 */
package dev.sellario.craftwallet.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestSignS2CPacket_fabric(byte[] transaction) implements CraftWalletPacket_fabric {

	public static final class_8710.class_9154<RequestSignS2CPacket_fabric> ID = new class_8710.class_9154<>(
			class_2960.method_60655("craftwallet", "request_sign"));

	public static final class_9139<class_9129, RequestSignS2CPacket_fabric> CODEC = class_9139.method_56437(
			(buf, packet) -> RequestSignS2CPacket_fabric.encode(buf, packet),
			buf -> RequestSignS2CPacket_fabric.decode(buf)
	);

	public static RequestSignS2CPacket_fabric decode(class_9129 buf) {
		// Takes all readable bytes, so an empty payload gives a transaction of length zero.
		byte[] bytes = new byte[buf.readableBytes()];
		buf.method_52979(bytes);
		return new RequestSignS2CPacket_fabric(bytes);
	}

	public static void encode(class_9129 buf, RequestSignS2CPacket_fabric packet) {
		buf.method_52983(packet.transaction);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	@Override
	public byte[] encode() {
		return transaction;
	}

}
