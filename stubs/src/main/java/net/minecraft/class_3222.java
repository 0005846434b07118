// Stand-in for Minecraft's ServerPlayer (not served by any registry): a profile on the integrated
// server, and the client it is played from (null for a player that only joined from the console).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 {
    private final GameProfile profile;
    private final MinecraftServer server;
    private final class_310 client;

    public class_3222(String name, MinecraftServer server, class_310 client) {
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        this.server = server;
        this.client = client;
    }

    public GameProfile method_7334() {
        return profile;
    }

    public UUID method_5667() {
        return profile.id();
    }

    public MinecraftServer server() {
        return server;
    }

    public class_310 client() {
        return client;
    }
}
