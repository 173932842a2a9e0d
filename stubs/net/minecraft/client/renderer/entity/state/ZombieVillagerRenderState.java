// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.ZombieVillagerRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a zombie villager. */
public class ZombieVillagerRenderState extends ZombieRenderState {

}
