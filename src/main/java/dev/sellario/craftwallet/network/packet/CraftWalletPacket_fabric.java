/*
 * Common type for the mod's packets, adding a serialization to a raw byte array.
 */
package dev.sellario.craftwallet.network.packet;

import net.minecraft.class_8710;

public interface CraftWalletPacket_fabric extends class_8710 {

	public byte[] encode();

}
