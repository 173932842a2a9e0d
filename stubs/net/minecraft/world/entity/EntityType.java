// Stand-in (stubs/): net.minecraft.world.entity.EntityType, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** A kind of entity: how to make one, its size and its spawn group. */
public class EntityType<T extends Entity> implements net.minecraft.world.level.entity.EntityTypeTest<Entity, T> {
    /**
     * Makes an entity of the type. The type parameter is raw in the stand-in so that a constructor
     * reference of a class with several constructors (Grenade::new) still fixes T.
     */
    public interface EntityFactory<T extends Entity> {
        @SuppressWarnings("rawtypes")
        @Nullable T create(EntityType type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune, canSpawnInPeaceful, hasLootTable;
    private final int clientTrackingRange, updateInterval;
    private final List<Vec3> passengerAttachments;
    private final float ridingOffset;
    private final @Nullable ResourceKey<EntityType<?>> key;

    EntityType(Builder<T> b, @Nullable ResourceKey<EntityType<?>> key) {
        this.factory = b.factory;
        this.category = b.category;
        this.dimensions = b.dimensions;
        this.fireImmune = b.fireImmune;
        this.canSpawnInPeaceful = b.canSpawnInPeaceful;
        this.hasLootTable = b.hasLootTable;
        this.clientTrackingRange = b.clientTrackingRange;
        this.updateInterval = b.updateInterval;
        this.passengerAttachments = List.copyOf(b.passengerAttachments);
        this.ridingOffset = b.ridingOffset;
        this.key = key;
    }

    public static Identifier getKey(EntityType<?> type) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        return id != null ? id : type.key != null ? type.key.identifier() : Identifier.withDefaultNamespace("pig");
    }

    /** Makes a new entity of this type in the level (not yet added to it). */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        // The spawn reason is ignored and the factory runs straight away; Minecraft first returns
        // null when the type is not enabled by the level's feature flags.
        return factory.create(this, level);
    }

    /** The entity if it is of this type, else null. */
    @Override
    @SuppressWarnings("unchecked")
    public @Nullable T tryCast(Entity entity) {
        return entity.getType() == this ? (T) entity : null;
    }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public boolean fireImmune() { return fireImmune; }
    public boolean canSpawnInPeaceful() { return canSpawnInPeaceful; }
    /**
     * Always true in this stub, unlike Minecraft, where a type built as not to be saved answers
     * false.
     */
    public boolean canSerialize() { return true; }
    public String getDescriptionId() { Identifier id = getKey(this);
        return "entity." + id.getNamespace() + "." + id.getPath(); }
    public Component getDescription() { return Component.translatable(getDescriptionId()); }
    @Override public String toString() { return getKey(this).toString(); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune, canSpawnInPeaceful = true, hasLootTable = true;
        private int clientTrackingRange = 5, updateInterval = 3;
        private List<Vec3> passengerAttachments = List.of();
        private float ridingOffset;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.dimensions = dimensions.withEyeHeight(eyeHeight);
            return this;
        }

        public Builder<T> passengerAttachments(float... heights) {
            java.util.ArrayList<Vec3> list = new java.util.ArrayList<>();
            for (float h : heights) list.add(new Vec3(0.0, h, 0.0));
            this.passengerAttachments = list;
            return this;
        }

        public Builder<T> passengerAttachments(Vec3... points) {
            this.passengerAttachments = List.of(points);
            return this;
        }

        public Builder<T> ridingOffset(float offset) { this.ridingOffset = offset; return this; }
        public Builder<T> clientTrackingRange(int range) { this.clientTrackingRange = range; return this; }
        public Builder<T> updateInterval(int interval) { this.updateInterval = interval; return this; }
        public Builder<T> notInPeaceful() { this.canSpawnInPeaceful = false; return this; }
        public Builder<T> noLootTable() { this.hasLootTable = false; return this; }
        public Builder<T> fireImmune() { this.fireImmune = true; return this; }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}
