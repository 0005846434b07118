// Stand-in for Minecraft's MouseButtonEvent (not served by any registry).
package net.minecraft;

public record class_11909(double x, double y, int button) {
}
