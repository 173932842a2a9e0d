// Stand-in (stubs/): net.minecraft.world.entity.ConversionParams, only the members the mod calls.
package net.minecraft.world.entity;

/** How a mob turns into another: one for one, keeping its equipment and its loot pick-up flag if asked. */
public record ConversionParams(boolean single, boolean keepEquipment, boolean preserveCanPickUpLoot) {
    public static ConversionParams single(Mob from, boolean keepEquipment, boolean preserveCanPickUpLoot) {
        return new ConversionParams(true, keepEquipment, preserveCanPickUpLoot);
    }

    @FunctionalInterface
    public interface AfterConversion<T extends Mob> {
        void finalizeConversion(T mob);
    }
}
