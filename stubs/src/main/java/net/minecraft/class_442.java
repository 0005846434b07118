// Stand-in for Minecraft's TitleScreen (not served by any registry): Singleplayer joins the world; the
// bottom row holds language, Options, Quit Game and accessibility, and the copyright line comes last.
package net.minecraft;

public class class_442 extends class_437 {
    private static final class_2561 COPYRIGHT_TEXT = class_2561.method_43470("Copyright Mojang AB. Do not distribute!");

    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    @Override
    protected void method_25426() {
        int copyrightWidth = this.field_22793.method_1727(COPYRIGHT_TEXT.getString());
        int copyrightX = this.field_22789 - copyrightWidth - 2;
        int spacing = 24;
        int y = this.field_22790 / 4 + 48;
        y = this.createNormalMenuOptions(y, spacing);

        class_8662 language = this.method_37063(class_8662.method_52723(class_2561.method_43470("Language"), button -> {
        }, true).method_52726(20, 20).method_52724());
        language.method_48229(this.field_22789 / 2 - 124, y += 36);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), button -> {
        }).method_46432(98).method_46431()).method_48229(this.field_22789 / 2 - 100, y);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Quit Game"), button -> this.field_22787.stop())
                .method_46432(98).method_46431()).method_48229(this.field_22789 / 2 + 2, y);
        class_8662 accessibility = this.method_37063(class_8662.method_52723(class_2561.method_43470("Accessibility"), button -> {
        }, true).method_52726(20, 20).method_52724());
        accessibility.method_48229(this.field_22789 / 2 + 104, y);
        this.method_37063(class_4185.method_46430(COPYRIGHT_TEXT, button -> {
        }).method_46432(copyrightWidth).method_46431()).method_48229(copyrightX, this.field_22790 - 10);
    }

    private int createNormalMenuOptions(int y, int spacing) {
        // Singleplayer joins the world at once, where Minecraft opens world selection; Minecraft
        // also places Multiplayer and Realms buttons below it.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"), button -> this.field_22787.joinWorld())
                .method_46432(200).method_46431()).method_48229(this.field_22789 / 2 - 100, y);
        return y;
    }
}
