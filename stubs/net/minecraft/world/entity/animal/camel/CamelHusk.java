// Stand-in (stubs/): net.minecraft.world.entity.animal.camel.CamelHusk, only the members the mod calls.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The undead camel of the desert. */
public class CamelHusk extends Camel {
    public CamelHusk(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }
}
