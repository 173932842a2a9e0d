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

    /** Picks up living things smaller than itself that touch it (not players), two at most. */
    @Override
    public void tick() {
        super.tick();
        for (net.minecraft.world.entity.Entity touching : level().getEntities(this, getBoundingBox().inflate(0.2, -0.01, 0.2),
                e -> e instanceof net.minecraft.world.entity.LivingEntity && !(e instanceof net.minecraft.world.entity.player.Player)
                        && !e.isPassenger() && e.getBbWidth() < getBbWidth())) {
            if (getPassengers().size() < 2) touching.startRiding(this);
        }
    }
}
