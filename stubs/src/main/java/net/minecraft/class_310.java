// Stand-in for Minecraft's client (not served by any registry): the current screen, the clipboard,
// tasks queued for the client thread, and the local player's connection to the integrated server.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.server.MinecraftServer;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public final class_309 field_1774 = new class_309();
    public final class_327 field_1772 = new class_327();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final String playerName;
    private final MinecraftServer server;
    private class_634 connection;

    public class_310(String playerName, MinecraftServer server) {
        instance = this;
        this.playerName = playerName;
        this.server = server;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        if (screen == null && connection == null) {
            screen = new class_442();
        }
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, 427, 240);
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the tasks queued for the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public class_634 getConnection() {
        return connection;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Joins the integrated server's world as the local player. */
    public void joinWorld() {
        connection = new class_634(server, server.join(playerName, this));
        method_1507(null);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, ClientPlayNetworking::send, this);
    }

    public void leaveWorld() {
        if (connection != null) {
            server.disconnect(connection.player());
            connection = null;
        }
        method_1507(null);
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(this);
    }
}
