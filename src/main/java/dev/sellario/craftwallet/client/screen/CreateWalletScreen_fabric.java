/*
 * Shows a freshly generated 12-word seed phrase together with a password field and, on
 * confirmation, stores the wallet locally. method_25426 builds the word grid through create12Word,
 * which also sets seedPhrase, then the password box through createPasswordInput, and adds a
 * confirm button. Confirming, by the button or by the key check in method_25404, runs create. It
 * saves the password through LocalWallet_fabric.storeSecret and the space-joined phrase through
 * EncryptData_fabric.encryptToVault under that password, then returns to the opening screen. Mouse
 * clicks keep focus on the password field.
 */
package dev.sellario.craftwallet.client.screen;

import dev.sellario.craftwallet.client.security.EncryptData_fabric;
import dev.sellario.craftwallet.client.security.LocalWallet_fabric;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_7842;
import net.minecraft.class_8132;
import net.minecraft.class_8667;

import org.jspecify.annotations.NonNull;
import org.jspecify.annotations.Nullable;

public class CreateWalletScreen_fabric extends class_437 {
    public static final class_2561 TITLE = class_2561.method_43471("screen.craftwallet.create.title");

    protected final class_437 lastScreen;
    private final class_8132 layout = new class_8132(this);

    private @Nullable class_342 passwordInput;
    private @Nullable List<String> seedPhrase;

    public CreateWalletScreen_fabric(final class_437 screen) {
        super(TITLE);
        this.lastScreen = screen;
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        this.layout.method_57726(this.field_22785, this.field_22793);

        final class_8667 horizontalLayout = class_8667.method_52742().method_52735(0);

        final class_8667 verticalLayout = class_8667.method_52741().method_52735(5);
        verticalLayout.method_52737(create12Word(), verticalLayout.method_52740().method_46471(0).method_46474());
        verticalLayout.method_52737(createPasswordInput(), verticalLayout.method_52740().method_46474().method_46467());
        horizontalLayout.method_52737(verticalLayout, horizontalLayout.method_52740().method_46474().method_46467());

        this.layout.method_48999(horizontalLayout);

        this.layout.method_48996(class_4185.method_46430(class_5244.field_24338, (button) -> create())
                .method_46432(200).method_46431());

        this.layout.method_48206((widget) -> this.method_37063(widget));
        this.layout.method_48222();

        // Focus starts on the password box so typing goes there straight away.
        this.method_25395(passwordInput);
    }

    @Override
    protected void method_48640() {
        this.layout.method_48222();
    }

    @Override
    public boolean method_25402(@NonNull class_11909 mouseButtonEvent, boolean doubleClick) {
        // The click is handled by the superclass first, then focus is forced back to the password
        // box, and the event is always reported as handled.
        super.method_25402(mouseButtonEvent, doubleClick);
        this.method_25395(passwordInput);
        return true;
    }

    @Override
    public boolean method_25404(final class_11908 keyEvent) {
        // When the event's method_74230 check is true, creation is attempted and the key is
        // consumed; other keys get the default handling.
        if (keyEvent.method_74230()) {
            this.create();
            return true;
        }

        return super.method_25404(keyEvent);
    }

    private class_8667 create12Word() {
        // A new phrase is generated on every call, so each run of method_25426 replaces both the
        // words shown and the words that create will save.
        this.seedPhrase = LocalWallet_fabric.generateSeedPhrase();
        assert this.seedPhrase != null;

        final class_8667 verticalLayout = class_8667.method_52741().method_52735(10);

        // 12 words laid out as 4 rows of 3
        for (int i = 0; i < 4; ++i) {
            final class_8667 horizontalLayout = class_8667.method_52742().method_52735(10);

            for (int j = 0; j < 3; ++j) {
                final class_8667 phraseLayout = class_8667.method_52742().method_52735(2);
                // Labels are 1-based positions: row i and column j give i*3+j+1, so row 2, column
                // 1 is word 8, read from index 7.
                final class_7842 stringWidget = new class_7842(class_2561.method_43470((i * 3) + j + 1 + "."), this.field_22793);
                stringWidget.method_25358(14);
                phraseLayout.method_52737(stringWidget, phraseLayout.method_52739().method_46469(1).method_46473(1).method_46467().method_46474());

                final class_342 editBox = new class_342(this.field_22793, 0, 0, 75, 20,
                        null, class_2561.method_43470(this.seedPhrase.get((i * 3) + j)));
                editBox.method_1852(this.seedPhrase.get((i * 3) + j));
                editBox.method_1888(false);
                phraseLayout.method_52736(editBox);

                horizontalLayout.method_52736(phraseLayout);
            }

            verticalLayout.method_52736(horizontalLayout);
        }

        return verticalLayout;
    }

    private class_8667 createPasswordInput() {
        final class_8667 verticalLayout = class_8667.method_52741().method_52735(5);

        final class_7842 stringWidget = new class_7842(class_2561.method_43471("screen.craftwallet.create.input-password"), this.field_22793);
        verticalLayout.method_52737(stringWidget, verticalLayout.method_52740().method_46467());

        // Kept in a field so create and the focus calls can reach its text.
        this.passwordInput = new class_342(this.field_22793, 0, 0, 150, 20, null, class_2561.method_43473());
        this.passwordInput.method_1888(true);
        verticalLayout.method_52736(this.passwordInput);

        return verticalLayout;
    }

    public boolean method_25422() {
        return false;
    }

    private void create() {
        // Does nothing until both widgets exist; an empty password or a phrase that is not exactly
        // 12 words also returns without saving.
        if (this.passwordInput == null || this.seedPhrase == null) return;

        try {
            if (this.passwordInput.method_1882().isEmpty() || this.seedPhrase.size() != 12) return;

            // The password is stored first and then used to encrypt the phrase. Any exception in
            // either step is swallowed and the screen stays open.
            LocalWallet_fabric.storeSecret(this.passwordInput.method_1882().getBytes(StandardCharsets.UTF_8));
            EncryptData_fabric.encryptToVault(String.join(" ", this.seedPhrase).getBytes(StandardCharsets.UTF_8),
                    this.passwordInput.method_1882());

            // Only reached after both store steps finish without throwing.
            this.field_22787.method_1507(this.lastScreen);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
        // Draws a strip across the full screen width, at the screen height minus the layout's
        // method_48994 value.
        guiGraphics.method_25290(class_10799.field_56883, class_437.field_49896, 0, this.field_22790 - this.layout.method_48994(), 0.0F, 0.0F, this.field_22789, 2, 32, 2);
    }
}
