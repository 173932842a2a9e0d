package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.world.RegionBiomes;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.material.FogType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Clears the fog and sky of the Fallen Earth.
 *
 * <p>By the amount {@code FilmCamera.fogClear} gives, the atmospheric fog is pushed
 * out toward the render distance and sky colours and distances are eased toward
 * clear values. Nothing changes while the camera is in thin air.
 */
@EventBusSubscriber(modid = SelroLix.MODID, value = Dist.CLIENT)
public final class CuredSky {

    /**
     * These are red, green and blue in 0 to 1, passed as the "to" of colour().
     */
    public static final float[] CLEAR = {0.75f, 0.85f, 1.0f};

    /**
     * Pushes the atmospheric fog out toward the full render distance.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    static void onFog(ViewportEvent.RenderFog event) {
        ClientLevel level = Minecraft.getInstance().level;
        // Water, lava and other fog types keep their vanilla values.
        if (level == null || !SelroLix.fallen(level)
                || event.getType() != FogType.ATMOSPHERIC) {
            return;
        }
        float far = event.getFarPlaneDistance();
        float clear = clear(event.getPartialTick());
        if (clear <= 0f) {
            return;
        }
        // Render distance is in chunks, so 12 chunks gives 192 blocks. At clear 1 the far plane
        // reaches 192 and the near plane 144.
        float full = Minecraft.getInstance().options.getEffectiveRenderDistance() * 16f;
        event.setFarPlaneDistance(far + (full - far) * clear);
        event.setNearPlaneDistance(event.getNearPlaneDistance()
                + (full * 0.75f - event.getNearPlaneDistance()) * clear);
    }

    public static final float[] BLUE = {0.47f, 0.65f, 1f};

    /**
     * Eases a colour toward the given one, scaled by the colour's own brightness
     * so that night stays dark.
     *
     * @param colour the colour being asked about, or null
     * @param partial the partial tick
     * @param to the colour to bend it toward
     * @return the colour to use, or null to leave it unchanged
     */
    public static Vector3fc colour(Vector3fc colour, float partial, float[] to) {
        float clear = clear(partial);
        // Null tells the caller to keep its own value.
        if (colour == null || clear <= 0f) {
            return null;
        }
        // day scales the target by brightness. A luminance of 0.3 gives 0.5, so the target is
        // halved, and 0.6 or above gives the full target. A near-black night stays near black.
        float luminance = (colour.x() + colour.y() + colour.z()) / 3f;
        float day = Math.min(1f, luminance / 0.6f);
        return new Vector3f(
                colour.x() + (to[0] * day - colour.x()) * clear,
                colour.y() + (to[1] * day - colour.y()) * clear,
                colour.z() + (to[2] * day - colour.z()) * clear);
    }

    /**
     * Eases a distance toward the given one.
     *
     * @param value the distance being asked about, or null
     * @param partial the partial tick
     * @param to the distance to ease it toward
     * @return the distance to use, or null to leave it unchanged
     */
    public static Float distance(Float value, float partial, float to) {
        float amount = clear(partial);
        if (value == null || amount <= 0f) {
            return null;
        }
        // For example, value 100, to 200 and amount 0.25 give 125.
        return value + (to - value) * amount;
    }

    /**
     * How clear the sky is: nothing outside the Fallen Earth or in thin air.
     *
     * @param partialTicks the partial tick
     * @return how far to ease toward clear
     */
    private static float clear(float partialTicks) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Outside the Fallen Earth, or with the camera in thin air, nothing is eased.
        if (level == null || !SelroLix.fallen(level)
                || stratosphere(mc.gameRenderer.mainCamera())) {
            return 0f;
        }
        return FilmCamera.fogClear(partialTicks);
    }

    /**
     * Whether the camera is in the thin air biome.
     */
    private static boolean stratosphere(Camera camera) {
        ClientLevel level = Minecraft.getInstance().level;
        // The camera position is floored to the block it is in.
        return level != null && level.getBiome(BlockPos.containing(camera.position()))
                .is(RegionBiomes.THIN_AIR);
    }

    private CuredSky() {}
}
