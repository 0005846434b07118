/*
 * Registers two server commands and provides a helper that shortens Solana public keys for
 * display. /wallet reads a player's session data through PlayerDataManager_fabric.get and prints
 * that wallet's address as clickable text, either for the sender or for a named player.
 * /transaction scales a typed amount into raw units and builds a transfer of SOL or of a chosen
 * mint between two players' wallets via TransactionAPI_fabric. It then hands the serialized,
 * unsigned transaction to the sendPacket callback, addressed to the sending player. Each handler
 * returns 1 on success and 0 when a wallet is missing or the transaction cannot be built.
 */
package dev.sellario.craftwallet;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;
import dev.sellario.craftwallet.network.packet.CraftWalletPacket_fabric;
import dev.sellario.craftwallet.network.packet.RequestSignS2CPacket_fabric;
import dev.sellario.craftwallet.object.token.Token_fabric;
import dev.sellario.craftwallet.util.CraftNumbers_fabric;
import dev.sellario.craftwallet.util.PlayerDataManager_fabric;
import dev.sellario.craftwallet.util.TransactionAPI_fabric;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_3222;
import net.minecraft.class_3545;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.token.Mint;
import software.sava.core.tx.Transaction;
import software.sava.rpc.json.http.request.Commitment;

public class CraftWallet_fabric {
    public static final String ID = "craftwallet";

    public static final Logger LOGGER = LoggerFactory.getLogger(ID);

    /**
     * Uses four characters from each end, so a 44-character key becomes 4 + 3 + 4 = 11 characters.
     */
    public static String shortPublicKey(PublicKey key) {
        return shortPublicKey(key, 4);
    }

    /**
     * Keeps the first and last length characters of the base58 form around "..."; with length 8
     * the result has 8 + 3 + 8 = 19 characters. The base58 string must have at least length
     * characters, or substring throws.
     */
    public static String shortPublicKey(PublicKey key, int length) {
        String base58 = key.toBase58();
        return base58.substring(0, length) + "..." + base58.substring(base58.length() - length);
    }

    /**
     * sendPacket receives a pair of the target player and the packet. This method only builds that
     * pair, so the caller decides how the packet is delivered.
     */
    public static void registerCommands(final CommandDispatcher<class_2168> dispatcher,
                                        final Function<class_3545<class_3222, CraftWalletPacket_fabric>, Void> sendPacket) {
        // Bare /wallet resolves the sender through method_9207 and shows that player's own wallet.
        dispatcher.register(class_2170.method_9247("wallet").executes(ctx -> {
            final PlayerDataManager_fabric.PlayerSessionData_fabric sessionData = PlayerDataManager_fabric.get(ctx.getSource().method_9207());

            // A player without a wallet gets no message at all; the handler just returns 0.
            if (sessionData.getWallet() != null) {
                // The address is styled with a click event that holds the same full base58 string,
                // so the chat line carries the whole key rather than a shortened form.
                final class_2561 walletAddress = class_2561.method_43470(sessionData.getWallet().toBase58())
                        .method_10862(class_2583.field_24360.method_10958(new class_2558.class_10606(sessionData.getWallet().toBase58()))
                                .method_10977(class_124.field_1075));

                ctx.getSource().method_9226(() -> class_2561.method_43470("Wallet: [").method_10852(walletAddress).method_27693("]"), false);

                return 1;
            }

            return 0;
        }).then(class_2170.method_9244("player", class_2186.method_9305()).executes(ctx -> {
            final PlayerDataManager_fabric.PlayerSessionData_fabric sessionData = PlayerDataManager_fabric.get(class_2186.method_9315(ctx, "player"));

            if (sessionData.getWallet() != null) {
                final class_2561 walletAddress = class_2561.method_43470(sessionData.getWallet().toBase58())
                        .method_10862(class_2583.field_24360.method_10958(new class_2558.class_10606(sessionData.getWallet().toBase58()))
                                .method_10977(class_124.field_1075));

                ctx.getSource().method_9226(() -> class_2561.method_43470("Wallet: [").method_10852(walletAddress).method_27693("]"), false);

                return 1;
            }

            return 0;
        })));

        // The requires check with method_9259(2) gates the whole command. The arguments chain as
        // from, to and amount, then an optional mint that switches to the second handler.
        dispatcher.register(class_2170.method_9247("transaction").requires(source -> source.method_9259(2)).then(class_2170.method_9244("from", class_2186.method_9305())
                .then(class_2170.method_9244("to", class_2186.method_9305())
                        .then(class_2170.method_9244("amount", DoubleArgumentType.doubleArg())
                                .executes(ctx -> {
                                    // /transaction steve alex 1
                                    final class_3222 from = class_2186.method_9315(ctx, "from"),
                                            to = class_2186.method_9315(ctx, "to");
                                    // Without a mint the transfer is in SOL, so the typed double
                                    // is converted using SOL's decimals before any wallet is
                                    // checked.
                                    final long amount = CraftNumbers_fabric.toUnsignedLongTruncate(
                                            DoubleArgumentType.getDouble(ctx, "amount"),
                                            Token_fabric.SOL.getDecimals());

                                    final PlayerDataManager_fabric.PlayerSessionData_fabric fromSessionData = PlayerDataManager_fabric.get(from);
                                    // Both wallets are checked before anything is built, so a
                                    // missing wallet reports an error and returns 0 without
                                    // calling TransactionAPI_fabric.
                                    if (fromSessionData.getWallet() == null) {
                                        ctx.getSource().method_9213(class_2561.method_43470("The 'from' player does not have a wallet."));
                                        return 0;
                                    }

                                    final PublicKey fromWallet = fromSessionData.getWallet();

                                    final PlayerDataManager_fabric.PlayerSessionData_fabric toSessionData = PlayerDataManager_fabric.get(to);
                                    if (toSessionData.getWallet() == null) {
                                        ctx.getSource().method_9213(class_2561.method_43470("The 'to' player does not have a wallet."));
                                        return 0;
                                    }

                                    final PublicKey toWallet = toSessionData.getWallet();

                                    // An empty Optional means the transfer could not be built;
                                    // only the generic failure message reaches the sender.
                                    final Optional<Transaction> tx = TransactionAPI_fabric.requestTransferToken(
                                            fromWallet, toWallet, Token_fabric.SOL, amount);
                                    if (tx.isEmpty()) {
                                        ctx.getSource().method_9213(class_2561.method_43470("Failed to create transaction."));
                                        return 0;
                                    }

                                    // The unsigned transaction goes only to the from player, whose
                                    // client must sign it. The success message confirms that it
                                    // was sent, not that it was approved or executed.
                                    sendPacket.apply(new class_3545<>(from, new RequestSignS2CPacket_fabric(tx.get().serialized())));
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Successfully sent transaction to be approved."), false);

                                    return 1;
                                }).then(class_2170.method_9244("mint", StringArgumentType.word()).suggests((ctx, builder) -> {
                                            // The same three fixed mint addresses are offered as
                                            // suggestions whatever has been typed.
                                            Stream.of(
                                                    "4VBgpALNTJDe2fFi45y5oAN41F7r2hDxbzp4rJfrpump",
                                                    "EPjFWdd5AufqSSqeM2qN1xzybapC8G4wEGGkZwyTDt1v",
                                                    "Es9vMFrzaCERmJfrF4H2FYD4KCoNkY11McCe8BenwNYB"
                                            ).forEach(builder::suggest);

                                            // The remaining input is then parsed as a base58 key;
                                            // if parsing fails, the provider throws an
                                            // unknown-argument syntax error instead of returning
                                            // the suggestions.
                                            try {
                                                PublicKey.fromBase58Encoded(builder.getRemaining());
                                                return builder.buildFuture();
                                            } catch (Exception ignored) {
                                                throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.dispatcherUnknownArgument().create();
                                            }
                                        })
                                        .executes(ctx -> {
                                            // /transaction steve alex 1 EPjFWd...wEGGkZwyTDt1v
                                            final class_3222 from = class_2186.method_9315(ctx, "from"),
                                                    to = class_2186.method_9315(ctx, "to");
                                            // The mint argument is parsed as a base58 key and
                                            // wrapped as a Mint, whose decimals later scale the
                                            // amount in place of SOL's.
                                            final Mint mint = Token_fabric.toMint(PublicKey.fromBase58Encoded(StringArgumentType.getString(ctx, "mint")));
                                            // Blocks on an RPC account lookup at CONFIRMED
                                            // commitment. It compares the mint account's owner
                                            // with the mainnet Token-2022 program, and the
                                            // resulting flag is passed to requestTransferToken.
                                            final boolean isToken2022 = CraftWalletConfig_fabric.getConfig().getSolanaRPC().getAccountInfo(Commitment.CONFIRMED,
                                                    mint.address()).join().owner().equals(SolanaAccounts.MAIN_NET.token2022Program());

                                            final PlayerDataManager_fabric.PlayerSessionData_fabric fromSessionData = PlayerDataManager_fabric.get(from);
                                            if (fromSessionData.getWallet() == null) {
                                                ctx.getSource().method_9213(class_2561.method_43470("The 'from' player does not have a wallet."));
                                                return 0;
                                            }

                                            final PublicKey fromWallet = fromSessionData.getWallet();

                                            final PlayerDataManager_fabric.PlayerSessionData_fabric toSessionData = PlayerDataManager_fabric.get(to);
                                            if (toSessionData.getWallet() == null) {
                                                ctx.getSource().method_9213(class_2561.method_43470("The 'to' player does not have a wallet."));
                                                return 0;
                                            }

                                            final PublicKey toWallet = toSessionData.getWallet();
                                            // Here the amount is converted after the wallet
                                            // checks, using mint.decimals() rather than SOL's.
                                            final long amount = CraftNumbers_fabric.toUnsignedLongTruncate(DoubleArgumentType.getDouble(ctx, "amount"), mint.decimals());

                                            final Optional<Transaction> tx = TransactionAPI_fabric.requestTransferToken(
                                                    fromWallet, toWallet, mint, isToken2022, amount);
                                            if (tx.isEmpty()) {
                                                ctx.getSource().method_9213(class_2561.method_43470("Failed to create transaction."));
                                                return 0;
                                            }

                                            sendPacket.apply(new class_3545<>(from, new RequestSignS2CPacket_fabric(tx.get().serialized())));
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Successfully sent transaction to be approved."), false);

                                            return 1;
                                        })))
                )));
    }
}
