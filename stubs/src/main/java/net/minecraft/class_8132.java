// Stand-in for Minecraft's HeaderAndFooterLayout (not served by any registry): a 33 pixel header and
// footer around the screen's contents.
package net.minecraft;

import java.util.function.Consumer;

/**
 * Stacks header, contents and footer at fixed offsets from x 0, where Minecraft's layout centers
 * the header and footer in frames as wide as the screen and as tall as their band.
 */
public class class_8132 implements class_8021 {
    private final class_437 screen;
    private final class_8667 header = class_8667.method_52742(), contents = class_8667.method_52741(), footer = class_8667.method_52742();

    public class_8132(class_437 screen) {
        this.screen = screen;
    }

    public void method_57726(class_2561 title, class_327 font) {
        header.method_52736(new class_7842(title, font));
    }

    public <T extends class_8021> T method_48999(T child) {
        return contents.method_52736(child);
    }

    public <T extends class_8021> T method_48996(T child) {
        return footer.method_52736(child);
    }

    public int method_48998() {
        return 33;
    }

    public int method_48994() {
        return 33;
    }

    public int method_57727() {
        return screen.field_22790 - method_48998() - method_48994();
    }

    @Override
    public void method_48222() {
        header.method_48229(0, 12);
        contents.method_48229(0, method_48998());
        footer.method_48229(0, screen.field_22790 - method_48994() + 6);
    }

    @Override
    public void method_46421(int x) {
    }

    @Override
    public void method_46419(int y) {
    }

    @Override
    public int method_46426() {
        return 0;
    }

    @Override
    public int method_46427() {
        return 0;
    }

    @Override
    public int method_25368() {
        return screen.field_22789;
    }

    @Override
    public int method_25364() {
        return screen.field_22790;
    }

    @Override
    public void method_48206(Consumer<class_339> visitor) {
        header.method_48206(visitor);
        contents.method_48206(visitor);
        footer.method_48206(visitor);
    }
}
