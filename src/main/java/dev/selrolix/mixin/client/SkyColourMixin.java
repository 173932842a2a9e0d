/*
 * Hooks each return of EnvironmentAttributeProbe.getValue and, for four attributes only, hands the
 * computed value and partial tick to CuredSky. Sky and fog colour go through CuredSky.colour,
 * passing BLUE for the sky and CLEAR for fog. Fog start and end distances go through
 * CuredSky.distance, passing 0 and 1024. CuredSky's result replaces the return value unless it is
 * null.
 */
package dev.selrolix.mixin.client;

import dev.selrolix.client.CuredSky;

import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributeProbe;
import net.minecraft.world.attribute.EnvironmentAttributes;

import org.joml.Vector3fc;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Passes the sky colour, fog colour and fog distances through {@link CuredSky}, which may replace
 * them.
 */
@Mixin(EnvironmentAttributeProbe.class)
abstract class SkyColourMixin {

    @SuppressWarnings("unchecked")
    @Inject(method = "getValue", at = @At("RETURN"), cancellable = true)
    private <Value> void selrolix$curedSky(EnvironmentAttribute<Value> attribute, float partialTick,
                                                CallbackInfoReturnable<Value> cir) {
        // Stays null for every other attribute, so their values pass through untouched.
        Object replacement = null;

        if (attribute == EnvironmentAttributes.SKY_COLOR) {
            replacement = CuredSky.colour((Vector3fc) cir.getReturnValue(), partialTick, CuredSky.BLUE);
        } else if (attribute == EnvironmentAttributes.FOG_COLOR) {
            replacement = CuredSky.colour((Vector3fc) cir.getReturnValue(), partialTick, CuredSky.CLEAR);
        } else if (attribute == EnvironmentAttributes.FOG_START_DISTANCE) {
            replacement = CuredSky.distance((Float) cir.getReturnValue(), partialTick, 0.0F);
        } else if (attribute == EnvironmentAttributes.FOG_END_DISTANCE) {
            replacement = CuredSky.distance((Float) cir.getReturnValue(), partialTick, 1024.0F);
        }

        // A null from CuredSky leaves the original value in place.
        if (replacement != null) cir.setReturnValue((Value) replacement);
    }
}
