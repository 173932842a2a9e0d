// Stand-in (stubs/): net.minecraft.world.entity.AreaEffectCloud, only the members the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A lingering cloud: after its wait time, every 5 ticks it gives its effects (a quarter of their
 * duration) to living entities inside its radius, each at most once every 20 ticks; it shrinks
 * by the radius per tick and goes after its duration.
 */
public class AreaEffectCloud extends Entity {
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private final Map<Entity, Integer> victims = new HashMap<>();
    private float radius = 3.0F, radiusPerTick;
    private int duration = 600, waitTime = 20, reapplicationDelay = 20;
    private @Nullable LivingEntity owner;
    private @Nullable ParticleOptions customParticle;

    public AreaEffectCloud(EntityType<? extends AreaEffectCloud> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    public AreaEffectCloud(Level level, double x, double y, double z) {
        this(EntityTypes.AREA_EFFECT_CLOUD, level);
        setPos(x, y, z);
    }

    public void setOwner(@Nullable LivingEntity owner) { this.owner = owner; }
    /**
     * The radius is not clamped here; the real setter keeps it within 0 to 32.
     */
    public void setRadius(float radius) { this.radius = radius; refreshDimensions(); }
    public void setRadiusPerTick(float radiusPerTick) { this.radiusPerTick = radiusPerTick; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setWaitTime(int waitTime) { this.waitTime = waitTime; }
    public void setCustomParticle(@Nullable ParticleOptions particle) { this.customParticle = particle; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }

    @Override
    public EntityDimensions getDimensions(Pose pose) { return EntityDimensions.scalable(radius * 2.0F, 0.5F); }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel level)) return;
        if (tickCount >= waitTime + duration) {
            discard();
            return;
        }
        if (tickCount < waitTime) return;
        if (radiusPerTick != 0.0F) {
            radius += radiusPerTick;
            if (radius < 0.5F) {
                discard();
                return;
            }
            refreshDimensions();
        }
        if (tickCount % 5 != 0) return;
        victims.entrySet().removeIf(e -> tickCount >= e.getValue());
        for (LivingEntity living : level.getEntitiesOfClass(LivingEntity.class, getBoundingBox(), e -> true)) {
            if (victims.containsKey(living) || !living.isAffectedByPotions()) continue;
            double dx = living.getX() - getX(), dz = living.getZ() - getZ();
            if (dx * dx + dz * dz > radius * radius) continue;
            victims.put(living, tickCount + reapplicationDelay);
            for (MobEffectInstance effect : effects) {
                // Lasting effects always get a quarter of their duration here; in the real cloud
                // an effect added this way keeps its full duration unless a duration scale is set.
                if (effect.getEffect().value().isInstantenous())
                    effect.getEffect().value().applyInstantaneousEffect(level, this, owner, living, effect.getAmplifier(), 0.5);
                else
                    living.addEffect(new MobEffectInstance(effect.getEffect(), effect.getDuration() / 4, effect.getAmplifier(), effect.isAmbient(), effect.isVisible()), this);
            }
        }
    }

    @Override protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder entityData) {}
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }

    /**
     * Effects, owner and reapplication delay are neither saved nor read here, so a reloaded cloud
     * gives nothing; the real cloud saves these too.
     */
    @Override protected void readAdditionalSaveData(ValueInput input) {
        this.tickCount = input.getIntOr("Age", 0);
        this.duration = input.getIntOr("Duration", 600);
        this.waitTime = input.getIntOr("WaitTime", 20);
        this.radius = input.getFloatOr("Radius", 3.0F);
        this.radiusPerTick = input.getFloatOr("RadiusPerTick", 0);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("Age", tickCount);
        output.putInt("Duration", duration);
        output.putInt("WaitTime", waitTime);
        output.putFloat("Radius", radius);
        output.putFloat("RadiusPerTick", radiusPerTick);
    }
}
