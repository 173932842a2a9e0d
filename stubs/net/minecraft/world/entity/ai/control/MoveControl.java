// Stand-in (stubs/): net.minecraft.world.entity.ai.control.MoveControl, only the members the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Turns the mob toward a wanted spot and walks it there at a speed; jumps when the spot is higher. */
public class MoveControl {
    protected final Mob mob;
    protected double wantedX, wantedY, wantedZ, speedModifier;
    protected boolean hasWanted;

    public MoveControl(Mob mob) { this.mob = mob; }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.hasWanted = true;
    }


    public void tick() {
        if (!hasWanted) {
            mob.setZza(0.0F);
            return;
        }
        hasWanted = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getY(), dz = wantedZ - mob.getZ();
        if (dx * dx + dy * dy + dz * dz < 2.5E-7) {
            mob.setZza(0.0F);
            return;
        }
        float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0F;
        mob.setYRot(rotlerp(mob.getYRot(), yaw, 90.0F));
        mob.yBodyRot = mob.getYRot();
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        mob.setZza(mob.getSpeed());
        // A spot above the step height with something in the way: jump.
        if (dy > mob.maxUpStep() && dx * dx + dz * dz < Math.max(1.0F, mob.getBbWidth()) && mob.onGround()
                || mob.horizontalCollision && mob.onGround() && dy > -0.5)
            mob.getJumpControl().jump();
    }

    protected float rotlerp(float from, float to, float max) {
        float diff = Mth.wrapDegrees(to - from);
        diff = Math.clamp(diff, -max, max);
        float out = from + diff;
        if (out < 0.0F) out += 360.0F;
        else if (out > 360.0F) out -= 360.0F;
        return out;
    }
}
