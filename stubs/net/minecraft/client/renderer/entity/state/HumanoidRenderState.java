// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.HumanoidRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** The render state of a humanoid. */
public class HumanoidRenderState extends LivingEntityRenderState {
    /** 0..1 through an arm swing. */
    public float swingAnimation;
    public boolean isCrouching;
    /** What is worn in each armour slot. */
    public final java.util.Map<net.minecraft.world.entity.EquipmentSlot, net.minecraft.world.item.ItemStack> equipment = new java.util.EnumMap<>(net.minecraft.world.entity.EquipmentSlot.class);
}
