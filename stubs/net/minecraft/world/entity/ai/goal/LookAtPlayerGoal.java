// Stand-in (stubs/): net.minecraft.world.entity.ai.goal.LookAtPlayerGoal, only the members the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

import org.jspecify.annotations.Nullable;

/** Now and then looks at the nearest entity of a class within a distance, for 40 to 80 ticks. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    protected final Class<? extends LivingEntity> lookAtType;
    protected final float lookDistance;
    protected final float probability;
    protected @Nullable Entity lookAt;
    private int lookTime;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance) {
        this(mob, lookAtType, lookDistance, 0.02F);
    }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> lookAtType, float lookDistance, float probability) {
        this.mob = mob;
        this.lookAtType = lookAtType;
        this.lookDistance = lookDistance;
        this.probability = probability;
        setFlags(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        if (mob.getRandom().nextFloat() >= probability) return false;
        if (mob.getTarget() != null) lookAt = mob.getTarget();
        else if (mob.level() instanceof ServerLevel level) {
            lookAt = null;
            double best = lookDistance * lookDistance;
            // Nearness here is measured feet to feet; the game measures from the mob's eye height
            // and filters through its non-combat targeting conditions.
            for (LivingEntity e : level.getEntitiesOfClass(lookAtType, mob.getBoundingBox().inflate(lookDistance, 3.0, lookDistance), e -> e != mob)) {
                if (e instanceof Player p && p.isSpectator()) continue;
                double d = mob.distanceToSqr(e);
                if (d < best) {
                    best = d;
                    lookAt = e;
                }
            }
        }
        return lookAt != null;
    }

    @Override
    public boolean canContinueToUse() {
        return lookAt != null && lookAt.isAlive() && mob.distanceToSqr(lookAt) <= lookDistance * lookDistance && lookTime > 0;
    }

    @Override public void start() { lookTime = 40 + mob.getRandom().nextInt(40); }
    @Override public void stop() { lookAt = null; }

    @Override
    public void tick() {
        if (lookAt != null && lookAt.isAlive()) mob.getLookControl().setLookAt(lookAt.getX(), lookAt.getEyeY(), lookAt.getZ());
        // The game counts this down only while the looked-at entity is alive.
        lookTime--;
    }
}
