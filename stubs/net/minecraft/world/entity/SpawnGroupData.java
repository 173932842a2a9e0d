// Stand-in (stubs/): net.minecraft.world.entity.SpawnGroupData, only the members the mod calls.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawned group. */
public interface SpawnGroupData {
}
