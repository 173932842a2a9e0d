// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.LivingEntityRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a living entity. */
public class LivingEntityRenderState extends EntityRenderState {
    public float bodyRot;
    /** Head yaw relative to the body, and head pitch, in degrees. */
    public float yRot, xRot;
    public float deathTime;
    public float walkAnimationPos, walkAnimationSpeed;
    public float scale = 1.0F;
    public boolean isBaby;
    public boolean hasRedOverlay;
}
