/*
 * Intercepts DaemonView's per-pixel colour lookup. When the look being drawn is the IfWorld
 * destination's, it returns FallenView's pixel instead and skips the original method.
 */
package dev.selrolix.mixin.client;

import dev.selrolix.client.FallenView;
import dev.nookworks.client.render.DaemonView;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.travel.DaemonDestinations;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Draws the {@link IfWorld} destination's pixels with {@link FallenView} instead of
 * {@link DaemonView}'s own rendering.
 */
@Mixin(DaemonView.class)
abstract class DaemonViewMixin {

    /**
     * require = 0 lets loading go on without error if this injection matches no method.
     */
    @Inject(method = "pixel(Ldev/nookworks/travel/DaemonDestinations$Look;IIFLdev/nookworks/client/render/DaemonView$Eye;)I",
            at = @At("HEAD"), cancellable = true, require = 0)
    private static void selrolix$fallen(DaemonDestinations.Look look, int col, int row, float partial,
                                             DaemonView.Eye eye, CallbackInfoReturnable<Integer> cir) {
        // Looks are compared by identity against DaemonDestinations.look(IfWorld.KEY, null); any
        // other look falls through to the normal rendering.
        if (look != DaemonDestinations.look(IfWorld.KEY, null)) return;

        cir.setReturnValue(FallenView.pixel(col, row, partial, eye));
    }
}
