// Stand-in (stubs/): net.minecraft.world.damagesource.DamageType, only the members the mod calls.
package net.minecraft.world.damagesource;

/** A kind of damage, as its data file gives it: death message id and hunger cost. */
public record DamageType(String msgId, float exhaustion) {
}
