/*
 * Lets the player send an amount of one of their owned tokens to a base58 address, signing with
 * the Solana signer at index 0 from LocalWallet_fabric. The selected token is held in token and
 * changes when the top button cycles through ownedTokens. The recipient and amount boxes are read
 * only when Send is pressed. A true result returns to lastScreen. A false result or any exception,
 * which is logged, sets failed instead, and method_25394 then draws the failure line above the
 * footer until the screen is left.
 */
package dev.sellario.craftwallet.client.screen;

import dev.sellario.craftwallet.CraftWallet_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;
import dev.sellario.craftwallet.object.token.OwnedToken_fabric;
import dev.sellario.craftwallet.util.CraftNumbers_fabric;
import dev.sellario.craftwallet.util.TransactionAPI_fabric;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7842;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

import software.sava.core.accounts.PublicKey;

public class TransferScreen_fabric extends class_437 {
    public static final class_2561 TITLE = class_2561.method_43471("screen.craftwallet.transfer.title");
    private static final class_2561 FAILED = class_2561.method_43471("screen.craftwallet.transfer.failed");

    protected final class_437 lastScreen;
    private final class_8132 layout = new class_8132(this);
    /**
     * The list order fixes the sequence nextToken cycles through; this screen only reads the list.
     */
    private final List<OwnedToken_fabric> ownedTokens;

    /**
     * This is null only when no token was given or the list was empty, and send does nothing while
     * it is null.
     */
    private @Nullable OwnedToken_fabric token;
    private @Nullable class_342 recipientInput;
    private @Nullable class_342 amountInput;
    private boolean failed = false;

    public TransferScreen_fabric(final class_437 screen, final @Nullable OwnedToken_fabric token, final List<OwnedToken_fabric> ownedTokens) {
        super(TITLE);
        this.lastScreen = screen;
        this.token = token;
        this.ownedTokens = ownedTokens;
    }

    public TransferScreen_fabric(final class_437 screen, final List<OwnedToken_fabric> ownedTokens) {
        // An empty list starts with no token selected; otherwise the first token is selected.
        this(screen, ownedTokens.isEmpty() ? null : ownedTokens.getFirst(), ownedTokens);
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.layout.method_57726(this.field_22785, this.field_22793);

        final class_8667 verticalLayout = class_8667.method_52741().method_52735(5);
        // The token button is relabelled by its own click handler, because nextToken receives the
        // pressed button.
        verticalLayout.method_52736(class_4185.method_46430(tokenLabel(), this::nextToken).method_46432(200).method_46431());

        verticalLayout.method_52737(new class_7842(class_2561.method_43471("screen.craftwallet.transfer.recipient"), this.field_22793),
                verticalLayout.method_52740().method_46467());
        // The box from the previous build, null the first time, is passed to the new one.
        this.recipientInput = verticalLayout.method_52736(new class_342(this.field_22793, 0, 0, 280, 20, this.recipientInput,
                class_2561.method_43471("screen.craftwallet.transfer.recipient")));
        this.recipientInput.method_1880(44); // a base58 address is up to 44 characters long

        verticalLayout.method_52737(new class_7842(class_2561.method_43471("screen.craftwallet.transfer.amount"), this.field_22793),
                verticalLayout.method_52740().method_46467());
        this.amountInput = verticalLayout.method_52736(new class_342(this.field_22793, 0, 0, 150, 20, this.amountInput,
                class_2561.method_43471("screen.craftwallet.transfer.amount")));
        this.layout.method_48999(verticalLayout);

        final class_8667 horizontalLayout = class_8667.method_52742().method_52735(10);
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.back"),
                (button) -> this.method_25419()).method_46432(100).method_46431());
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.transfer.send"),
                (button) -> send()).method_46432(100).method_46431());
        this.layout.method_48996(horizontalLayout);

        this.layout.method_48206((widget) -> this.method_37063(widget));
        this.layout.method_48222();

        // The recipient box gets focus first, so one tab moves to the amount box, which is how the
        // game tests type into them.
        this.method_25395(this.recipientInput);
    }

    @Override
    protected void method_48640() {
        this.layout.method_48222();
    }

    private class_2561 tokenLabel() {
        return this.token == null ? class_2561.method_43471("screen.craftwallet.transfer.no-token")
                : class_2561.method_43470(this.token.getName() + " (" + this.token.getSymbol() + ")");
    }

    private void nextToken(final class_4185 button) {
        if (this.ownedTokens.isEmpty()) return;
        // The selection advances one place and wraps: with three tokens and the current one at
        // index 2, (2 + 1) % 3 = 0 selects the first. A token not in the list gives indexOf -1, so
        // the first token is chosen.
        this.token = this.ownedTokens.get((this.ownedTokens.indexOf(this.token) + 1) % this.ownedTokens.size());
        button.method_25355(tokenLabel());
    }

    private void send() {
        // Nothing is sent until a token is selected and both input boxes exist.
        if (this.token == null || this.recipientInput == null || this.amountInput == null) return;

        try {
            // Both inputs are trimmed. A bad address or an unparsable amount throws and lands in
            // the catch. The amount is scaled by the token's decimals: 0.5 SOL becomes
            // 500_000_000, and 1.5 of a six-decimal token becomes 1_500_000, as the game tests
            // expect.
            final boolean sent = TransactionAPI_fabric.transferToken(
                    LocalWallet_fabric.getSignerFromIndexAndChain(0, LocalWallet_fabric.Chain_fabric.SOLANA),
                    PublicKey.fromBase58Encoded(this.recipientInput.method_1882().trim()),
                    this.token,
                    CraftNumbers_fabric.toUnsignedLongTruncate(Double.parseDouble(this.amountInput.method_1882().trim()),
                            this.token.getDecimals()));
            // Only a true result leaves the screen; false falls through to set failed, just as an
            // exception does.
            if (sent) {
                this.field_22787.method_1507(this.lastScreen);
                return;
            }
        } catch (Exception e) {
            CraftWallet_fabric.LOGGER.warn("Transfer failed: {}", e.toString());
        }
        this.failed = true;
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.lastScreen);
    }

    @Override
    public void method_25394(@NonNull class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        if (this.failed) {
            // The message is placed the same way as on the password screen: centred, 20 above the
            // footer.
            guiGraphics.method_27535(this.field_22793, FAILED,
                    (this.field_22789 - this.field_22793.method_1727(FAILED.getString())) / 2,
                    this.field_22790 - this.layout.method_48994() - 20, 0xFFFF5555);
        }
    }
}
