/*
 * Starts the game as a separate process for each test, in a temporary game dir, and drives it
 * through Game's console commands. Each test checks the screens the game lists and the files it
 * leaves behind. create starts a game and types a password into the first-start screen, which
 * creates the wallet and its vault. Later starts in the same dir reach the password prompt, the
 * config screen, or the wallet and transfer screens. Some tests run against a local SolanaRpc and
 * others against an unreachable URL.
 */
package dev.sellario.craftwallet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod in the stand-in game, started by its launcher with the mixins applied, played from the console. */
class GameTest {

    private static Game create(Path dir, String rpcUrl) throws Exception {
        final Game game = new Game(dir, rpcUrl, "Steve");
        game.send("type hunter2", "enter");
        return game;
    }

    @Test
    void firstStartCreatesTheWalletAndTheTitleScreenGetsItsButton(@TempDir Path dir) throws Exception {
        try (Game game = new Game(dir, null, "Steve")) {
            // Pressing enter with nothing typed must leave the create screen open.
            assertTrue(game.send("enter", "screen").contains("(CreateWalletScreen_fabric)"), "an empty password creates nothing");
            final List<String> boxes = editBoxes(game.send("type hunter2", "screen"));
            // The edit-box lines must read the same before and after a resize.
            assertEquals(boxes, editBoxes(game.send("resize 500 300", "screen")), "a resize keeps the words and the password");
            final List<String> title = game.send("enter", "screen").lines().toList();
            final int copyright = title.indexOf("  [button] Copyright Mojang AB. Do not distribute! at 191,230");
            assertTrue(title.contains("  [button] Options... at 113,144"), title.toString());
            assertEquals("  [button] Wallet at 341,144", title.get(copyright + 1));
            assertTrue(game.send("pause", "screen").contains("[button] Wallet at 0,220"));
        }
        assertTrue(Files.exists(dir.resolve("craftwallet.vault")));
    }

    private static List<String> editBoxes(String screen) {
        return screen.lines().filter(line -> line.contains("[edit box]")).toList();
    }

    @Test
    void laterStartsAskForThePasswordAndOnlyTheRightOneUnlocks(@TempDir Path dir) throws Exception {
        // The first game only creates the wallet; each later start in the same dir finds the vault
        // and asks for the password.
        create(dir, null).close();
        try (Game game = new Game(dir, "http://127.0.0.1:1", "Steve")) {
            final String wrong = game.send("type wrong", "enter", "screen");
            assertTrue(wrong.contains("(PasswordWalletScreen_fabric)") && wrong.contains("| Wrong password."), wrong);
            // Escaping the wrong-password prompt leaves the wallet locked, so the pause screen
            // shows no Wallet button.
            assertFalse(game.send("esc", "pause", "screen").contains("[button] Wallet"), "locked: no wallet on the pause screen");
            final String unlocked = game.send("title", "click Wallet", "type hunter2", "enter", "screen");
            assertTrue(unlocked.contains("(WalletScreen_fabric)") && unlocked.contains("[button] Copy Address") && unlocked.contains("[button] Solana"), unlocked);
        }
        try (Game game = new Game(dir, null, "Steve")) {
            // With the right password, the restart lands on class_442, and the pause screen gets
            // its Wallet button.
            assertTrue(game.send("type hunter2", "enter", "screen").contains("(class_442)"));
            assertTrue(game.send("pause", "screen").contains("[button] Wallet"));
        }
    }

    @Test
    void configScreenSavesANewSolanaRpc(@TempDir Path dir) throws Exception {
        try (Game game = create(dir, "http://127.0.0.1:1")) {
            game.send("click Wallet", "click Done"); // the wallet screen makes the RPC client
            assertTrue(game.send("modmenu", "screen").contains("[edit box] Solana RPC: \"http://127.0.0.1:1\""));
            game.send("type 0", "click Save & Quit");
        }
        assertTrue(Files.readString(dir.resolve("config/craftwallet.toml")).contains("solanaRPC = \"http://127.0.0.1:10\""));
    }

    @Test
    void walletScreenListsTheBalancesAndTransferSendsSolAndTokens(@TempDir Path dir) throws Exception {
        final String recipient = "9xQeWvG816bUx9EPjHmaT23yvVM2ZWbrrpZb9PusVFin";
        try (SolanaRpc rpc = new SolanaRpc(); Game game = create(dir, rpc.url)) {
            final String address = game.address();
            rpc.fund(address, 5_000_000_000L, 25_000_000L, 300_000_000L);
            rpc.seedPyusd(SolanaRpc.tokenAccount(address, SolanaRpc.PYUSD, 7_000_000L)); // the recipient has no PYUSD account yet
            // The 2 s wait gives the balances time to load. 5_000_000_000 and 300_000_000 together
            // are listed as 5.3 SOL, 25_000_000 as 25 USDC, and 7_000_000 as 7 PYUSD.
            final String wallet = game.send("click Wallet", "wait 2000", "screen");
            assertTrue(wallet.contains("| Solana (SOL)\n  | 5.3\n") && wallet.contains("| USD Coin (USDC)\n  | 25\n")
                    && wallet.contains("| PayPal USD (PYUSD)\n  | 7\n"), wallet);

            // The recipient box has focus, so tab moves to the amount box. An invalid address must
            // make the transfer fail and show the message.
            final String failed = game.send("click Transfer", "type not-an-address", "tab", "type 1", "click Send", "screen");
            assertTrue(failed.contains("| The transfer failed."), failed);
            // Going back and opening Transfer again gives a fresh screen for the valid 0.5 SOL
            // send.
            game.send("click Back", "click Transfer", "type " + recipient, "tab", "type 0.5", "click Send");
            assertEquals(500_000_000L, rpc.balance(recipient));

            final String next = game.send("click Transfer", "click Solana (SOL)", "screen");
            // One click moves the token button from SOL to USDC, and Send must still be listed
            // exactly once.
            assertTrue(next.contains("[button] USD Coin (USDC)") && next.indexOf("[button] Send") == next.lastIndexOf("[button] Send"), next);
            // Clicking the USDC button cycles once more, to PYUSD, so these 1.5 are sent in PYUSD.
            game.send("click USD Coin (USDC)", "type " + recipient, "tab", "type 1.5", "click Send");
            assertEquals(1_500_000L, rpc.tokens(recipient, SolanaRpc.PYUSD));
        }
    }
}
