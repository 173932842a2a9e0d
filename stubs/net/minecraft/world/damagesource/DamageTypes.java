// Stand-in (stubs/): net.minecraft.world.damagesource.DamageTypes, only the members the mod calls.
package net.minecraft.world.damagesource;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/** The keys of the vanilla damage types; bootstrap puts the values and their vanilla tags in the registry. */
public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = key("in_fire");
    ResourceKey<DamageType> ON_FIRE = key("on_fire");
    ResourceKey<DamageType> LAVA = key("lava");
    ResourceKey<DamageType> IN_WALL = key("in_wall");
    ResourceKey<DamageType> DROWN = key("drown");
    ResourceKey<DamageType> FALL = key("fall");
    ResourceKey<DamageType> GENERIC = key("generic");
    ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = key("out_of_world");
    ResourceKey<DamageType> MAGIC = key("magic");
    ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    ResourceKey<DamageType> ARROW = key("arrow");
    ResourceKey<DamageType> EXPLOSION = key("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    ResourceKey<DamageType> CACTUS = key("cactus");

    /** The registry with the vanilla types in it, filled when this interface is first loaded. */
    Registry<DamageType> VANILLA = bootstrap();

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    /** Registers the vanilla damage types and binds the vanilla tags the game reads (once). */
    static Registry<DamageType> bootstrap() {
        // The types go into a built-in registry when this interface loads; the real ones are
        // data-driven and come from data packs into a per-world registry.
        Registry<DamageType> registry = BuiltInRegistries.getOrCreate(Registries.DAMAGE_TYPE);
        if (registry.containsKey(Identifier.withDefaultNamespace("generic"))) return registry;
        String[][] types = {{"in_fire", "inFire"}, {"on_fire", "onFire"}, {"lava", "lava"}, {"in_wall", "inWall"},
                {"drown", "drown"}, {"fall", "fall"}, {"generic", "generic"}, {"generic_kill", "genericKill"},
                {"out_of_world", "outOfWorld"}, {"magic", "magic"}, {"mob_attack", "mob"}, {"player_attack", "player"},
                {"arrow", "arrow"}, {"thrown", "thrown"}, {"explosion", "explosion"}, {"player_explosion", "explosion.player"}, {"cactus", "cactus"}};
        // Every type gets an exhaustion of 0.1 here, where vanilla gives 0 to several, such as
        // fall and out_of_world.
        for (String[] t : types) Registry.register(registry, Identifier.withDefaultNamespace(t[0]), new DamageType(t[1], 0.1F));
        bind(registry, DamageTypeTags.BYPASSES_INVULNERABILITY, GENERIC_KILL, FELL_OUT_OF_WORLD);
        bind(registry, DamageTypeTags.IS_FIRE, IN_FIRE, ON_FIRE, LAVA);
        bind(registry, DamageTypeTags.IS_FALL, FALL);
        bind(registry, DamageTypeTags.IS_DROWNING, DROWN);
        bind(registry, DamageTypeTags.BYPASSES_ARMOR, ON_FIRE, IN_WALL, DROWN, FALL, GENERIC, GENERIC_KILL, FELL_OUT_OF_WORLD, MAGIC);
        return registry;
    }

    @SafeVarargs
    private static void bind(Registry<DamageType> registry, TagKey<DamageType> tag, ResourceKey<DamageType>... keys) {
        registry.bindTag(tag, java.util.Arrays.stream(keys).map(registry::getValue).toList());
    }
}
