/*
 * Handles desert sandstorms on the client through one shared value. The tick handler raises the
 * `storm` factor toward 1 while the player stands in the desert biome and lowers it elsewhere.
 * Once `storm` times the rain level is high enough, it also spawns falling sand dust around the
 * player. Both fog handlers read that same factor: rain pulls the fog planes in harder as `storm`
 * grows, and the fog colour blends toward sand. With no level, or when `SelroLix.fallen` is false,
 * the fog is left alone and the tick resets `storm` to zero.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;
import dev.selrolix.world.Region;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FogType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * The desert's sandstorms, which build up while the player stays in a desert.
 *
 * <p>In rain the fog closes in and takes on the colour of sand, and falling dust is spawned around
 * the player wherever the sky is open.
 */
@EventBusSubscriber(modid = "selrolix", value = Dist.CLIENT)
public final class WeatherFog {

    private WeatherFog() {}

    /**
     * Red, green and blue in the 0 to 1 range that `onFogColour` blends toward.
     */
    private static final float[] SAND = {0.78F, 0.66F, 0.46F};

    /**
     * Ramp in 0..1 that only `onTick` writes and both fog handlers read; at 0.02 per tick a full
     * swing takes 50 ticks.
     */
    private static float storm;

    @SubscribeEvent
    static void onFog(ViewportEvent.RenderFog event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !SelroLix.fallen(level)) return;
        // Only atmospheric fog is changed, so fog from water, lava or powder snow keeps its own
        // distances.
        if (event.getType() != FogType.ATMOSPHERIC) return;
        float partial = event.getPartialTick();
        float rain = level.getRainLevel(partial);
        // At storm 0 the thickness is 0.40·rain + 0.10·thunder, and at storm 1 it is 0.80·rain;
        // full rain, no thunder and storm 0.5 give lerp(0.5, 0.40, 0.80) = 0.60, so both planes
        // shrink to 40%.
        float thick = Mth.lerp(storm, 0.40F * rain + 0.10F * level.getThunderLevel(partial), 0.80F * rain);
        // With no rain and no thunder the thickness is zero, and the vanilla distances stay
        // untouched.
        if (thick <= 0) return;
        event.scaleFarPlaneDistance(1.0F - thick);
        event.scaleNearPlaneDistance(1.0F - thick);
    }

    @SubscribeEvent
    static void onFogColour(ViewportEvent.ComputeFogColor event) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null || !SelroLix.fallen(level) || storm <= 0) return;
        // Storm 1 in full rain gives amount 1, which turns the fog colour exactly into SAND; with
        // no rain the colour is unchanged.
        float amount = storm * level.getRainLevel(event.getPartialTick());
        event.setRed(Mth.lerp(amount, event.getRed(), SAND[0]));
        event.setGreen(Mth.lerp(amount, event.getGreen(), SAND[1]));
        event.setBlue(Mth.lerp(amount, event.getBlue(), SAND[2]));
    }

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null || !SelroLix.fallen(level)) {
            // Clearing here makes a newly loaded or newly fallen world start with no storm rather
            // than a leftover one.
            storm = 0;
            return;
        }
        boolean desert = level.getBiome(mc.player.blockPosition()).is(Region.DESERT.biome);
        storm = Mth.clamp(storm + (desert ? 0.02F : -0.02F), 0.0F, 1.0F);
        // Partial tick 1 reads the rain level at the end of the current tick.
        float rain = storm * level.getRainLevel(1);
        // The storm ramp above keeps running while the game is paused; only the particles are
        // skipped, as is any rain strength of 0.05 or less.
        if (rain <= 0.05F || mc.isPaused()) return;

        RandomSource random = level.getRandom();
        var dust = new BlockParticleOption(ParticleTypes.FALLING_DUST, Blocks.SAND.defaultBlockState());
        // The count scales with strength: 0.5 gives 20 attempts per tick, at most 40.
        for (int i = 0, n = (int) (40 * rain); i < n; i++) {
            // Dust is scattered over a 24 by 24 square centred on the player, from one block below
            // the feet to five above.
            double x = mc.player.getX() + (random.nextDouble() - 0.5) * 24;
            double y = mc.player.getY() + random.nextDouble() * 6 - 1;
            double z = mc.player.getZ() + (random.nextDouble() - 0.5) * 24;
            // Positions under cover are dropped, so dust falls only in the open and the visible
            // count can be below n.
            if (level.canSeeSky(BlockPos.containing(x, y, z))) {
                level.addParticle(dust, x, y, z, 0, 0, 0);
            }
        }
    }
}
