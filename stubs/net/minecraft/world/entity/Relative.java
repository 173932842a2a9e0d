// Stand-in (stubs/): net.minecraft.world.entity.Relative, only the members the mod calls.
package net.minecraft.world.entity;

/** Which parts of a teleport are relative to where the entity is. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT, DELTA_X, DELTA_Y, DELTA_Z, ROTATE_DELTA;
}
