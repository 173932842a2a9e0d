package dev.selrolix;

import dev.selrolix.registry.ZwEffects;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.brewing.PlayerBrewedPotionEvent;
import net.neoforged.neoforge.event.brewing.PotionBrewEvent;

/**
 * Awards and checks this mod's advancements, and marks brewed suppressants so
 * the player who takes them off the stand is awarded "brewed".
 */
@EventBusSubscriber(modid = SelroLix.MODID)
public final class ZwAdvancements {

    /**
     * Grant one of this mod's advancements, if it exists.
     *
     * @param player the recipient
     * @param name the advancement, without the namespace
     */
    public static void award(ServerPlayer player, String name) {
        // An unknown name is ignored, so a missing advancement never throws. This needs the
        // player's level to have a server.
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(SelroLix.id(name));
        if (advancement != null) {
            // Only the criterion named "awarded" is granted.
            player.getAdvancements().award(advancement, "awarded");
        }
    }

    /**
     * Whether the player already holds one.
     *
     * @param player the one we are asking about
     * @param name the advancement, without the namespace
     * @return whether they hold it
     */
    public static boolean has(ServerPlayer player, String name) {
        AdvancementHolder advancement = player.level().getServer().getAdvancements()
                .get(SelroLix.id(name));
        // An advancement that does not exist counts as not held.
        return advancement != null
                && player.getAdvancements().getOrStartProgress(advancement).isDone();
    }

    /**
     * A brew has finished; every suppressant in the stand is marked as brewed.
     *
     * @param event the finished brew
     */
    @SubscribeEvent
    static void onBrew(PotionBrewEvent.Post event) {
        // Post fires once brewing is done, so the slots hold the results. Items that are not
        // suppressants are left untouched.
        for (int i = 0; i < event.getLength(); i++) {
            if (ZwEffects.isSuppressant(event.getItem(i))) {
                ZwEffects.brewed(event.getItem(i));
            }
        }
    }

    /**
     * A potion has been taken off the stand; a brewed suppressant earns "brewed".
     *
     * @param event who took it, and what
     */
    @SubscribeEvent
    static void onBrewed(PlayerBrewedPotionEvent event) {
        // Only a suppressant that onBrew marked earns this, so one obtained any other way earns
        // nothing.
        if (event.getEntity() instanceof ServerPlayer player
                && ZwEffects.isSuppressant(event.getStack())
                && ZwEffects.isBrewed(event.getStack())) {
            award(player, "brewed");
        }
    }

    private ZwAdvancements() {}
}
