// Stand-in for Minecraft's client main class (not served by any registry): calls the mods'
// entrypoints, starts the integrated server and the client on the title screen, then reads console
// commands from standard input.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

public class Main {

    public static void main(String[] args) throws Exception {
        final String playerName = args.length > 0 ? args[0] : "Player";
        final FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        final class_310 client = new class_310(playerName, new MinecraftServer());
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        client.method_1507(null);

        new Console(client, loader.getEntrypoints("modmenu", ModMenuApi.class), System.out)
                .run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }
}
