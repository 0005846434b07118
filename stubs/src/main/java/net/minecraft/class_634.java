// Stand-in for Minecraft's ClientPacketListener (not served by any registry): the local player's
// connection to the integrated server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public record class_634(MinecraftServer server, class_3222 player) {
}
