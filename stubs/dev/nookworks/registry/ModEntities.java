// Stand-in (stubs/): the nookworks mod's entity types, only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.Nookworks;
import dev.nookworks.poster.PosterEntity;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public final class ModEntities {
    public static final Supplier<EntityType<PosterEntity>> POSTER = poster();

    private static Supplier<EntityType<PosterEntity>> poster() {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Nookworks.id("poster"));
        EntityType<PosterEntity> type = Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(),
            EntityType.Builder.<PosterEntity>of(PosterEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).build(key));
        return () -> type;
    }

    private ModEntities() {}
}
