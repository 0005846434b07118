/*
 * Runs the Node.js script stubs/solana-rpc/server.js as a child process on a free local port, so
 * tests can seed wallets and tokens into it and read balances back. The constructor waits until
 * the port accepts connections. Every helper then goes through call, which posts one JSON-RPC 2.0
 * request and returns the raw response. The seeding helpers build their JSON by string
 * concatenation, the read helpers pull one number out of a response with a regex, and close ends
 * the process.
 */
package dev.sellario.craftwallet;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The Solana RPC stand-in (stubs/solana-rpc) on a free port of this machine, for one test class. */
final class SolanaRpc implements AutoCloseable {
    static final Path BASEDIR = Path.of(System.getProperty("project.basedir", "."));
    static final String USDC = "EPjFWdd5AufqSSqeM2qN1xzybapC8G4wEGGkZwyTDt1v";
    static final String WSOL = "So11111111111111111111111111111111111111112";
    static final String PYUSD = "2b1kV6DkPAnxd5ixfnxCpjxmKwqjjaYmCZfHsFu24GXo"; // a Token-2022 mint

    private final Process process;
    final String url;

    SolanaRpc() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port, and the socket is closed before node starts so the
        // server can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        url = "http://127.0.0.1:" + port;
        process = new ProcessBuilder("node", BASEDIR.resolve("stubs/solana-rpc/server.js").toString(), String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls with a plain TCP connect, making 102 attempts with 100 ms sleeps between them
        // (about ten seconds) before the last IOException is rethrown.
        for (int i = 0; ; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (IOException e) {
                if (i > 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    String call(String method, String params) throws Exception {
        // The params text is spliced in as is, so it must already be a JSON array, and the body is
        // returned whatever the HTTP status.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url))
                .POST(HttpRequest.BodyPublishers.ofString("{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"" + method + "\",\"params\":" + params + "}"))
                .build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** Funds the wallet with SOL and USDC (under its Metaplex name), and wrapped SOL unless 0. */
    void fund(String wallet, long lamports, long usdc, long wrappedLamports) throws Exception {
        // Sends one seed object holding the wallet's lamports, the USDC mint with 6 decimals and
        // the token accounts; for example, fund(w, 5, 7, 0) yields only the USDC account with
        // amount 7.
        call("seed", "[{\"wallets\":{\"" + wallet + "\":" + lamports + "},\"mints\":[{\"address\":\"" + USDC
                + "\",\"decimals\":6,\"name\":\"USD Coin\",\"symbol\":\"USDC\"}],\"tokenAccounts\":[" + tokenAccount(wallet, USDC, usdc)
                + (wrappedLamports == 0 ? "" : "," + tokenAccount(wallet, WSOL, wrappedLamports)) + "]}]");
    }

    /** Seeds the PYUSD mint and the token accounts, given as {@link #tokenAccount} objects. */
    void seedPyusd(String... tokenAccounts) throws Exception {
        call("seed", "[{\"mints\":[{\"address\":\"" + PYUSD + "\",\"decimals\":6,\"program\":\"token2022\",\"name\":\"PayPal USD\","
                + "\"symbol\":\"PYUSD\"}],\"tokenAccounts\":[" + String.join(",", tokenAccounts) + "]}]");
    }

    static String tokenAccount(String owner, String mint, long amount) {
        return "{\"owner\":\"" + owner + "\",\"mint\":\"" + mint + "\",\"amount\":" + amount + "}";
    }

    long balance(String wallet) throws Exception {
        return number(call("getBalance", "[\"" + wallet + "\"]"), "\"value\":(\\d+)");
    }

    long tokens(String wallet, String mint) throws Exception {
        final String accounts = call("getTokenAccountsByOwner", "[\"" + wallet + "\",{\"mint\":\"" + mint + "\"}]");
        // The greedy leading .* keeps the last pubkey on the line, and if no pubkey is present the
        // string comes back unchanged.
        final String account = accounts.replaceAll(".*\"pubkey\":\"(\\w+)\".*", "$1");
        // Token amounts come back as quoted strings, hence the quotes in the pattern.
        return number(call("getTokenAccountBalance", "[\"" + account + "\"]"), "\"amount\":\"(\\d+)\"");
    }

    private static long number(String json, String regex) {
        final Matcher m = Pattern.compile(regex).matcher(json);
        if (!m.find()) throw new AssertionError("no " + regex + " in " + json);
        return Long.parseLong(m.group(1));
    }

    @Override
    public void close() {
        process.destroy();
    }
}
