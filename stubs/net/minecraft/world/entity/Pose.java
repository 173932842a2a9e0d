// Stand-in (stubs/): net.minecraft.world.entity.Pose, only the members the mod calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING, DYING, SITTING;
}
