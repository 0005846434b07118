// Stand-in for Minecraft's PauseScreen (not served by any registry).
package net.minecraft;

public class class_433 extends class_437 {

    public class_433(boolean showPauseMenu) {
        super(class_2561.method_43470("Game Menu"));
    }

    @Override
    protected void method_25426() {
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), button -> this.field_22787.method_1507(null))
                .method_46432(204).method_46431()).method_48229(this.field_22789 / 2 - 102, this.field_22790 / 4 + 8);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Disconnect"), button -> this.field_22787.leaveWorld())
                .method_46432(204).method_46431()).method_48229(this.field_22789 / 2 - 102, this.field_22790 / 4 + 104);
    }
}
