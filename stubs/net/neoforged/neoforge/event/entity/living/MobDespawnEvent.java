// Stand-in (stubs/): NeoForge's event asking whether a mob may despawn, only the members the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.neoforge.event.entity.EntityEvent;

public class MobDespawnEvent extends EntityEvent {
    /** ALLOW despawns now, DENY keeps the mob, DEFAULT runs the game's distance checks. */
    public enum Result {
        ALLOW,
        DEFAULT,
        DENY
    }

    private final Mob mob;
    private final ServerLevelAccessor level;
    private Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob);
        this.mob = mob;
        this.level = level;
    }

    @Override
    public Mob getEntity() {
        return mob;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
