package dev.selrolix.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemStackTemplate;

import org.jspecify.annotations.Nullable;

/**
 * A vial that loses one point of durability each time it is used in a craft.
 */
public class VandalBloodItem extends Item {

    public static final int USES = 16;

    public VandalBloodItem(Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance itemInstance) {
        // Anything that isn't an ItemStack keeps the default remainder.
        if (!(itemInstance instanceof ItemStack instance)) return super.getCraftingRemainder(itemInstance);

        // A single-item copy leaves the crafting stack unchanged, and each craft adds one damage.
        // For example, with a max damage of 16, a vial at 15 returns nothing.
        var left = instance.copyWithCount(1);
        left.setDamageValue(left.getDamageValue() + 1);
        // An exhausted vial leaves nothing behind.
        return left.getDamageValue() >= left.getMaxDamage() ? null : ItemStackTemplate.fromNonEmptyStack(left);
    }
}
