// Stand-in (stubs/): net.minecraft.world.damagesource.DamageSources, only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/** Makes damage sources from the damage type registry a level sees. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) {
        // Vanilla types are registered here if they are missing; the real class only looks the
        // registry up.
        DamageTypes.bootstrap();
        this.damageTypes = registries.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    private Holder<DamageType> holder(ResourceKey<DamageType> key) {
        return damageTypes.get(key).orElseThrow(() -> new IllegalStateException("Missing damage type " + key.identifier()));
    }

    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity entity) { return new DamageSource(holder(key), entity); }
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) { return new DamageSource(holder(key), direct, causing); }

    /**
     * Each call builds a new source; the real class builds these once and returns the same one
     * each time.
     */
    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }
    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }
    public DamageSource magic() { return source(DamageTypes.MAGIC); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource inWall() { return source(DamageTypes.IN_WALL); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource cactus() { return source(DamageTypes.CACTUS); }
    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }
    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }
    public DamageSource arrow(Entity arrow, @Nullable Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity causing) {
        return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing);
    }
}
