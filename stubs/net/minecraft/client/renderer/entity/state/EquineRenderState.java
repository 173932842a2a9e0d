// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.EquineRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a horse. */
public class EquineRenderState extends LivingEntityRenderState {
    public boolean isSaddled;
}
