// Stand-in for Minecraft's CommandBuildContext (not served by any registry).
package net.minecraft;

public interface class_7157 {
}
