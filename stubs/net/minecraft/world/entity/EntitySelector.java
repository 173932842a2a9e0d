// Stand-in (stubs/): net.minecraft.world.entity.EntitySelector, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.world.entity.player.Player;

/** Common entity predicates. */
public final class EntitySelector {
    public static final Predicate<Entity> NO_SPECTATORS = e -> !e.isSpectator();
    public static final Predicate<Entity> NO_CREATIVE_OR_SPECTATOR = e -> !(e instanceof Player p && (p.isSpectator() || p.isCreative()));

    private EntitySelector() {}
}
