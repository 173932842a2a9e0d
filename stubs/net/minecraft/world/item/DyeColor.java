// Stand-in (stubs/): Minecraft's DyeColor, only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.util.StringRepresentable;

/** The sixteen dye colours, in the game's order. */
public enum DyeColor implements StringRepresentable {
    WHITE("white"),
    ORANGE("orange"),
    MAGENTA("magenta"),
    LIGHT_BLUE("light_blue"),
    YELLOW("yellow"),
    LIME("lime"),
    PINK("pink"),
    GRAY("gray"),
    LIGHT_GRAY("light_gray"),
    CYAN("cyan"),
    PURPLE("purple"),
    BLUE("blue"),
    BROWN("brown"),
    GREEN("green"),
    RED("red"),
    BLACK("black");

    private final String name;

    DyeColor(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
