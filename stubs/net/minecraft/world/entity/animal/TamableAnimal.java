// Stand-in (stubs/): net.minecraft.world.entity.animal.TamableAnimal, only the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An animal a player may tame. */
public abstract class TamableAnimal extends Animal {
    private boolean tame;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() { return tame; }

    public void setTame(boolean tame) {
        this.tame = tame;
        reassessTameGoals();
    }

    /** Adds or drops the goals that depend on being tame. */
    protected void reassessTameGoals() {}
}
