// Stand-in (stubs/): net.minecraft.world.entity.player.Abilities, only the members the mod calls.
package net.minecraft.world.entity.player;

/** What a player may do: its game mode sets these. */
public class Abilities {
    public boolean invulnerable, flying, mayfly, instabuild, mayBuild = true;
}
