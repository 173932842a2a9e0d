// Stand-in (stubs/): net.minecraft.tags.FluidTags, only the members the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

/** Vanilla fluid tag keys; their members come from the tag files the data loader reads. */
public final class FluidTags {
    private FluidTags() {}

    public static final TagKey<Fluid> WATER = create("water");
    public static final TagKey<Fluid> LAVA = create("lava");

    private static TagKey<Fluid> create(String name) {
        return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name));
    }
}
