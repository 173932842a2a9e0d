// Stand-in (stubs/): Minecraft's PotionItem (a drinkable potion), only what drinking needs.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.Level;

/**
 * A drinkable potion. The stand-in has no hold-to-use, so a use drinks it at once: its effects
 * are applied (instantaneous ones right away, with the drinker as source and owner) and the
 * bottle is left empty.
 */
public class PotionItem extends Item {

    public PotionItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        PotionContents contents = stack.getOrDefault(DataComponents.POTION_CONTENTS, PotionContents.EMPTY);
        if (level instanceof ServerLevel server) {
            for (MobEffectInstance effect : contents.getAllEffects()) {
                MobEffect kind = effect.getEffect().value();
                if (kind.isInstantenous()) {
                    kind.applyInstantaneousEffect(server, player, player, player, effect.getAmplifier(), 1.0);
                } else {
                    player.addEffect(effect);
                }
            }
        }
        if (player.hasInfiniteMaterials()) return InteractionResult.SUCCESS;
        stack.shrink(1);
        if (stack.isEmpty()) player.setItemInHand(hand, new ItemStack(Items.GLASS_BOTTLE));
        else player.getInventory().placeItemBackInInventory(new ItemStack(Items.GLASS_BOTTLE));
        return InteractionResult.SUCCESS;
    }
}
