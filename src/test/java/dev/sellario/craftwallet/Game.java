package dev.sellario.craftwallet;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** The stand-in game started by its launcher, as the README does, in its own game dir; driven by console lines. */
final class Game implements AutoCloseable {
    /**
     * send types this after the given lines and reads until its echo, so all their output has been
     * printed by then.
     */
    private static final String SYNC = "wait 1";
    private final Process process;
    private final PrintWriter in;
    private final BufferedReader out;

    Game(Path gameDir, String rpcUrl, String player) throws Exception {
        Files.createDirectories(gameDir.resolve("config"));
        if (rpcUrl != null) Files.writeString(gameDir.resolve("config/craftwallet.toml"), "solanaRPC = \"" + rpcUrl + "\"\n");
        // Runs the launcher on this JVM with the test class path, preferring the surefire one.
        // Stderr is merged so readLine sees everything.
        process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
                "net.fabricmc.loader.impl.launch.Knot", player).directory(gameDir.toFile()).redirectErrorStream(true).start();
        in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8);
        out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
    }

    /** Types the lines and returns what the game printed while running them. */
    String send(String... lines) throws Exception {
        for (String line : lines) in.println(line);
        in.println(SYNC);
        final StringBuilder printed = new StringBuilder();
        // readLine returns null once the process exits, which also ends the loop.
        for (String line; (line = out.readLine()) != null && !line.equals("> " + SYNC); ) {
            printed.append(line).append('\n');
        }
        return printed.toString();
    }

    /** The wallet address, from the wallet screen's Copy button; leaves the title screen open. */
    String address() throws Exception {
        return send("title", "click Wallet", "click Copy Address", "click Done", "clipboard").lines()
                .filter(line -> line.matches("[1-9A-HJ-NP-Za-km-z]{32,44}")).reduce((first, second) -> second).orElseThrow();
    }

    @Override
    public void close() throws Exception {
        // Quits and waits for the process to exit.
        in.println("quit");
        process.waitFor();
    }
}
