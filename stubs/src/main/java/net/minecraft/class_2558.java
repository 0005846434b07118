// Stand-in for Minecraft's ClickEvent (not served by any registry).
package net.minecraft;

public interface class_2558 {

    /** Copy to clipboard. */
    record class_10606(String value) implements class_2558 {
    }
}
