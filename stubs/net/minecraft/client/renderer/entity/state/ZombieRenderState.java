// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.ZombieRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a zombie. */
public class ZombieRenderState extends HumanoidRenderState {
    public boolean isAggressive;
}
