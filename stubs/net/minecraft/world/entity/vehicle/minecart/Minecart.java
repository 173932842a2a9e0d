// Stand-in (stubs/): net.minecraft.world.entity.vehicle.minecart.Minecart, only the members the mod calls.
package net.minecraft.world.entity.vehicle.minecart;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

/** The rideable minecart. */
public class Minecart extends VehicleEntity {
    public Minecart(EntityType<?> type, Level level) {
        super(type, level);
    }
}
