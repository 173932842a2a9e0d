package dev.selrolix.mixin.client;

import dev.selrolix.client.FilmCamera;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * After the camera has aligned with its entity, lets {@link FilmCamera} override its rotation,
 * position and detached state whenever it has a view.
 */
@Mixin(Camera.class)
abstract class CameraMixin {

    @Shadow private boolean detached;

    @Shadow protected abstract void setPosition(double x, double y, double z);

    @Shadow protected abstract void setRotation(float yaw, float pitch, float roll);

    /**
     * Running at TAIL lets the film view overwrite what alignWithEntity just set. A null view
     * leaves the camera as aligned.
     */
    @Inject(method = "alignWithEntity", at = @At("TAIL"))
    private void selrolix$film(float partialTicks, CallbackInfo ci) {
        var placement = FilmCamera.view(partialTicks);
        if (placement == null) return;

        setRotation(placement.yaw(), placement.pitch(), placement.roll());
        setPosition(placement.pos().x, placement.pos().y, placement.pos().z);
        // Written straight to the field, so the view alone decides whether the camera is detached.
        detached = placement.detached();
    }
}
