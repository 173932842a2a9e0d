// Stand-in (stubs/): Minecraft's Rarity, only the members the mod calls.
package net.minecraft.world.item;

public enum Rarity {
    COMMON,
    UNCOMMON,
    RARE,
    EPIC
}
