// Stand-in (stubs/): net.minecraft.core.registries.BuiltInRegistries, only the members the mod calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.gameevent.GameEvent;

/** The game's registries, all kept in REGISTRY by their names. */
@SuppressWarnings("rawtypes")
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static final Registry<Registry<?>> REGISTRY =
        new Registry<>((ResourceKey) ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("root")));

    public static final Registry<Block> BLOCK = getOrCreate(Registries.BLOCK);
    public static final Registry<Item> ITEM = getOrCreate(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.material.Fluid> FLUID = getOrCreate(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = getOrCreate(Registries.ENTITY_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = getOrCreate(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<MobEffect> MOB_EFFECT = getOrCreate(Registries.MOB_EFFECT);
    public static final Registry<Potion> POTION = getOrCreate(Registries.POTION);
    public static final Registry<SoundEvent> SOUND_EVENT = getOrCreate(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = getOrCreate(Registries.CREATIVE_MODE_TAB);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = getOrCreate(Registries.VILLAGER_PROFESSION);
    public static final Registry<GameEvent> GAME_EVENT = getOrCreate(Registries.GAME_EVENT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = getOrCreate(Registries.PARTICLE_TYPE);
    public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = getOrCreate(Registries.DATA_COMPONENT_TYPE);

    /** The registry of that name, made empty the first time it is asked for. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> getOrCreate(ResourceKey<? extends Registry<T>> key) {
        // Any key gets an empty registry made and filed under REGISTRY on first request, data
        // registries such as worldgen/configured_feature included; Minecraft's built-in registries
        // are created up front and frozen, and its data registries are loaded from data packs
        // rather than kept here.
        Registry<?> found = REGISTRY.getValue(key.identifier());
        if (found == null) {
            found = new Registry<>(key);
            Registry.register(REGISTRY, key.identifier(), found);
        }
        return (Registry<T>) found;
    }
}
