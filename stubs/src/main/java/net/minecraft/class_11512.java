// Stand-in for Minecraft's LoadingTab (not served by any registry): a tab that shows a loading text.
package net.minecraft;

import java.util.function.Consumer;

public class class_11512 implements class_8087 {
    private final class_2561 title;
    private final class_7842 loadingText;

    public class_11512(class_327 font, class_2561 title, class_2561 loadingText) {
        this.title = title;
        this.loadingText = new class_7842(loadingText, font);
    }

    @Override
    public class_2561 method_48610() {
        return title;
    }

    @Override
    public void method_48612(Consumer<class_339> visitor) {
        visitor.accept(loadingText);
    }

    @Override
    public void method_48611(class_8030 area) {
        loadingText.method_48229(area.x() + area.width() / 2, area.method_49618() + area.comp_1197() / 2);
    }
}
