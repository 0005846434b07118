// Stand-in for Minecraft's CommandSourceStack (not served by any registry): feedback and failures go
// to the output of whoever ran the command; the local player owns the world, opened with cheats
// (permission level 4), players that join from the console are not operators (level 0).
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public record class_2168(MinecraftServer method_9211, class_3222 player, Consumer<class_2561> feedback, Consumer<class_2561> failure) {

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public boolean method_9259(int level) {
        return level <= (player == null || player.client() != null ? 4 : 0);
    }

    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        feedback.accept(message.get());
    }

    public void method_9213(class_2561 message) {
        failure.accept(message);
    }
}
