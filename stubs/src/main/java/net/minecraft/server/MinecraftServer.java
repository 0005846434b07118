// Stand-in for Minecraft's integrated server (not served by any registry): a player list, the command
// dispatcher filled by the command registration event, and one server thread for commands, their
// suggestions and payloads. A command that throws fails with the game's message for it.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

public class MinecraftServer {
    private final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Server thread");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, class_3222> players = new LinkedHashMap<>();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public MinecraftServer() {
        // Registers with a null command build context, unlike the game, which passes one.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.INTEGRATED);
    }

    public void execute(Runnable task) {
        thread.execute(task);
    }

    /** Runs a task on the server thread and waits for it. */
    public void executeAndWait(Runnable task) {
        try {
            thread.submit(task).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }

    public class_3222 getPlayerByName(String name) {
        return players.get(name);
    }

    public class_3222 join(String name, class_310 client) {
        final class_3222 player = new class_3222(name, this, client);
        executeAndWait(() -> players.put(name, player));
        return player;
    }

    public void disconnect(class_3222 player) {
        executeAndWait(() -> {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(player), this);
            players.remove(player.method_7334().name());
        });
    }

    public void runCommand(class_3222 player, String command, Consumer<class_2561> feedback, Consumer<class_2561> failure) {
        executeAndWait(() -> {
            try {
                dispatcher.execute(command, new class_2168(this, player, feedback, failure));
            } catch (CommandSyntaxException e) {
                failure.accept(class_2561.method_43470(e.getMessage()));
            } catch (RuntimeException e) {
                failure.accept(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            }
        });
    }

    /** What the command typed so far completes to, as the client asks for it. */
    public List<String> suggest(class_3222 player, String command) {
        final List<String> suggestions = new ArrayList<>();
        executeAndWait(() -> suggestions.addAll(dispatcher.getCompletionSuggestions(command,
                new class_2168(this, player, text -> {}, text -> {})).join()));
        return suggestions;
    }
}
