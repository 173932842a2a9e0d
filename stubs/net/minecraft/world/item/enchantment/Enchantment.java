// Stand-in (stubs/): Minecraft's Enchantment, only the members the mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment; the stand-in keeps only its highest level. */
public final class Enchantment {
    private final int maxLevel;

    public Enchantment(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public int getMaxLevel() {
        return maxLevel;
    }
}
