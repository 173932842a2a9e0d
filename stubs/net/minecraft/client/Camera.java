// Stand-in (stubs/): net.minecraft.client.Camera, only the members the mod calls.
package net.minecraft.client;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Where the frame is seen from: each frame it is aligned with the player's eyes. */
public class Camera {
    private Vec3 position = Vec3.ZERO;
    private float yRot, xRot, roll;
    private boolean detached;

    private Entity entity;

    /** The entity whose eyes the camera follows. */
    public void setEntity(Entity entity) { this.entity = entity; }

    public void alignWithEntity(float partialTicks) {
        setRotation(entity.getYRot(), entity.getXRot(), 0);
        setPosition(Mth.lerp(partialTicks, entity.xo, entity.getX()), Mth.lerp(partialTicks, entity.yo, entity.getY()) + entity.getEyeHeight(),
                Mth.lerp(partialTicks, entity.zo, entity.getZ()));
        detached = false;
    }

    protected void setPosition(double x, double y, double z) { position = new Vec3(x, y, z); }

    protected void setRotation(float yaw, float pitch, float roll) {
        this.yRot = yaw;
        this.xRot = pitch;
        this.roll = roll;
    }

    public Vec3 position() { return position; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public float getRoll() { return roll; }

    /** Whether the camera is away from the entity's eyes (third person, or a view that moved it). */
    public boolean isDetached() { return detached; }
}
