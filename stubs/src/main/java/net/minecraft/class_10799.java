// Stand-in for Minecraft's RenderPipelines (not served by any registry).
package net.minecraft;

public class class_10799 {
    public static final Object field_56883 = "minecraft:pipeline/gui_textured";
}
