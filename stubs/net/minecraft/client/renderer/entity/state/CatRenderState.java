// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.CatRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a cat. */
public class CatRenderState extends LivingEntityRenderState {
    
}
