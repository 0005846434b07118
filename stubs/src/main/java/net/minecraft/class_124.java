// Stand-in for Minecraft's ChatFormatting (not served by any registry): the colours CraftWallet uses.
package net.minecraft;

public enum class_124 {
    field_1075("aqua"),
    field_1060("green"),
    field_1061("red");

    private final String colorName;

    class_124(String colorName) {
        this.colorName = colorName;
    }

    @Override
    public String toString() {
        return colorName;
    }
}
