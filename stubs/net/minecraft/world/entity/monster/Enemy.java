// Stand-in (stubs/): net.minecraft.world.entity.monster.Enemy, only the members the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
