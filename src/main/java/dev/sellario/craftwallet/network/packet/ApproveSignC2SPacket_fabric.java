/*
 * Client-to-server packet that carries a signed transaction. In memory it is a Base64 string; on
 * the wire it is the decoded raw bytes with no length prefix. Decoding takes all remaining bytes
 * and turns them back into Base64, and the server passes that string to sendTransaction.
 */
package dev.sellario.craftwallet.network.packet;

import java.util.Base64;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record ApproveSignC2SPacket_fabric(String encodedTransaction) implements CraftWalletPacket_fabric {

	public static final class_8710.class_9154<ApproveSignC2SPacket_fabric> ID = new class_8710.class_9154<>(
			class_2960.method_60655("craftwallet", "approve_sign"));

	public static final class_9139<class_9129, ApproveSignC2SPacket_fabric> CODEC = class_9139.method_56437(
			(buf, packet) -> ApproveSignC2SPacket_fabric.encode(buf, packet),
			buf -> ApproveSignC2SPacket_fabric.decode(buf)
	);

	public static ApproveSignC2SPacket_fabric decode(class_9129 buf) {
		// Uses every remaining readable byte, so the transaction must be the only content of the
		// payload.
		byte[] bytes = new byte[buf.readableBytes()];
		buf.method_52979(bytes);
		return new ApproveSignC2SPacket_fabric(Base64.getEncoder().encodeToString(bytes));
	}

	public static ApproveSignC2SPacket_fabric decode(byte[] buf) {
		return new ApproveSignC2SPacket_fabric(Base64.getEncoder().encodeToString(buf));
	}

	public static void encode(class_9129 buf, ApproveSignC2SPacket_fabric packet) {
		// Throws IllegalArgumentException if the string is not valid Base64.
		byte[] bytes = Base64.getDecoder().decode(packet.encodedTransaction());
		buf.method_52983(bytes);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	@Override
	public byte[] encode() {
		return Base64.getDecoder().decode(encodedTransaction());
	}

}
