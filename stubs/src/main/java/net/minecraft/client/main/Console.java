// Stand-in for the player at the keyboard (no game here): one command a line, see README.md.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_11908;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_350;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_8710;

import software.sava.core.accounts.PublicKey;

public class Console {
    private static final String NOT_IN_A_WORLD = "Not in a world: click Singleplayer on the title screen.";
    private final class_310 client;
    private final List<ModMenuApi> modMenuEntrypoints;
    private final PrintStream out;

    public Console(class_310 client, List<ModMenuApi> modMenuEntrypoints, PrintStream out) {
        this.client = client;
        this.modMenuEntrypoints = modMenuEntrypoints;
        this.out = out;
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                handle(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
            client.runTasks();
        }
        client.stop();
        out.println("stopped");
    }

    private void handle(String line) throws Exception {
        final String command = line.split(" ", 2)[0], argument = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        final class_437 screen = client.field_1755;
        switch (command) {
            case "join" -> {
                final String[] nameAndAddress = argument.split(" ");
                final class_3222 player = client.getServer().join(nameAndAddress[0], null);
                final class_8710 announce = (class_8710) Class.forName("dev.sellario.craftwallet.network.packet.AnnounceC2SPacket_fabric")
                        .getConstructor(PublicKey.class).newInstance(PublicKey.fromBase58Encoded(nameAndAddress[1]));
                // The payload is encoded through the registered codec and handed to the server
                // receiver in this process, where the real game would send it over the player's
                // network connection.
                ServerPlayNetworking.receive(player, announce.method_56479().comp_2242(), PayloadTypeRegistry.playC2S().encode(announce));
                waitFor(100);
            }
            case "leave" -> client.getServer().disconnect(client.getServer().getPlayerByName(argument));
            case "title" -> client.method_1507(new class_442());
            case "pause" -> client.method_1507(new class_433(true));
            case "modmenu" -> client.method_1507(modMenuEntrypoints.getFirst().getModConfigScreenFactory().create(screen));
            case "screen" -> printScreen(screen);
            case "click" -> ((class_4185) widget(screen, argument)).method_25306();
            case "select" -> {
                final class_350<?> list = (class_350<?>) screen.getWidgets().stream().filter(w -> w instanceof class_350).findFirst().orElseThrow();
                select(list, Integer.parseInt(argument));
            }
            case "type" -> ((class_342) screen.method_25399()).method_1867(argument);
            // Key presses carry scan code 0 and no modifiers, whereas keyboard input in the game
            // fills both from the physical key.
            case "tab" -> screen.method_25404(new class_11908(class_11908.TAB, 0, 0));
            case "enter" -> screen.method_25404(new class_11908(class_11908.ENTER, 0, 0));
            case "esc" -> screen.method_25404(new class_11908(class_11908.ESCAPE, 0, 0));
            case "resize" -> {
                final String[] size = argument.split(" ");
                screen.method_25410(client, Integer.parseInt(size[0]), Integer.parseInt(size[1]));
            }
            case "as" -> {
                final String[] nameAndCommand = argument.split(" ", 2);
                runCommand(client.getServer().getPlayerByName(nameAndCommand[0]), nameAndCommand[1]);
            }
            case "clipboard" -> out.println(client.field_1774.method_1460());
            case "wait" -> waitFor(Long.parseLong(argument));
            case "suggest" -> out.println(client.getConnection() == null ? NOT_IN_A_WORLD
                    : "suggestions: " + client.getServer().suggest(client.getConnection().player(), argument.substring(1)));
            default -> {
                if (!command.startsWith("/")) {
                    out.println("unknown command: " + command);
                } else if (client.getConnection() == null) {
                    out.println(NOT_IN_A_WORLD);
                } else {
                    runCommand(client.getConnection().player(), line);
                }
            }
        }
    }

    private void runCommand(class_3222 player, String command) throws InterruptedException {
        client.getServer().runCommand(player, command.substring(1),
                text -> out.println(describe(text)), text -> out.println("FAILED: " + describe(text)));
        waitFor(100);
    }

    private static <E extends class_350.class_351<E>> void select(class_350<E> list, int row) {
        list.method_25313(list.method_25396().get(row));
    }

    private void waitFor(long millis) throws InterruptedException {
        final long deadline = System.currentTimeMillis() + millis;
        do {
            client.runTasks();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < deadline);
    }

    private static class_339 widget(class_437 screen, String label) {
        return screen.getWidgets().stream().filter(w -> w.method_25369().getString().equals(label)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no widget labelled '" + label + "'"));
    }

    private void printScreen(class_437 screen) {
        if (screen == null) {
            out.println("no screen (in game)");
            return;
        }
        out.println("screen: " + screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")");
        for (class_339 w : screen.getWidgets()) {
            final String focus = w.method_25370() ? "* " : "  ";
            switch (w) {
                case class_342 box -> out.println(focus + "[edit box] " + box.method_25369().getString() + ": \"" + box.method_1882() + "\""
                        + (box.isEditable() ? "" : " (read-only)"));
                case class_4185 button -> out.println(focus + "[button] " + button.method_25369().getString()
                        + " at " + button.method_46426() + "," + button.method_46427() + (button.active ? "" : " (inactive)"));
                case class_350<?> list -> out.println(focus + "[list] " + list.method_25396().size() + " rows, selected: "
                        + list.method_25396().indexOf(list.method_25334()));
                default -> out.println(focus + "[text] " + w.method_25369().getString());
            }
        }
        final class_332 graphics = new class_332();
        // Rendering goes into a graphics object that keeps the drawn strings for printing, with
        // the mouse at 0,0 and partial tick 0, rather than onto a window as in the game.
        screen.method_25394(graphics, 0, 0, 0);
        graphics.getDrawnText().forEach(text -> out.println("  | " + text));
    }

    static String describe(class_2561 text) {
        final StringBuilder sb = new StringBuilder(text.getString());
        final Consumer<class_2561>[] visit = new Consumer[1];
        visit[0] = part -> {
            if (part.getStyle().color() != null) sb.append(" {").append(part.getStyle().color()).append('}');
            if (part.getStyle().clickEvent() instanceof class_2558.class_10606 copy) sb.append(" {click copies ").append(copy.value()).append('}');
            part.getSiblings().forEach(visit[0]);
        };
        visit[0].accept(text);
        return sb.toString();
    }
}
