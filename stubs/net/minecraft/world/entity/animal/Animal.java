// Stand-in (stubs/): net.minecraft.world.entity.animal.Animal, only the members the mod calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An animal that may be fed and bred. */
public abstract class Animal extends AgeableMob {
    private int inLove;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public abstract boolean isFood(ItemStack stack);

    public boolean isInLove() { return inLove > 0; }

    public boolean canMate(Animal partner) {
        return partner != this && partner.getClass() == getClass() && isInLove() && partner.isInLove();
    }

    /** Feeding puts an adult in love for 600 ticks. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // Unlike the game, a fed baby does not grow faster here, and an adult on its breeding
        // cooldown still falls in love.
        if (isFood(held) && !isBaby() && !isInLove()) {
            if (!player.isCreative()) held.shrink(1);
            inLove = 600;
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        if (inLove > 0) inLove--;
    }
}
