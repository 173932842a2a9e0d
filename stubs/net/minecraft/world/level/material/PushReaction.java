// Stand-in (stubs/): Minecraft's PushReaction, only the members the mod calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY, POPPED, IMMOVEABLE
}
