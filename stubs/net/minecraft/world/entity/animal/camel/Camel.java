// Stand-in (stubs/): net.minecraft.world.entity.animal.camel.Camel, only the members the mod calls.
package net.minecraft.world.entity.animal.camel;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** The camel. */
public class Camel extends AbstractHorse {
    public Camel(EntityType<? extends Camel> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createBaseHorseAttributes().add(Attributes.MAX_HEALTH, 32.0).add(Attributes.MOVEMENT_SPEED, 0.09F)
                .add(Attributes.JUMP_STRENGTH, 0.42).add(Attributes.STEP_HEIGHT, 1.5);
    }

    @Override public boolean isFood(ItemStack stack) { return stack.is(Items.CACTUS); }
    /**
     * Always null in this stub; in the game two camels breed a baby camel.
     */
    @Override public @Nullable Camel getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }
}
