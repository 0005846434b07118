/*
 * Shows a signing prompt for a transaction received as bytes and reports the player's choice
 * through a callback. The constructor deserializes the transaction, simulates it through the
 * configured Solana RPC and fetches the current state of the same accounts, keeping both results
 * as sets of BalanceChange_fabric. When the screen is built, those sets become per-account balance
 * differences, narrowed to the local wallet's first Solana signer and listed through the nested
 * ChangeList_fabric. Approve signs with that signer and passes the base64 transaction to the
 * callback. Deny, or any close without a choice, only closes the screen, going back to the
 * previous screen when one was given.
 */
package dev.sellario.craftwallet.client.screen;

import dev.sellario.craftwallet.CraftWallet_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;
import dev.sellario.craftwallet.config.CraftWalletConfig_fabric;
import dev.sellario.craftwallet.network.packet.ApproveSignC2SPacket_fabric;
import dev.sellario.craftwallet.object.token.BalanceChange_fabric;
import dev.sellario.craftwallet.util.CraftNumbers_fabric;
import dev.sellario.craftwallet.util.TransactionAPI_fabric;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.minecraft.class_7845;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

import org.jspecify.annotations.Nullable;

import software.sava.core.accounts.PublicKey;
import software.sava.core.accounts.meta.AccountMeta;
import software.sava.core.tx.Instruction;
import software.sava.core.tx.Transaction;
import software.sava.core.tx.TransactionSkeleton;
import software.sava.rpc.json.http.request.Commitment;
import software.sava.rpc.json.http.response.TxSimulation;
import software.sava.solana.programs.clients.NativeProgramAccountClient;

public class ApproveScreen_fabric extends class_437 {
    public static final class_2561 TITLE = class_2561.method_43471("screen.craftwallet.approve.title");

    private final class_8132 layout = new class_8132(this);

    /**
     * Built once in the constructor; approve signs this same instance.
     */
    private final Transaction transaction;
    private final Function<ApproveSignC2SPacket_fabric, Void> approveAction;

    /**
     * Both stay null if the simulation or the account lookup throws, and method_25426 then lists
     * no differences.
     */
    private Set<BalanceChange_fabric> preBalances;
    private Set<BalanceChange_fabric> postBalances;

    private @Nullable class_437 lastScreen;

    /**
     * Set by approve and deny before they close, so method_25419 can tell a chosen outcome from a
     * plain close.
     */
    private boolean didAction = false;

    public ApproveScreen_fabric(final byte[] transaction, final Function<ApproveSignC2SPacket_fabric, Void> approveAction) {
        super(TITLE);
        // Deserialization sits outside the try, so malformed bytes make the constructor throw
        // instead of opening a screen.
        this.transaction = TransactionSkeleton.deserializeSkeleton(transaction).createTransaction();

        try {
            final AccountMeta feePayer = this.transaction.feePayer();
            // The simulation runs on a separate transaction built from the same instructions and
            // fee payer.
            final NativeProgramAccountClient accountClient = TransactionAPI_fabric.nativeProgramClient
                    .createAccountClient(feePayer);
            final Transaction simulationTx = accountClient.createTransaction(this.transaction.instructions());

            // Collects every account meta used by any instruction so the simulation returns their
            // resulting state; distinct applies to the metas, before they are mapped to keys.
            final List<PublicKey> accounts = this.transaction.instructions().stream()
                    .map(Instruction::accounts)
                    .flatMap(Collection::stream)
                    .distinct()
                    .map(AccountMeta::publicKey)
                    .toList();
            final TxSimulation simulation = CraftWalletConfig_fabric.getConfig().getSolanaRPC().simulateTransaction(
                    simulationTx, feePayer.publicKey(), accounts).join();

            // Accounts that BalanceChange_fabric.of cannot interpret give empty Optionals and are
            // dropped.
            this.postBalances = simulation.accounts().stream()
                    .map(BalanceChange_fabric::of)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toSet());

            // Current balances are read at CONFIRMED only for accounts that passed the post
            // filter; null entries returned by the RPC are removed before conversion.
            this.preBalances = CraftWalletConfig_fabric.getConfig().getSolanaRPC().getAccounts(Commitment.CONFIRMED,
                            this.postBalances.stream()
                                    .map(BalanceChange_fabric::account)
                                    .toList()).join()
                    .stream()
                    .filter(Objects::nonNull)
                    .map(BalanceChange_fabric::of)
                    .filter(Optional::isPresent)
                    .map(Optional::get)
                    .collect(Collectors.toSet());
        } catch (Exception e) {
            // without a simulation the screen shows no balance changes
        }

        this.approveAction = approveAction;
    }

    /**
     * The extra screen is where method_25419 goes after a decision; without it the default close
     * runs.
     */
    public ApproveScreen_fabric(final byte[] transaction,
                                final Function<ApproveSignC2SPacket_fabric, Void> approveAction,
                                final @Nullable class_437 screen) {
        this(transaction, approveAction);
        this.lastScreen = screen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.layout.method_57726(this.field_22785, this.field_22793);

        // The deny and approve buttons share one horizontal layout, which is added to the screen
        // layout.
        final class_8667 horizontalLayout = class_8667.method_52742().method_52735(25);
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.approve.deny"),
                (button) -> deny()).method_46432(150).method_46431());
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.approve.approve"),
                (button) -> approve()).method_46432(150).method_46431());
        this.layout.method_48996(horizontalLayout);

        try {
            Set<BalanceChange_fabric> balanceDiffs = new HashSet<>();

            if (preBalances != null && postBalances != null) {
                // If an account appears twice in a set, the first balance seen is kept, because
                // the merge function returns a.
                Map<PublicKey, Long> preMap = preBalances.stream()
                        .collect(Collectors.toMap(BalanceChange_fabric::account, BalanceChange_fabric::balance, (a, b) -> a));

                Map<PublicKey, Long> postMap = postBalances.stream()
                        .collect(Collectors.toMap(BalanceChange_fabric::account, BalanceChange_fabric::balance, (a, b) -> a));

                // The union also covers accounts found on only one side, and a missing side counts
                // as 0. For example, pre 5_000_000 and post 3_000_000 give a diff of -2_000_000,
                // while an account absent before with post 2_039_280 gives +2_039_280.
                Set<PublicKey> allAccounts = new HashSet<>();
                allAccounts.addAll(preMap.keySet());
                allAccounts.addAll(postMap.keySet());

                for (PublicKey acct : allAccounts) {
                    long pre = preMap.getOrDefault(acct, 0L);
                    long post = postMap.getOrDefault(acct, 0L);
                    long diff = post - pre;
                    if (diff != 0L) {
                        // Owner and decimals for the displayed row come from the post-simulation
                        // entry for that account.
                        final BalanceChange_fabric postBalance = postBalances.stream()
                                .filter(balanceChange -> balanceChange.account()
                                        .equals(acct))
                                .findFirst()
                                .orElseThrow();
                        balanceDiffs.add(new BalanceChange_fabric(
                                acct,
                                postBalance.owner(),
                                diff,
                                postBalance.decimals()
                        ));
                    }
                }
            }

            // Index 0 on the Solana chain is the same signer that approve signs with.
            PublicKey signer = LocalWallet_fabric.getSignerFromIndexAndChain(
                            0,
                            LocalWallet_fabric.Chain_fabric.SOLANA)
                    .publicKey();

            // A change is kept when either its account or its owner is the signer's key, so
            // accounts owned by the player are shown alongside the player's own account.
            balanceDiffs = balanceDiffs.stream()
                    .filter(balanceChange -> balanceChange.account().equals(signer) || balanceChange.owner().equals(signer))
                    .collect(Collectors.toSet());

            final class_7845 grid = new class_7845();
            final ApproveScreen_fabric.ChangeList_fabric list = new ChangeList_fabric(this.field_22787, balanceDiffs);
            // The list is first placed in a grid cell. If those methods are missing at runtime,
            // the list is added to the layout directly, and a failure there leaves a screen with
            // buttons only.
            try {
                grid.method_46452(list, 1, 1);
                this.layout.method_48999(grid);
            } catch (NoSuchMethodError | AbstractMethodError e) {
                // fall back to adding the list directly
                try {
                    this.layout.method_48999(list);
                } catch (Exception e0) {
                }
            }
        } catch (Exception e) {
            // Any other failure in this block is only printed; the buttons added above still get
            // registered below.
            e.printStackTrace();
        }

        // Every widget in the layout is registered with the screen before positions are computed;
        // method_48640 reruns the same arrangement.
        this.layout.method_48206((widget) -> this.method_37063(widget));

        this.layout.method_48222();
    }

    @Override
    protected void method_48640() {
        this.layout.method_48222();
    }

    /**
     * Any exception while signing or sending falls through to deny, which only closes the screen.
     */
    private void approve() {
        try {
            this.transaction.sign(LocalWallet_fabric.getSignerFromIndexAndChain(
                    0,
                    LocalWallet_fabric.Chain_fabric.SOLANA));

            this.approveAction.apply(new ApproveSignC2SPacket_fabric(this.transaction.base64EncodeToString()));

            this.didAction = true;
            this.method_25419();
        } catch (Exception e) {
            this.deny();
        }
    }

    /**
     * Sends no packet; it only records that a choice was made and closes.
     */
    private void deny() {
        this.didAction = true;
        this.method_25419();
    }

    /**
     * A close before any choice counts as a deny: deny sets didAction and calls this method again.
     * That second call goes to lastScreen when it is present, and to the default close otherwise.
     */
    @Override
    public void method_25419() {
        if (!this.didAction) {
            this.deny();
        } else if (this.lastScreen != null) {
            this.field_22787.method_1507(this.lastScreen);
        } else {
            super.method_25419();
        }
    }

    /**
     * Each change in the filtered set becomes one Entry_fabric, added in the set's iteration
     * order.
     */
    class ChangeList_fabric extends class_4280<ApproveScreen_fabric.ChangeList_fabric.Entry_fabric> {
        public ChangeList_fabric(final class_310 minecraft, final Set<BalanceChange_fabric> changes) {
            super(minecraft, ApproveScreen_fabric.this.field_22789, ApproveScreen_fabric.this.layout.method_57727(), 33, 14);

            for (final BalanceChange_fabric bc : changes) {
                this.method_25321(new ChangeList_fabric.Entry_fabric(bc));
            }

        }

        protected void method_57713(class_332 guiGraphics) {
        }

        protected void method_57715(class_332 guiGraphics) {
        }

        /**
         * Subtracts 40 from field_22758 with a floor of 280; for example, 400 gives 360 and 300
         * gives 280.
         */
        public int method_25322() {
            return Math.max(280, this.field_22758 - 40);
        }

        public @Nullable class_364 method_25399() {
            return super.method_25336();
        }

        class Entry_fabric extends class_4280.class_4281<ChangeList_fabric.Entry_fabric> {
            private final BalanceChange_fabric change;
            private final String address;
            private final String signed;

            /**
             * Both strings are computed once per row: the account shortened to 8 characters at
             * each end, and the signed amount.
             */
            Entry_fabric(final BalanceChange_fabric change) {
                this.change = change;
                this.address = CraftWallet_fabric.shortPublicKey(change.account(), 8);

                long diff = change.balance();
                int decimals = this.change.decimals();

                // Math.abs passes only the magnitude to fromUnsignedLong, and the sign comes from
                // diff. Because zero diffs were skipped, "-" only marks losses. toPlainString
                // keeps small amounts out of exponent notation.
                BigDecimal value = BigDecimal.valueOf(CraftNumbers_fabric.fromUnsignedLong(Math.abs(diff), decimals));
                this.signed = (diff > 0 ? "+" : "-") + value.toPlainString();
            }

            public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float partialTick) {
                int midY = this.method_73385();
                int textY = midY - 4;

                // Rows alternate between two colours by their position among the list's children,
                // found with indexOf on every draw.
                int index = ChangeList_fabric.this.method_25396().indexOf(this);
                int color = (index % 2 == 0) ? 0xFFFFFFFF : 0xFFBABABA;

                guiGraphics.method_25303(ApproveScreen_fabric.this.field_22793, this.address, this.method_73380() + 2,
                        textY, color);

                // Subtracting the rendered width right-aligns the amount 4 pixels inside the row's
                // right edge; positive and negative amounts get different formatting.
                int signedX = this.method_73389() - ApproveScreen_fabric.this.field_22793.method_1727(this.signed) - 4;

                guiGraphics.method_27535(
                        ApproveScreen_fabric.this.field_22793,
                        class_2561.method_43470(this.signed).method_27692(change.balance() > 0 ? class_124.field_1060 : class_124.field_1061),
                        signedX, textY, color);
            }

            /**
             * Combines the address and the signed amount into one text for this row.
             */
            public class_2561 method_37006() {
                return class_2561.method_43470(this.address + " " + this.signed);
            }
        }
    }
}
