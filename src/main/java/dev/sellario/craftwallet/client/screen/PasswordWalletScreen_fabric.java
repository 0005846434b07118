/*
 * Asks for the wallet password and passes its UTF-8 bytes to LocalWallet_fabric.storeSecret. If
 * that call returns, the player moves on to nextScreen. If it throws, the stored secret is wiped,
 * the box is emptied, and a wrong-password line is drawn above the footer on every later frame.
 * The Unlock button and the key check in method_25404 both lead to unlock, while the Back button
 * and method_25419 return to lastScreen. passwordInput is only set in method_25426, so unlock does
 * nothing before the widgets are built.
 */
package dev.sellario.craftwallet.client.screen;

import dev.sellario.craftwallet.client.security.LocalWallet_fabric;

import java.nio.charset.StandardCharsets;

import net.minecraft.class_11908;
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

public class PasswordWalletScreen_fabric extends class_437 {
    public static final class_2561 TITLE = class_2561.method_43471("screen.craftwallet.password.title");
    private static final class_2561 WRONG_PASSWORD = class_2561.method_43471("screen.craftwallet.password.wrong");

    protected final class_437 nextScreen;
    protected final class_437 lastScreen;
    private final class_8132 layout = new class_8132(this);

    private @Nullable class_342 passwordInput;
    private boolean wrongPassword = false;

    /**
     * With a single screen given, both Back and a successful unlock lead to it.
     */
    public PasswordWalletScreen_fabric(final class_437 screen) {
        this(screen, screen);
    }

    public PasswordWalletScreen_fabric(final class_437 screen, final class_437 lastScreen) {
        super(TITLE);
        this.nextScreen = screen;
        this.lastScreen = lastScreen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.layout.method_57726(this.field_22785, this.field_22793);

        final class_8667 verticalLayout = class_8667.method_52741().method_52735(5);
        final class_7842 stringWidget = new class_7842(class_2561.method_43471("screen.craftwallet.password.input-password"), this.field_22793);
        verticalLayout.method_52737(stringWidget, verticalLayout.method_52740().method_46467());
        this.passwordInput = new class_342(this.field_22793, 0, 0, 150, 20, null, class_2561.method_43473());
        verticalLayout.method_52736(this.passwordInput);
        this.layout.method_48999(verticalLayout);

        final class_8667 horizontalLayout = class_8667.method_52742().method_52735(10);
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.back"),
                (button) -> this.method_25419()).method_46432(100).method_46431());
        horizontalLayout.method_52736(class_4185.method_46430(class_2561.method_43471("screen.craftwallet.password.unlock"),
                (button) -> unlock()).method_46432(100).method_46431());
        this.layout.method_48996(horizontalLayout);

        // Every widget placed in the layout is registered with the screen, and the following step
        // arranges them; method_48640 repeats only that arranging step.
        this.layout.method_48206((widget) -> this.method_37063(widget));
        this.layout.method_48222();

        // Focus starts on the password box, so typing goes there without a click.
        this.method_25395(passwordInput);
    }

    @Override
    protected void method_48640() {
        this.layout.method_48222();
    }

    @Override
    public boolean method_25404(final class_11908 keyEvent) {
        // A key event that passes this check unlocks and is consumed; any other key falls through
        // to the default handling.
        if (keyEvent.method_74230()) {
            this.unlock();
            return true;
        }

        return super.method_25404(keyEvent);
    }

    private void unlock() {
        if (this.passwordInput == null) return;

        try {
            // Switching screens happens only if storeSecret returns without throwing; any
            // exception, not just a wrong password, takes the catch path.
            LocalWallet_fabric.storeSecret(this.passwordInput.method_1882().getBytes(StandardCharsets.UTF_8));
            this.field_22787.method_1507(this.nextScreen);
        } catch (Exception e) {
            // Wrong password: keep the wallet locked
            LocalWallet_fabric.wipe();
            // The failed attempt is cleared from the box, and wrongPassword stays set, so the
            // message keeps being drawn.
            this.passwordInput.method_1852("");
            this.wrongPassword = true;
        }
    }

    @Override
    public void method_25419() {
        this.field_22787.method_1507(this.lastScreen);
    }

    @Override
    public void method_25394(@NonNull class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        if (this.wrongPassword) {
            // The message is centred horizontally: with width 400 and a message 100 wide, x is
            // (400 - 100) / 2 = 150. Vertically it sits 20 above the top of the footer.
            guiGraphics.method_27535(this.field_22793, WRONG_PASSWORD,
                    (this.field_22789 - this.field_22793.method_1727(WRONG_PASSWORD.getString())) / 2,
                    this.field_22790 - this.layout.method_48994() - 20, 0xFFFF5555);
        }
    }
}
