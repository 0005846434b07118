/*
 * Exercises the mod end to end in one JVM. start writes a config pointing at a local SolanaRpc and
 * runs both initializers. It then creates a server and a client player Steve, unlocks the wallet,
 * writes its vault, funds accounts, and joins alex with an announced wallet. The helpers join,
 * receive, command, requestSign and press drive packets, commands and screen buttons, then wait so
 * assertions see the effects. All tests share the static server, client, rpc and unlocked secret.
 * So the tests that wipe the secret store it again, and those that leave the world join it again.
 */
package dev.sellario.craftwallet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.sellario.craftwallet.client.screen.ApproveScreen_fabric;
import dev.sellario.craftwallet.client.security.EncryptData_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;
import dev.sellario.craftwallet.fabric.CraftWalletFabric;
import dev.sellario.craftwallet.fabric.client.CraftWalletFabricClient;
import dev.sellario.craftwallet.network.packet.AnnounceC2SPacket_fabric;
import dev.sellario.craftwallet.network.packet.ApproveSignC2SPacket_fabric;
import dev.sellario.craftwallet.network.packet.RequestSignS2CPacket_fabric;
import dev.sellario.craftwallet.object.token.Token_fabric;
import dev.sellario.craftwallet.util.PlayerDataManager_fabric;
import dev.sellario.craftwallet.util.TransactionAPI_fabric;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.Signer;

/** The mod's server and client in this JVM, as the game joins them, against the Solana RPC stand-in. */
class CraftWalletTest {
    /**
     * Each storeSecret call gets a clone, so this array stays intact whatever the callee does with
     * its argument.
     */
    private static final byte[] PASSWORD = "hunter2".getBytes(StandardCharsets.UTF_8);
    private static SolanaRpc rpc;
    private static MinecraftServer server;
    private static class_310 client;
    /**
     * This is the public key of the wallet's index-0 Solana signer, set once in start and compared
     * against in later tests.
     */
    private static PublicKey steve;
    /**
     * This key is new on every run, and the tests use it only for alex's public key.
     */
    private static final Signer alex = Signer.createFromPrivateKey(randomKey());

    /**
     * Returns 32 random bytes used as a private key, giving alex, carol and bob new addresses on
     * each run.
     */
    private static byte[] randomKey() {
        final byte[] key = new byte[32];
        new SecureRandom().nextBytes(key);
        return key;
    }

    @BeforeAll
    static void start() throws Exception {
        rpc = new SolanaRpc();
        Files.createDirectories(Path.of("config"));
        // The config is written before the initializers run, and its only setting is the local RPC
        // URL.
        Files.writeString(Path.of("config/craftwallet.toml"), "solanaRPC = \"" + rpc.url + "\"\n");
        new CraftWalletFabric().onInitialize();
        new CraftWalletFabricClient().onInitializeClient();
        server = new MinecraftServer();
        client = new class_310("Steve", server);

        // as CreateWalletScreen_fabric does
        LocalWallet_fabric.storeSecret(PASSWORD.clone());
        // The vault holds the seed phrase's words joined by spaces, encrypted under the same
        // password as the stored secret, so the password test can unlock it again.
        EncryptData_fabric.encryptToVault(String.join(" ", LocalWallet_fabric.generateSeedPhrase()).getBytes(StandardCharsets.UTF_8), "hunter2");
        steve = signer().publicKey();
        // Steve gets the SOL and tokens the transfer tests spend. alex gets SOL only, which puts
        // his account on chain, unlike carol's.
        rpc.fund(steve.toBase58(), 5_000_000_000L, 25_000_000L, 0);
        rpc.fund(alex.publicKey().toBase58(), 1_000_000_000L, 0, 0);

        client.joinWorld();
        join("alex", alex.publicKey());
    }

    @AfterAll
    static void stop() {
        rpc.close();
    }

    private static Signer signer() throws Exception {
        return LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA);
    }

    /**
     * Joins the player and announces their wallet. Players joined with server.join alone, like
     * nobody and nobody2, have no wallet.
     */
    private static class_3222 join(String name, PublicKey wallet) throws Exception {
        final class_3222 player = server.join(name, null);
        receive(player, new AnnounceC2SPacket_fabric(wallet));
        return player;
    }

    /**
     * Encodes the payload with its registered client-to-server codec, hands it to the server, then
     * waits on an empty server task so that work queued ahead of it has run before the caller
     * asserts.
     */
    private static void receive(class_3222 player, class_8710 payload) throws Exception {
        ServerPlayNetworking.receive(player, payload.method_56479().comp_2242(), PayloadTypeRegistry.playC2S().encode(payload));
        server.executeAndWait(() -> {
        });
    }

    /**
     * Runs the command as the client's player. Feedback is returned, and failures are appended to
     * the caller's list, which some tests share across several commands.
     */
    private static List<class_2561> command(String command, List<class_2561> failures) {
        final List<class_2561> feedback = new ArrayList<>();
        server.runCommand(client.getConnection().player(), command, feedback::add, failures::add);
        return feedback;
    }

    /** Runs the command, which must send a sign request, and returns the approve screen it opens. */
    private static ApproveScreen_fabric requestSign(String command) {
        final List<class_2561> failures = new ArrayList<>();
        // The failures list is the assertion message, so a refused command shows why it failed.
        assertEquals("Successfully sent transaction to be approved.", command(command, failures).getFirst().getString(), failures.toString());
        // Running the client's queued tasks handles the sign request, which must leave an
        // ApproveScreen_fabric open.
        client.runTasks();
        return assertInstanceOf(ApproveScreen_fabric.class, client.field_1755);
    }

    /**
     * Presses the first widget with the matching label, throwing if there is none. After the
     * server catches up, a fixed 300 ms pause lets asynchronous work finish before balances are
     * read.
     */
    private static void press(ApproveScreen_fabric screen, String label) throws Exception {
        ((class_4185) screen.getWidgets().stream().filter(w -> w.method_25369().getString().equals(label)).findFirst().orElseThrow()).method_25306();
        server.executeAndWait(() -> {
        });
        Thread.sleep(300);
    }

    /**
     * Each payload must come back equal after a pass through its codec. The sign request is
     * compared with assertArrayEquals because its byte array would otherwise be compared by
     * reference.
     */
    @Test
    void payloadsRoundTripThroughTheirRegisteredCodecs() {
        final var announce = new AnnounceC2SPacket_fabric(alex.publicKey());
        assertEquals(announce, PayloadTypeRegistry.playC2S().decode(AnnounceC2SPacket_fabric.ID.comp_2242(), PayloadTypeRegistry.playC2S().encode(announce)));
        final var approve = new ApproveSignC2SPacket_fabric("AQID");
        assertEquals(approve, PayloadTypeRegistry.playC2S().decode(ApproveSignC2SPacket_fabric.ID.comp_2242(), PayloadTypeRegistry.playC2S().encode(approve)));
        final byte[] transaction = {1, 2, 3};
        assertArrayEquals(transaction, ((RequestSignS2CPacket_fabric) PayloadTypeRegistry.playS2C().decode(RequestSignS2CPacket_fabric.ID.comp_2242(),
                PayloadTypeRegistry.playS2C().encode(new RequestSignS2CPacket_fabric(transaction)))).transaction());
    }

    @Test
    void theVaultGivesTheSameSignerBackAndRefusesAWrongPasswordAndCallersOutsideTheMod() throws Exception {
        LocalWallet_fabric.wipe();
        assertTrue(LocalWallet_fabric.getSecret().isEmpty());
        // With the secret wiped, a wrong password must throw rather than unlock.
        assertThrows(Exception.class, () -> LocalWallet_fabric.storeSecret("wrong".getBytes(StandardCharsets.UTF_8)));
        LocalWallet_fabric.storeSecret(PASSWORD.clone());
        assertEquals(steve, signer().publicKey());
        // getSecret is called here from a pool thread outside the mod and must return nothing.
        assertTrue(CompletableFuture.supplyAsync(LocalWallet_fabric::getSecret).join().isEmpty(), "asked from java.util.concurrent");
    }

    @Test
    void joiningAnnouncesTheWalletThatWalletShowsAndStoppingWipesTheSecret() throws Exception {
        // The wallet announced when the client joined must be the one start derived.
        assertEquals(steve, PlayerDataManager_fabric.get(client.getConnection().player()).getWallet());

        final List<class_2561> failures = new ArrayList<>();
        final class_2561 shown = command("wallet alex", failures).getFirst();
        // The address is shown in brackets, and its sibling text carries the expected colour and a
        // click event holding the address.
        assertEquals("Wallet: [" + alex.publicKey().toBase58() + "]", shown.getString());
        final var style = shown.getSiblings().getFirst().getStyle();
        assertEquals(class_124.field_1075, style.color());
        assertEquals(new class_2558.class_10606(alex.publicKey().toBase58()), style.clickEvent());

        server.join("nobody", null);
        // A player without a wallet produces neither feedback nor a failure.
        assertTrue(command("wallet nobody", failures).isEmpty());
        assertTrue(failures.isEmpty());

        // Stopping the client wipes the secret; it is stored again afterwards so later tests can
        // still sign.
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        assertTrue(LocalWallet_fabric.getSecret().isEmpty());
        LocalWallet_fabric.storeSecret(PASSWORD.clone());
    }

    @Test
    void transactionRefusesNonOperatorsAndPlayersWithoutWalletAndTooLowBalances() {
        server.join("nobody2", null);
        final List<class_2561> failures = new ArrayList<>();
        // Run by alex, who is not an operator, the command is not found at all. The three failures
        // must arrive in exactly this order.
        server.runCommand(server.getPlayerByName("alex"), "transaction Steve alex 1", text -> {}, failures::add);
        command("transaction nobody2 alex 1", failures);
        // 1000 SOL is far more than the 5 SOL Steve was funded with.
        command("transaction Steve alex 1000", failures);
        assertEquals(List.of("Unknown command at: transaction", "The 'from' player does not have a wallet.", "Failed to create transaction."),
                failures.stream().map(class_2561::getString).toList());
    }

    @Test
    void approvedSolTransferIsSubmittedAndDeniedOneIsNot() throws Exception {
        final long before = rpc.balance(alex.publicKey().toBase58());
        final ApproveScreen_fabric denied = requestSign("transaction Steve alex 0.25");
        press(denied, "Deny");
        // Denying the request must leave alex's balance untouched.
        assertEquals(before, rpc.balance(alex.publicKey().toBase58()));

        final PublicKey carol = Signer.createFromPrivateKey(randomKey()).publicKey(); // not on chain until paid
        join("carol", carol);
        final ApproveScreen_fabric screen = requestSign("transaction Steve carol 0.5");
        final class_332 graphics = new class_332();
        screen.method_25394(graphics, 0, 0, 0);
        // The debit shown is larger than the 0.5 sent and begins with -0.500005.
        assertTrue(graphics.getDrawnText().stream().anyMatch(text -> text.startsWith("-0.500005")), graphics.getDrawnText().toString());
        press(screen, "Approve");
        // carol receives exactly 0.5 SOL, which is 500_000_000 in the RPC's units.
        assertEquals(500_000_000L, rpc.balance(carol.toBase58()));
    }

    @Test
    void approveWithoutPendingRequestIsNotSubmitted() throws Exception {
        client.leaveWorld(); // drops what other tests left pending
        client.joinWorld();
        final long before = rpc.balance(alex.publicKey().toBase58());
        // This transfer is built and signed locally, with no sign request from the server, and
        // approving it must not submit it.
        final var transaction = TransactionAPI_fabric.requestTransferToken(steve, alex.publicKey(), Token_fabric.SOL, 100_000_000L).orElseThrow();
        transaction.sign(signer());
        receive(client.getConnection().player(), new ApproveSignC2SPacket_fabric(transaction.base64EncodeToString()));
        Thread.sleep(300);
        assertEquals(before, rpc.balance(alex.publicKey().toBase58()));
    }

    @Test
    void approvedTokenTransfersShowTheDebitAndMoveTheTokenOfEitherTokenProgram() throws Exception {
        final String alexAddress = alex.publicKey().toBase58();
        rpc.seedPyusd(SolanaRpc.tokenAccount(steve.toBase58(), SolanaRpc.PYUSD, 4_000_000L), SolanaRpc.tokenAccount(alexAddress, SolanaRpc.USDC, 0));
        // The USDC mint must be offered as a completion for the token argument.
        assertTrue(server.suggest(client.getConnection().player(), "transaction Steve alex 2.5 " + SolanaRpc.USDC).contains(SolanaRpc.USDC));
        for (String mint : List.of(SolanaRpc.USDC, SolanaRpc.PYUSD)) { // alex has no PYUSD account yet
            final ApproveScreen_fabric screen = requestSign("transaction Steve alex 2.5 " + mint);
            final class_332 graphics = new class_332();
            screen.method_25394(graphics, 0, 0, 0);
            assertTrue(graphics.getDrawnText().contains("-2.5"), graphics.getDrawnText().toString());
            press(screen, "Approve");
            // 2.5 of either token arrives as 2_500_000 units.
            assertEquals(2_500_000L, rpc.tokens(alexAddress, mint));
        }
    }

    @Test
    void disconnectDropsThePlayersDataAndPendingRequests() throws Exception {
        final class_3222 bob = join("bob", Signer.createFromPrivateKey(randomKey()).publicKey());
        // bob's data exists after joining and is gone once he disconnects.
        assertTrue(PlayerDataManager_fabric.hasData(bob));
        server.disconnect(bob);
        assertFalse(PlayerDataManager_fabric.hasData(bob));

        final long before = rpc.balance(alex.publicKey().toBase58());
        final ApproveScreen_fabric screen = requestSign("transaction Steve alex 0.1");
        // Leaving and rejoining drops the pending request, so pressing Approve on the old screen
        // changes nothing.
        client.leaveWorld();
        client.joinWorld();
        press(screen, "Approve");
        assertEquals(before, rpc.balance(alex.publicKey().toBase58()));
    }
}
