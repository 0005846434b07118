// Stand-in for Minecraft's CommonComponents (not served by any registry).
package net.minecraft;

public class class_5244 {
    public static final class_2561 field_24334 = class_2561.method_43470("Done");
    public static final class_2561 field_24338 = class_2561.method_43470("Proceed");
}
