// Stand-in (stubs/): net.minecraft.world.entity.monster.zombie.Husk, only the members the mod calls.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The desert zombie: it does not burn in daylight or turn in water. */
public class Husk extends Zombie {
    public Husk(EntityType<? extends Husk> type, Level level) {
        super(type, level);
    }

    @Override protected boolean isSunSensitive() { return false; }
    @Override protected boolean convertsInWater() { return false; }
}
