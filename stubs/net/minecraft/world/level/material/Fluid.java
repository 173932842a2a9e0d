// Stand-in (stubs/): net.minecraft.world.level.material.Fluid, only the members the mod calls.
package net.minecraft.world.level.material;

/** A kind of fluid (registered in BuiltInRegistries.FLUID). */
public abstract class Fluid {
}
