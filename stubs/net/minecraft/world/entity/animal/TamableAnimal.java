// Stand-in (stubs/): net.minecraft.world.entity.animal.TamableAnimal, only the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** An animal a player may tame. */
public abstract class TamableAnimal extends Animal {

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** Adds or drops the goals that depend on being tame. */
    protected void reassessTameGoals() {}
}
