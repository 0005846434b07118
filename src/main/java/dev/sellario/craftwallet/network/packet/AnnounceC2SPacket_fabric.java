/*
 * Client-to-server packet that carries the player's wallet public key as raw bytes, exactly
 * PublicKey.PUBLIC_KEY_LENGTH long with no length prefix. CODEC connects the static encode and
 * decode to the network buffer, and ID names the channel craftwallet:announce. The byte[]
 * overloads let callers work with raw payloads.
 */
package dev.sellario.craftwallet.network.packet;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.jspecify.annotations.NonNull;

import software.sava.core.accounts.PublicKey;

public record AnnounceC2SPacket_fabric(PublicKey walletAddress) implements CraftWalletPacket_fabric {

	public static final class_8710.class_9154<AnnounceC2SPacket_fabric> ID = new class_8710.class_9154<>(
			class_2960.method_60655("craftwallet", "announce"));

	public static final class_9139<class_9129, AnnounceC2SPacket_fabric> CODEC = class_9139.method_56437(
			(buf, packet) -> AnnounceC2SPacket_fabric.encode(buf, packet),
			buf -> AnnounceC2SPacket_fabric.decode(buf)
	);

	public static AnnounceC2SPacket_fabric decode(class_9129 buf) {
		byte[] bytes = new byte[PublicKey.PUBLIC_KEY_LENGTH];
		// Reads a fixed count of bytes, so the key must come first in the payload, and any extra
		// bytes after it are not read here.
		buf.method_52979(bytes);

		return new AnnounceC2SPacket_fabric(PublicKey.readPubKey(bytes));
	}

	public static AnnounceC2SPacket_fabric decode(byte[] buf) {
		byte[] bytes = new byte[PublicKey.PUBLIC_KEY_LENGTH];
		// Copies only the first PUBLIC_KEY_LENGTH bytes and ignores the rest; an array shorter
		// than that makes arraycopy throw.
		System.arraycopy(buf, 0, bytes, 0, PublicKey.PUBLIC_KEY_LENGTH);
		return new AnnounceC2SPacket_fabric(PublicKey.readPubKey(bytes));
	}

	public static void encode(class_9129 buf, AnnounceC2SPacket_fabric packet) {
		buf.method_52983(packet.walletAddress().toByteArray());
	}

	@Override
	public class_8710.@NonNull class_9154<? extends class_8710> method_56479() {
		return ID;
	}

	@Override
	public byte[] encode() {
		return walletAddress().toByteArray();
	}

}
