// Stand-in for Minecraft's GuiGraphics (not served by any registry): draws no pixels, records the text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    private final List<String> drawnText = new ArrayList<>();

    public void method_25290(Object pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void method_25303(class_327 font, String text, int x, int y, int color) {
        drawnText.add(text);
    }

    public void method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        drawnText.add(text.getString());
    }

    public List<String> getDrawnText() {
        return drawnText;
    }
}
