// Stand-in (stubs/): net.minecraft.world.entity.projectile.arrow.Arrow, only the members the mod calls.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** The plain arrow. */
public class Arrow extends AbstractArrow {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    /**
     * Carries no potion effects, unlike the game's tipped arrows.
     */
    public Arrow(Level level, LivingEntity owner, ItemStack pickup, @Nullable ItemStack weapon) {
        super(EntityTypes.ARROW, owner, level, pickup, weapon);
    }
}
