// Stand-in (stubs/): Minecraft's GameType, only the members the mod calls.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }

    /** Creative may fly and build at once; spectators fly through; both take no harm. */
    public void updatePlayerAbilities(net.minecraft.world.entity.player.Abilities abilities) {
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.instabuild = this == CREATIVE;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        abilities.flying = this == SPECTATOR || this == CREATIVE && abilities.flying;
        abilities.mayBuild = this != ADVENTURE && this != SPECTATOR;
    }
}
