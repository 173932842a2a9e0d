// Stand-in (stubs/): Minecraft's Enchantments, only the keys the mod uses.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * The game's enchantment keys. The game loads enchantments from data; the stand-in puts each into
 * the enchantment registry, with its highest level, when this class loads.
 */
public final class Enchantments {
    private Enchantments() {}

    public static final ResourceKey<Enchantment> PROTECTION = register("protection", 4);
    public static final ResourceKey<Enchantment> FIRE_PROTECTION = register("fire_protection", 4);
    public static final ResourceKey<Enchantment> FEATHER_FALLING = register("feather_falling", 4);
    public static final ResourceKey<Enchantment> PROJECTILE_PROTECTION = register("projectile_protection", 4);
    public static final ResourceKey<Enchantment> RESPIRATION = register("respiration", 3);
    public static final ResourceKey<Enchantment> AQUA_AFFINITY = register("aqua_affinity", 1);
    public static final ResourceKey<Enchantment> THORNS = register("thorns", 3);
    public static final ResourceKey<Enchantment> DEPTH_STRIDER = register("depth_strider", 3);
    public static final ResourceKey<Enchantment> SWIFT_SNEAK = register("swift_sneak", 3);
    public static final ResourceKey<Enchantment> SHARPNESS = register("sharpness", 5);
    public static final ResourceKey<Enchantment> SMITE = register("smite", 5);
    public static final ResourceKey<Enchantment> BANE_OF_ARTHROPODS = register("bane_of_arthropods", 5);
    public static final ResourceKey<Enchantment> FIRE_ASPECT = register("fire_aspect", 2);
    public static final ResourceKey<Enchantment> LOOTING = register("looting", 3);
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = register("sweeping_edge", 3);
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency", 5);
    public static final ResourceKey<Enchantment> SILK_TOUCH = register("silk_touch", 1);
    public static final ResourceKey<Enchantment> UNBREAKING = register("unbreaking", 3);
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune", 3);
    public static final ResourceKey<Enchantment> POWER = register("power", 5);
    public static final ResourceKey<Enchantment> LUCK_OF_THE_SEA = register("luck_of_the_sea", 3);
    public static final ResourceKey<Enchantment> LURE = register("lure", 3);
    public static final ResourceKey<Enchantment> MENDING = register("mending", 1);

    private static ResourceKey<Enchantment> register(String name, int maxLevel) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // Here each enchantment goes into a registry taken from BuiltInRegistries and keeps only
        // its highest level. In Minecraft, enchantments live in a data-driven registry reached
        // through the server's registry access, and each also carries costs, slots and effects.
        Registry.register(BuiltInRegistries.getOrCreate(Registries.ENCHANTMENT), key, new Enchantment(maxLevel));
        return key;
    }
}
