// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.WolfRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a wolf. */
public class WolfRenderState extends LivingEntityRenderState {
    public boolean isAngry;
    
}
