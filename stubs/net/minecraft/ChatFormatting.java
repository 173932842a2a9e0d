// Stand-in (stubs/): net.minecraft.ChatFormatting, only the members the mod calls.
package net.minecraft;

public enum ChatFormatting {
    GOLD("gold"), GRAY("gray"), GREEN("green"), RED("red");

    private final String name;

    ChatFormatting(String name) { this.name = name; }
}
