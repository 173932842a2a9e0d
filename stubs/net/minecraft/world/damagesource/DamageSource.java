// Stand-in (stubs/): net.minecraft.world.damagesource.DamageSource, only the members the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/** One hit: its damage type, the entity that dealt it directly and the one behind it. */
public class DamageSource {
    private final Holder<DamageType> type;
    private final @Nullable Entity causingEntity, directEntity;
    private final @Nullable Vec3 damageSourcePosition;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }
    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public @Nullable Entity getEntity() { return causingEntity; }
    public @Nullable Entity getDirectEntity() { return directEntity; }

    public Holder<DamageType> typeHolder() { return type; }
    public String getMsgId() { return type.value().msgId(); }
    public boolean is(TagKey<DamageType> tag) { return type.is(tag); }
    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    /**
     * With an entity this stub appends .player to the key. The game instead uses the plain key, or
     * .item for a named held weapon, and uses .player with the victim's kill credit only when
     * neither entity is set.
     */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        String id = "death.attack." + getMsgId();
        Entity by = causingEntity != null ? causingEntity : directEntity;
        return by == null ? Component.translatable(id, killed.getDisplayName())
                : Component.translatable(id + ".player", killed.getDisplayName(), by.getDisplayName());
    }

    @Override
    public String toString() { return "DamageSource (" + type.getRegisteredName() + ")"; }
}
