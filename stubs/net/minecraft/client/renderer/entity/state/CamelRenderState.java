// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.CamelRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a camel. */
public class CamelRenderState extends LivingEntityRenderState {

}
