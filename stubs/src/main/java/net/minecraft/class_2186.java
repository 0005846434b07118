// Stand-in for Minecraft's EntityArgument (not served by any registry): a player named by one word,
// looked up in the server's player list.
package net.minecraft;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class class_2186 implements ArgumentType<String> {

    public static class_2186 method_9305() {
        return new class_2186();
    }

    public static class_3222 method_9315(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        final class_3222 player = context.getSource().method_9211().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (!word.matches("[A-Za-z0-9_]{1,16}")) throw new CommandSyntaxException("Invalid name or UUID");
        return word;
    }
}
