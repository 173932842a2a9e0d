// Stand-in (stubs/): Minecraft's Fluids (the vanilla fluids, each registered under minecraft:), only the members the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty");
    public static final Fluid WATER = register("water");
    public static final Fluid FLOWING_WATER = register("flowing_water");
    public static final Fluid LAVA = register("lava");

    private Fluids() {
    }

    private static Fluid register(String name) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), new Fluid() {});
    }
}
