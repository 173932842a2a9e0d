// Stand-in (stubs/): net.minecraft.world.entity.vehicle.boat.Boat, only the members the mod calls.
package net.minecraft.world.entity.vehicle.boat;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.Level;

/** A boat (its wood is its type). */
public class Boat extends VehicleEntity {
    public Boat(EntityType<? extends Boat> type, Level level) {
        super(type, level);
    }
}
