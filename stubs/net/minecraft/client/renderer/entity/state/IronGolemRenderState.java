// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.IronGolemRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of an iron golem. */
public class IronGolemRenderState extends LivingEntityRenderState {
    public float attackTicksRemaining;
    public net.minecraft.world.entity.Crackiness.Level crackiness = net.minecraft.world.entity.Crackiness.Level.NONE;
}
