/*
 * Shows the Solana holdings of the wallet's first signer once LocalWallet_fabric holds a secret,
 * and otherwise passes control to PasswordWalletScreen_fabric. method_25426 builds a placeholder
 * tab with PENDING_TEXT and copy, transfer and close buttons, then starts loadOwnedTokens. That
 * background task fills the shared ownedTokens list with native SOL (plus wrapped SOL), SPL and
 * Token-2022 balances, then always schedules onWalletUpdated. onWalletUpdated swaps the
 * placeholder for a WalletTab_fabric holding a SolanaWalletList_fabric built from that list.
 * Per-token RPC calls go through throttle, whose rate limiter and bulkhead are static and so
 * shared by every instance.
 */
package dev.sellario.craftwallet.client.screen;

import dev.sellario.craftwallet.client.security.LocalWallet_fabric;
import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;
import dev.sellario.craftwallet.mixin.TabNavigationBarMixin_fabric;
import dev.sellario.craftwallet.object.token.OwnedToken_fabric;
import dev.sellario.craftwallet.object.token.Token_fabric;
import dev.sellario.craftwallet.util.MetaplexAPI_fabric;

import io.github.resilience4j.bulkhead.BulkheadConfig;
import io.github.resilience4j.bulkhead.internal.SemaphoreBulkhead;
import io.github.resilience4j.decorators.Decorators;
import io.github.resilience4j.ratelimiter.RateLimiter;
import io.github.resilience4j.ratelimiter.RateLimiterConfig;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_11512;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_350;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_525;
import net.minecraft.class_7919;
import net.minecraft.class_8030;
import net.minecraft.class_8086;
import net.minecraft.class_8088;
import net.minecraft.class_8089;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.SolanaAccounts;
import software.sava.core.accounts.token.Token2022Account;
import software.sava.core.accounts.token.TokenAccount;
import software.sava.core.accounts.token.extensions.ExtensionType;
import software.sava.core.accounts.token.extensions.TokenMetadata;
import software.sava.rpc.json.http.client.SolanaRpcClient;
import software.sava.rpc.json.http.request.Commitment;
import software.sava.rpc.json.http.response.AccountInfo;
import software.sava.rpc.json.http.response.TokenAmount;

public class WalletScreen_fabric extends class_437 {
    public static final class_2561 TITLE = class_2561.method_43471("screen.craftwallet.wallet.title");
    private static final class_2561 PENDING_TEXT = class_2561.method_43471("wallet.retrievingTokens");
    private static final class_2561 SOLANA_BUTTON = class_2561.method_43470("Solana");

    /**
     * Static, so every screen and every in-flight load share one budget: 40 permits per one-second
     * period, and a caller waits at most one second for a permit before the decorated call fails.
     */
    private static final RateLimiter rpcRateLimiter = RateLimiter.of("solana-rpc-rate", RateLimiterConfig.custom()
            .limitForPeriod(40)
            .limitRefreshPeriod(Duration.ofSeconds(1))
            .timeoutDuration(Duration.ofSeconds(1))
            .build());

    /**
     * Caps in-flight throttled RPC futures at 12; a further call waits up to 10 seconds for a
     * slot, holding the thread that asked for it, and the slot is freed when the returned stage
     * completes.
     */
    private static final SemaphoreBulkhead rpcBulkhead = new SemaphoreBulkhead("solana-rpc-bulkhead",
            BulkheadConfig.custom()
                    .maxConcurrentCalls(12)
                    .maxWaitDuration(Duration.ofSeconds(10))
                    .build());

    // Throttled call that respects both rate limiting and concurrent request limits
    private static <T> CompletableFuture<T> throttle(Supplier<CompletableFuture<T>> supplier) {
        // Decorators wraps in the order of the with calls, so the rate limiter is outermost: a
        // rate permit is taken first, then a bulkhead slot, then supplier.get() runs.
        try {
            // The method reference adapts Supplier<CompletableFuture<T>> to the
            // Supplier<CompletionStage<T>> that ofCompletionStage requires, because Java generics
            // will not accept the former directly.
            Supplier<CompletionStage<T>> stagedSupplier = supplier::get;
            return Decorators.ofCompletionStage(stagedSupplier)
                    .withBulkhead(rpcBulkhead)
                    .withRateLimiter(rpcRateLimiter)
                    .get()
                    .toCompletableFuture();
        } catch (Exception e) {
            // A synchronous throw during decoration or from the supplier becomes a failed future,
            // so callers handle every failure in their exceptionally stage and never in a try
            // block.
            CompletableFuture<T> failed = new CompletableFuture<>();
            failed.completeExceptionally(e);
            return failed;
        }
    }

    /**
     * Kept so that method_25419 can return to it, and so that the password screen can be built
     * with the same return target.
     */
    protected final class_437 lastScreen;
    private final class_8132 layout = new class_8132(this);
    @SuppressWarnings("FieldCanBeLocal")
    private final class_8088 tabManager = new class_8088(widget -> {
        this.method_37063(widget);
    }, widget -> { this.method_37066(widget); });

    /**
     * Replaced by a new list at each loadOwnedTokens call, filled on a background thread, and then
     * read by SolanaWalletList_fabric (which sorts it in place) and handed to
     * TransferScreen_fabric.
     */
    private ObjectArrayList<OwnedToken_fabric> ownedTokens;
    /**
     * Makes onWalletUpdated take effect only once: after the first swap it is false and later
     * calls do nothing.
     */
    private boolean isLoading = true;
    /**
     * Null until method_25426 gets past the secret check, so every reader tests it before use.
     */
    private @Nullable class_8089 tabNavigationBar;

    public WalletScreen_fabric(class_437 screen) {
        super(TITLE);
        this.lastScreen = screen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Check if wallet is unlocked
        if (LocalWallet_fabric.getSecret().isEmpty()) {
            // Show unlock screen
            this.field_22787.method_1507(new PasswordWalletScreen_fabric(new WalletScreen_fabric(lastScreen), lastScreen));
            // Returning here means no widgets are built and no token loading starts while the
            // wallet has no secret; the fresh WalletScreen_fabric passed along keeps the same
            // lastScreen.
            return;
        }

        this.layout.method_57726(this.field_22785, this.field_22793);
        // This first bar has a single class_11512 tab carrying PENDING_TEXT; onWalletUpdated
        // removes it and builds the real one.
        this.tabNavigationBar = class_8089.method_48623(this.tabManager, this.field_22789).method_48631(
                        new class_11512(this.method_64506(), SOLANA_BUTTON, PENDING_TEXT))
                        .method_48627();
        this.method_37063(tabNavigationBar);
        class_8667 horizontalLayout = class_8667.method_52742().method_52735(10);
        // If the signer lookup for the tooltip throws, only the copy button is left out; the
        // transfer and close buttons below are still added.
        try {
            horizontalLayout.method_52736(class_4185.method_46430(
                            class_2561.method_43471("screen.craftwallet.wallet.copy"),
                            button -> {
                                copyAddress();
                                button.method_25365(false);
                                this.method_25365(false);
                            }).method_46432(100).method_46436(class_7919.method_47407(class_2561.method_43470(
                                    LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA).publicKey().toBase58())))
                    .method_46431());
        } catch (Exception ignored) {}
        horizontalLayout.method_52736(class_4185.method_46430(
                class_2561.method_43471("screen.craftwallet.wallet.transfer"),
                button -> {
                    // The current tab is cast to WalletTab_fabric and its list to
                    // SolanaWalletList_fabric; when an entry is selected its token is passed on,
                    // otherwise the no-token overload opens the transfer with just the list.
                    if (tabManager.method_48614() != null
                            && ((SolanaWalletList_fabric)((WalletTab_fabric)tabManager.method_48614()).list).method_25334() != null) {
                        transfer(((SolanaWalletList_fabric)((WalletTab_fabric) tabManager.method_48614()).list).method_25334().token);
                    } else {
                        // Default to transfer without any token selected
                        transfer();
                    }
                    button.method_25365(false);
                    this.method_25365(false);
                }).method_46432(100).method_46431());
        horizontalLayout.method_52736(
                class_4185.method_46430(class_5244.field_24334, button -> this.method_25419())
                        .method_46432(150)
                        .method_46431());
        // The footer row is added to the layout before method_48206 visits the layout's widgets,
        // so the buttons are registered as children in that pass.
        this.layout.method_48996(horizontalLayout);
        this.tabNavigationBar.method_71522(0, true);
        this.layout.method_48206(abstractWidget -> {
            abstractWidget.method_48591(1);
            this.method_37063(abstractWidget);
        });
        this.tabNavigationBar.method_48987(0, false);
        // Must follow the tab bar and footer setup, because it reads the tab bar's rectangle and
        // the layout's header height to place the content area.
        this.method_48640();

        // Started last, so that by the time its callback runs, tabNavigationBar already holds the
        // placeholder bar that it removes.
        loadOwnedTokens();
    }

    private void loadOwnedTokens() {
        // The same RPC client backs both the direct calls and the MetaplexAPI_fabric batch
        // metadata lookup.
        SolanaRpcClient rpcClient = CraftWalletConfig_fabric.getConfig().getSolanaRPC();
        MetaplexAPI_fabric metaplex = new MetaplexAPI_fabric(rpcClient);
        // The list is assigned on the calling thread before the task starts, so the background
        // task and later readers see one instance for this load.
        ownedTokens = new ObjectArrayList<>();
        CompletableFuture.runAsync(() -> {
            final PublicKey wSOLTokenMint = SolanaAccounts.MAIN_NET.wrappedSolTokenMint();
            try {
                // All balances are for signer index 0 on the SOLANA chain; if this lookup throws,
                // the catch below leaves ownedTokens empty.
                PublicKey walletAddress = LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA).publicKey();

                // Get native SOL balance
                long balance = rpcClient.getBalance(Commitment.CONFIRMED, walletAddress).join().asLong();

                // Derive wSOL token account address using findProgramAddress
                // Seeds: [owner, tokenProgram, mint]
                PublicKey wSolATA = PublicKey.findProgramAddress(
                        List.of(
                                walletAddress.toByteArray(),
                                SolanaAccounts.MAIN_NET.tokenProgram().toByteArray(),
                                wSOLTokenMint.toByteArray()
                        ),
                        SolanaAccounts.MAIN_NET.associatedTokenAccountProgram()
                ).publicKey();

                // Try to get wSOL token account balance
                try {
                    // Wrapped SOL held in the associated account is folded into the native lamport
                    // total, so the single SOL row shows both; if the account does not exist the
                    // RPC fails, the catch swallows it, and only the native balance is shown.
                    TokenAmount wSolTokenAccount = rpcClient.getTokenAccountBalance(Commitment.CONFIRMED, wSolATA).join();
                    balance += wSolTokenAccount.asLong();
                } catch (Exception ignored) {} // wSOL account may not exist

                // Classic token program accounts; the join blocks this background task until the
                // list arrives.
                List<AccountInfo<TokenAccount>> splTokenAccounts = rpcClient.getTokenAccountsForProgramByOwner(
                        Commitment.CONFIRMED, walletAddress, SolanaAccounts.MAIN_NET.tokenProgram()).join();
                // Token-2022 accounts are listed separately because their metadata is read from
                // the mint's extension, not through Metaplex.
                List<AccountInfo<TokenAccount>> spl22TokenAccounts = rpcClient.getTokenAccountsForProgramByOwner(
                        Commitment.CONFIRMED, walletAddress, SolanaAccounts.MAIN_NET.token2022Program()).join();

                // Filter out wSOL and sort token accounts by amount (greatest to least)
                List<AccountInfo<TokenAccount>> splOnly = splTokenAccounts.stream()
                        .filter(tokenAccount -> !tokenAccount.data().mint().equals(wSOLTokenMint))
                        .sorted((a, b) -> Long.compare(b.data().amount(), a.data().amount()))
                        .toList();
                // wSOL is filtered from both lists because it is already counted in the SOL
                // balance above.
                List<AccountInfo<TokenAccount>> spl22Only = spl22TokenAccounts.stream()
                        .filter(tokenAccount -> !tokenAccount.data().mint().equals(wSOLTokenMint))
                        .sorted((a, b) -> Long.compare(b.data().amount(), a.data().amount()))
                        .toList();

                // Batch fetch metadata for SPL tokens
                List<PublicKey> splMints = splOnly.stream()
                        .map(acc -> acc.data().mint())
                        .distinct()
                        .toList();

                // Starts empty so that, with no SPL mints, the pairing loop below does nothing and
                // no batch request is sent.
                List<MetaplexAPI_fabric.Metadata_fabric> splMetadataList = new ObjectArrayList<>();
                if (!splMints.isEmpty()) {
                    // Any batch failure yields an empty list; then no SPL mint finds metadata, and
                    // every SPL token is dropped at the null check further down.
                    splMetadataList = metaplex.getMetadataForMints(splMints)
                            .exceptionally(e -> new ObjectArrayList<>()) // Graceful fallback
                            .join();
                }

                // Create a map of mint -> metadata for quick lookup
                Map<PublicKey, MetaplexAPI_fabric.Metadata_fabric> metadataMap = new HashMap<>();
                // Pairs by position, relying on results coming back in splMints order; the loop
                // stops at the shorter list, so mints beyond the returned count get no entry.
                // Mints are distinct, so two accounts of one mint share one metadata entry.
                for (int i = 0; i < splMints.size() && i < splMetadataList.size(); i++) {
                    metadataMap.put(splMints.get(i), splMetadataList.get(i));
                }

                // Process SPL and SPL-22 tokens asynchronously
                List<CompletableFuture<OwnedToken_fabric>> splFutures = new ArrayList<>();
                for (AccountInfo<TokenAccount> tokenAccount : splOnly) {
                    // getTokenSupply is called only for its decimals; each call takes one rate
                    // permit and one bulkhead slot.
                    CompletableFuture<OwnedToken_fabric> cf = throttle(
                            () -> rpcClient.getTokenSupply(tokenAccount.data().mint()))
                            .thenCompose(tokenSupply -> {
                                // Example: a raw amount of 50,000 with 6 decimals is 0.05 and is
                                // kept; a raw amount of 50 is 0.00005, not above 0.0001, and is
                                // skipped as dust.
                                double normalizedAmount = tokenAccount.data().amount() / Math.pow(10, tokenSupply.decimals());
                                if (normalizedAmount > 0.0001) {
                                    // Get metadata from batch-fetched map
                                    MetaplexAPI_fabric.Metadata_fabric meta = metadataMap.get(tokenAccount.data().mint());
                                    // SPL tokens without batch metadata are left out of the list
                                    // entirely.
                                    if (meta != null) {
                                        return CompletableFuture.completedFuture(new OwnedToken_fabric(
                                                tokenAccount.data().mint(),
                                                tokenAccount.pubKey(),
                                                meta.name(),
                                                meta.symbol(),
                                                tokenSupply.decimals(),
                                                tokenAccount.data().amount()
                                        ));
                                    }
                                }
                                // Null marks a skipped token; the collection step filters nulls
                                // out.
                                return CompletableFuture.completedFuture(null);
                            })
                            .exceptionally(e -> null);
                    splFutures.add(cf);
                }

                // SPL-22 tokens use Token2022Account parsing
                List<CompletableFuture<OwnedToken_fabric>> spl22Futures = new ArrayList<>();
                for (AccountInfo<TokenAccount> tokenAccount : spl22Only) {
                    // Same dust rule as the SPL branch, but the name and symbol come from the
                    // TokenMetadata extension of the mint account.
                    CompletableFuture<OwnedToken_fabric> cf = throttle(
                            () -> rpcClient.getTokenSupply(tokenAccount.data().mint()))
                        .thenCompose(tokenSupply -> {
                            double normalizedAmount = tokenAccount.data().amount() / Math.pow(10, tokenSupply.decimals());
                            if (normalizedAmount > 0.0001) {
                                // This nested call takes its own rate permit and bulkhead slot, so
                                // each kept Token-2022 token costs two throttled requests.
                                return throttle(
                                                () -> rpcClient.getAccountInfo(Commitment.CONFIRMED, tokenAccount.data().mint()))
                                        .thenApply(accountInfo -> TokenMetadata.read(
                                                Token2022Account.read(tokenAccount.pubKey(), accountInfo.data())
                                                        .extensions().get(ExtensionType.TokenMetadata).write(), 0)
                                        )
                                        .thenApply(metadata -> new OwnedToken_fabric(
                                                tokenAccount.data().mint(),
                                                tokenAccount.pubKey(),
                                                metadata.name(),
                                                metadata.symbol(),
                                                tokenSupply.decimals(),
                                                tokenAccount.data().amount(),
                                                true
                                        ));
                            }
                            return CompletableFuture.completedFuture(null);
                        })
                        .exceptionally(e -> null);
                    // Any failure in fetching or parsing the extension ends in the exceptionally
                    // above, which drops just this token.
                    spl22Futures.add(cf);
                }

                // Wait for both sets to complete in parallel
                CompletableFuture<List<OwnedToken_fabric>> splResults = CompletableFuture
                        .allOf(splFutures.toArray(new CompletableFuture[0]))
                        .thenApply(v -> splFutures.stream()
                                .map(CompletableFuture::join)
                                .filter(Objects::nonNull)
                                .toList());
                CompletableFuture<List<OwnedToken_fabric>> spl22Results = CompletableFuture
                        .allOf(spl22Futures.toArray(new CompletableFuture[0]))
                        .thenApply(v -> spl22Futures.stream()
                                .map(CompletableFuture::join)
                                .filter(Objects::nonNull)
                                .toList());

                // Combine results using thenCombine for parallel execution
                CompletableFuture<List<OwnedToken_fabric>> combined = splResults.thenCombine(spl22Results,
                        (list1, list2) -> {
                            // SPL results come first, each group in descending raw amount; the
                            // list constructor re-sorts everything later.
                            List<OwnedToken_fabric> merged = new ArrayList<>(list1.size() + list2.size());
                            merged.addAll(list1);
                            merged.addAll(list2);
                            return merged;
                        });
                // The addAll runs on whichever thread completes the last future; the join that
                // follows makes the task wait for it, so SOL is inserted at the front afterwards.
                CompletableFuture<Void> added = combined.thenAccept(list -> ownedTokens.addAll(list));

                // Wait for tokens to load
                added.join();

                // Add SOL as the first token in the list
                ownedTokens.addFirst(new OwnedToken_fabric(
                        wSOLTokenMint,
                        walletAddress,
                        "Solana",
                        "SOL",
                        Token_fabric.SOL.getDecimals(),
                        balance));


            } catch (Exception e) {
                // Any failure here (balance, account listing or signer lookup) is only printed;
                // ownedTokens keeps what was added, which is empty if the failure came before the
                // addAll.
                e.printStackTrace();
            } finally {
                // In finally, so the swap from the placeholder is always queued on the executor
                // from class_310.method_1551(), even when loading failed.
                class_310.method_1551().execute(this::onWalletUpdated);
            }
        });
    }

    /**
     * Builds one WalletTab_fabric around a new SolanaWalletList_fabric, which reads ownedTokens
     * once when it is built, so later changes to the list do not show in it.
     */
    public void onWalletUpdated() {
        if (isLoading) {
            // Replace the loading tab with the actual token list
            if (this.tabNavigationBar != null) {
                // The old bar is removed before the new one is added, so the placeholder tab does
                // not stay among the children.
                this.method_37066(this.tabNavigationBar);
            }
            this.tabNavigationBar = class_8089.method_48623(this.tabManager, this.field_22789).method_48631(
                            new WalletTab_fabric(SOLANA_BUTTON, new SolanaWalletList_fabric(field_22787)))
                    .method_48627();
            this.method_25395(this.tabNavigationBar);  // Update keyboard focus
            this.method_37063(this.tabNavigationBar);
            // The new bar starts with no selection, so tab 0 is selected and method_48640 runs
            // again to size it.
            this.tabNavigationBar.method_48987(0, false);
            this.method_48640();
            isLoading = false;
        }
    }

    /**
     * Worked example: if the bar rectangle's comp_1197 is 0 and method_48998 returns 33, then
     * contentTop is 33 and the tab area height is method_57727() minus 33.
     */
    protected void method_48640() {
        if (this.tabNavigationBar != null) {
            this.tabNavigationBar.method_48618(this.field_22789);
            this.tabNavigationBar.method_49613();
            ((TabNavigationBarMixin_fabric) this.tabNavigationBar).layout().method_46419(this.layout.method_48998() - 6);
            int contentTop = this.tabNavigationBar.method_48202().comp_1197() + this.layout.method_48998();
            class_8030 screenRectangle = new class_8030(0, contentTop, this.field_22789, this.layout.method_57727() - contentTop);
            // Every widget of every tab is given the content rectangle's comp_1197 before the tab
            // manager gets the rectangle.
            this.tabNavigationBar.method_71284().forEach(tab -> tab.method_48612(abstractWidget -> abstractWidget.method_53533(screenRectangle.comp_1197())));
            this.tabManager.method_48616(screenRectangle);
            this.layout.method_48222();
        }
    }

    @Override
    public void method_25394(@NonNull class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // Draws a full-width strip of field_49896 two pixels high, starting method_48994() above
        // the bottom edge field_22790.
        guiGraphics.method_25290(
                class_10799.field_56883,
                class_437.field_49896,
                0,
                this.field_22790 - this.layout.method_48994(),
                0.0F,
                0.0F,
                this.field_22789,
                2,
                32,
                2
        );
    }

    @Override
    protected void method_57735(@NonNull class_332 guiGraphics) {
        if (this.tabNavigationBar != null) {
            // Fills the top band from y 0 to the content top with field_49902, matching contentTop
            // as computed in method_48640.
            guiGraphics.method_25290(
                    class_10799.field_56883,
                    class_525.field_49902,
                    0,
                    0,
                    0.0F,
                    0.0F,
                    this.field_22789,
                    this.tabNavigationBar.method_48202().comp_1197() + this.layout.method_48998(),
                    16,
                    16
            );
            // Starts 6 pixels above the content top, the same offset that WalletTab_fabric uses
            // for the list.
            this.method_57736(guiGraphics, 0, this.tabNavigationBar.method_48202().comp_1197() + this.layout.method_48998() - 6, this.field_22789, this.field_22790);
        }
    }

    /**
     * Passes this screen and the live ownedTokens list, so the transfer screen sees the list in
     * its current, sorted state.
     */
    private void transfer(OwnedToken_fabric token) {
        this.field_22787.method_1507(new TransferScreen_fabric(this, token, ownedTokens));
    }

    private void transfer() {
        this.field_22787.method_1507(new TransferScreen_fabric(this, ownedTokens));
    }

    /**
     * Copies the base58 address of signer 0 through field_1774.method_1455; if the signer lookup
     * throws, nothing is copied and nothing is shown.
     */
    private void copyAddress() {
        try {
            this.field_22787.field_1774.method_1455(
                    LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA).publicKey().toBase58());
        } catch (Exception ignored) {}
    }

    @Override
    public void method_25419() {
        // Always returns to lastScreen, regardless of how this screen was reached.
        this.field_22787.method_1507(lastScreen);
    }

    /**
     * Inner class, so that it can read the enclosing screen's tabNavigationBar and layout when it
     * is resized.
     */
    class WalletTab_fabric extends class_8086 {
        protected final class_350<?> list;

        public WalletTab_fabric(final class_2561 component, final class_350<?> abstractSelectionList) {
            super(component);
            this.field_42139.method_46452(abstractSelectionList, 1, 1);
            this.list = abstractSelectionList;
        }

        @Override
        // used to not overlap the top tabs and footer buttons
        public void method_48611(@NonNull class_8030 screenRectangle) {
            // The tab is only built in onWalletUpdated, after method_25426 has set
            // tabNavigationBar, so this holds whenever assertions are enabled.
            assert tabNavigationBar != null;
            // The top passed here is contentTop minus 6, the same line at which method_57735
            // starts its overlay.
            this.list.method_57714(
                    WalletScreen_fabric.this.field_22789,
                    WalletScreen_fabric.this.layout.method_57727() - tabNavigationBar.method_48202().method_49618() + 9,
                    tabNavigationBar.method_48202().comp_1197() + WalletScreen_fabric.this.layout.method_48998() - 6);
            super.method_48611(screenRectangle);
        }
    }

    /**
     * Its constructor sorts the shared ownedTokens in place, so the order also changes for
     * TransferScreen_fabric, which holds the same list.
     */
    class SolanaWalletList_fabric extends class_4280<SolanaWalletList_fabric.Entry_fabric> {
        public SolanaWalletList_fabric(final class_310 minecraft) {
            super(minecraft, WalletScreen_fabric.this.field_22789, WalletScreen_fabric.this.layout.method_57727(), 33, 14);
            // sort wSOL first, then by descending order
            ownedTokens.sort((token1, token2) -> {
                // The SOL row uses the wSOL mint as its contract address and wSOL accounts were
                // filtered out, so this rule pins the SOL row to the top.
                PublicKey targetAddress = SolanaAccounts.MAIN_NET.wrappedSolTokenMint();
                if (token1.getContractAddress().equals(targetAddress)) {
                    return -1;
                } else if (token2.getContractAddress().equals(targetAddress)) {
                    return 1;
                }
                // Sorted by normalized amount, not raw: a raw 1,500,000 at 6 decimals (1.5) ranks
                // below a raw 20 at 0 decimals (20).
                double normalizedAmount1 = token1.getAmount() / Math.pow(10, token1.getDecimals());
                double normalizedAmount2 = token2.getAmount() / Math.pow(10, token2.getDecimals());
                return Double.compare(normalizedAmount2, normalizedAmount1);
            });
            // Add an entry for each token
            for (OwnedToken_fabric token : ownedTokens) {
                // Entries are added in the sorted order, so row order on screen matches the list
                // order.
                this.method_25321(new Entry_fabric(token));
            }
        }

        /**
         * The empty overrides for this method and the next mean the list draws nothing of its own
         * in these two steps.
         */
        @Override
        protected void method_57713(@NonNull class_332 guiGraphics) {}

        @Override
        protected void method_57715(@NonNull class_332 guiGraphics) {}

        @Override
        public int method_25322() {
            // A fixed width of 280, independent of the screen width passed to super.
            return 280;
        }

        @SuppressWarnings("unused")
        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }

        /**
         * Each entry draws one token with its name and symbol at the left and a formatted amount
         * at the right.
         */
        class Entry_fabric extends class_4280.class_4281<Entry_fabric> {
            private final OwnedToken_fabric token;

            Entry_fabric(final OwnedToken_fabric token) {
                this.token = token;
            }

            @Override
            public void method_25343(@NonNull class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                int textY = this.method_73385() - 4;
                // indexOf is a linear search on every render; even rows are drawn white and odd
                // rows grey.
                int index = SolanaWalletList_fabric.this.method_25396().indexOf(this);
                int color = index % 2 == 0 ? 0xFFFFFFFF : 0xFFBABABA;
                guiGraphics.method_25303(
                        WalletScreen_fabric.this.field_22793,
                        token.getName() + " (" + token.getSymbol() + ")",
                        this.method_73380() + 2,
                        textY,
                        color);
                // Worked example for raw 1500000 with 6 decimals: no padding is needed, the dot
                // goes in at 1 to give "1.500000", and trimming zeros leaves "1.5". For raw 5 with
                // 3 decimals, padding gives "0005" and the result is "0.005".
                String amount = String.valueOf(token.getAmount());
                int decimals = token.getDecimals();
                if (decimals > 0) {
                    // Use string manipulation to avoid floating-point precision issues
                    StringBuilder sb = new StringBuilder(amount);

                    // Pad with leading zeros if needed
                    while (sb.length() <= decimals) {
                        // Pads until the string is longer than decimals, so that at least one
                        // digit stays before the point.
                        sb.insert(0, "0");
                    }

                    // Insert decimal point
                    sb.insert(sb.length() - decimals, ".");

                    // Remove trailing zeros
                    while (sb.charAt(sb.length() - 1) == '0') {
                        // Stops at the dot at the latest, because the dot was inserted after at
                        // least one leading digit; "1.000" becomes "1.", then "1" below.
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    // Remove trailing decimal point if no decimals remain
                    if (sb.charAt(sb.length() - 1) == '.') {
                        sb.deleteCharAt(sb.length() - 1);
                    }

                    amount = sb.toString();
                }

                // The exact string is parsed back into a double and formatted for the default
                // locale, which groups thousands and keeps at most three fraction digits, so
                // "1234.56789" becomes "1,234.568" in a US locale and "0.0001" becomes "0".
                amount = NumberFormat.getInstance().format(Double.parseDouble(amount));

                // Right-aligned: the text ends 4 pixels before method_73389(), measured with the
                // font's method_1727 width.
                guiGraphics.method_25303(
                        WalletScreen_fabric.this.field_22793,
                        amount,
                        this.method_73389() - WalletScreen_fabric.this.field_22793.method_1727(amount) - 4,
                        textY,
                        color);
            }

            @Override
            public @NonNull class_2561 method_37006() {
                // Returns only the token name as literal text, without the symbol shown on screen.
                return class_2561.method_43470(token.getName());
            }
        }
    }
}
