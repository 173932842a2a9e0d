// Stand-in (stubs/): net.minecraft.world.entity.ambient.AmbientCreature, only the members the mod calls.
package net.minecraft.world.entity.ambient;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** A harmless mob that only adds life to the world. */
public abstract class AmbientCreature extends Mob {
    protected AmbientCreature(EntityType<? extends AmbientCreature> type, Level level) {
        super(type, level);
    }

    @Override public boolean canBeLeashed() { return false; }
}
