// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.ThrownItemRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a thrown item: which item it shows. */
public class ThrownItemRenderState extends EntityRenderState {
    public String item = "";
}
