// Stand-in (stubs/): Minecraft's InteractionHand, only the members the mod calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
