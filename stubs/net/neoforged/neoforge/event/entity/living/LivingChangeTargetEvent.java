// Stand-in (stubs/): NeoForge's event fired when a mob is about to change its target, only the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Cancelling it keeps the old target. */
public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final LivingEntity originalTarget;
    private LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity target) {
        super(entity);
        this.originalTarget = target;
        this.newTarget = target;
    }

    public LivingEntity getNewAboutToBeSetTarget() {
        return newTarget;
    }
}
