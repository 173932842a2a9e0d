// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.SkeletonRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a skeleton. */
public class SkeletonRenderState extends HumanoidRenderState {
}
