/*
 * Logs the client frame rate every 20th client tick, only when the selrolix.fpsLog system property
 * is true and a level is loaded.
 */
package dev.selrolix.client;

import dev.selrolix.SelroLix;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/** Opt-in (-Dselrolix.fpsLog=true) FPS logging, once every 20 client ticks while in a world. */
@EventBusSubscriber(modid = "selrolix", value = Dist.CLIENT)
public final class FpsLog {
    private static final boolean ON = Boolean.getBoolean("selrolix.fpsLog");
    private static int ticks;

    @SubscribeEvent
    static void onTick(ClientTickEvent.Post event) {
        // Because of the short-circuit, ticks only counts while logging is on, and it keeps
        // counting outside a world, so the level check gates only the log line.
        if (ON && ++ticks % 20 == 0 && Minecraft.getInstance().level != null) {
            SelroLix.LOGGER.info("[fps] {}", Minecraft.getInstance().getFps());
        }
    }

    private FpsLog() {}
}
