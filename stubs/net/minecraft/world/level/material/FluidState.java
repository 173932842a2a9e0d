// Stand-in (stubs/): Minecraft's FluidState (the fluid in a block), only the members the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(Fluids.EMPTY, 0);
    public static final FluidState WATER_SOURCE = new FluidState(Fluids.WATER, 8);

    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean isSource() { return type == Fluids.WATER || type == Fluids.LAVA; }

    /** Tag membership as the data loader bound it. */
    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.wrapAsHolder(type).is(tag); }
}
