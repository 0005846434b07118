// Stand-in for Minecraft's CreateWorldScreen (not served by any registry): only its tab header texture.
package net.minecraft;

public class class_525 {
    public static final class_2960 field_49902 = class_2960.method_60655("minecraft", "textures/gui/tab_header_background.png");
}
