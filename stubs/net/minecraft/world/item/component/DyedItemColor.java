// Stand-in (stubs/): Minecraft's DyedItemColor item component, only the members the mod calls.
package net.minecraft.world.item.component;

/** The colour a leather piece is dyed, as 0xRRGGBB. */
public record DyedItemColor(int rgb) {
}
