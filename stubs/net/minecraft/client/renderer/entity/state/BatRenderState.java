// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.BatRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a bat. */
public class BatRenderState extends LivingEntityRenderState {
    public boolean isResting;
}
