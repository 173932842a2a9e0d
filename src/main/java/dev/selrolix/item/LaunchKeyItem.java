package dev.selrolix.item;

import dev.selrolix.ending.LostKeys;
import dev.selrolix.registry.ZwItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityInvulnerabilityCheckEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;

/**
 * The Launch Key. Its item entity never despawns and ignores all damage that doesn't
 * {@linkplain DamageTypeTags#BYPASSES_INVULNERABILITY bypass invulnerability}; every other way a
 * key can be destroyed is reported to {@link LostKeys}.
 */
@EventBusSubscriber(modid = "selrolix")
public class LaunchKeyItem extends Item {

    /** Entity tag marking a mob that carries a key. */
    public static final String HOLDER = "selrolix_key_holder";

    public LaunchKeyItem(Properties properties) {
        super(properties);
    }

    /** Never despawns. */
    @Override
    public int getEntityLifespan(ItemStack stack, Level level) {
        return Integer.MAX_VALUE;
    }

    /**
     * True only for an item entity whose stack is a launch key. A mob carrying keys in its
     * equipment is not matched here; onDeath and onHolderDrops handle those.
     */
    static boolean key(Entity entity) {
        return entity instanceof ItemEntity item && item.getItem().is(ZwItems.LAUNCH_KEY.get());
    }

    /** Anything that doesn't bypass invulnerability can't hurt a dropped key. */
    @SubscribeEvent
    static void onHurt(EntityInvulnerabilityCheckEvent event) {
        // Damage tagged as bypassing invulnerability still gets through, so such a key can be
        // destroyed, and onGone then counts it as lost.
        if (key(event.getEntity()) && !event.getSource().is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            event.setInvulnerable(true);
        }
    }

    /**
     * A dropped key has left the level. If it was destroyed while still holding items, those keys
     * are lost.
     */
    @SubscribeEvent
    static void onGone(EntityLeaveLevelEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level) || !key(event.getEntity())) return;

        var removal = event.getEntity().getRemovalReason();
        var carried = ((ItemEntity) event.getEntity()).getItem();
        // Reasons that don't destroy, such as unloading or changing dimension, keep the keys in
        // play. An empty stack means they were picked up or merged into another item entity, so
        // nothing is lost.
        if (removal == null || !removal.shouldDestroy() || carried.isEmpty()) return; // it traveled

        LostKeys.lost(level.getServer(), carried.getCount());
    }

    /**
     * A mob died with keys equipped while mob drops are off, so the keys vanish with it.
     */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof Mob mob) || !(mob.level() instanceof ServerLevel level)) return;
        if (level.getGameRules().get(GameRules.MOB_DROPS)) return; // the keys drop as items instead

        var carried = 0;
        // Every slot is summed, so keys in both hands and in armour slots all count toward one
        // loss.
        for (var slot : EquipmentSlot.VALUES) {
            var stack = mob.getItemBySlot(slot);
            if (stack.is(ZwItems.LAUNCH_KEY.get())) carried += stack.getCount();
        }
        if (carried > 0) LostKeys.lost(level.getServer(), carried);
    }

    /**
     * A {@link #HOLDER} dying below y 396 doesn't drop its keys: they are taken out of the drops,
     * emptied and counted as lost.
     */
    @SubscribeEvent
    static void onHolderDrops(LivingDropsEvent event) {
        if (!event.getEntity().entityTags().contains(HOLDER)) return;
        if (!(event.getEntity().level() instanceof ServerLevel level)) return;
        // At or above y 396 the drops are left untouched.
        if (event.getEntity().getY() >= 396.0) return;

        event.getDrops().removeIf(item -> {
            if (!item.getItem().is(ZwItems.LAUNCH_KEY.get())) return false;
            LostKeys.lost(level.getServer(), item.getItem().getCount());
            // Emptying the stack keeps onGone, which skips empty stacks, from counting these keys
            // a second time.
            item.setItem(ItemStack.EMPTY);
            return true;
        });
    }
}
