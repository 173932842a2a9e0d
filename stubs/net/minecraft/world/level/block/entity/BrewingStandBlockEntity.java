// Stand-in (stubs/): Minecraft's BrewingStandBlockEntity, only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BrewingStandBlockEntity extends BaseContainerBlockEntity {
    /** Slots 0 to 2 hold the bottles, 3 the ingredient, 4 the fuel. */
    private final NonNullList<ItemStack> items = NonNullList.withSize(5, ItemStack.EMPTY);

    public BrewingStandBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BREWING_STAND, pos, state);
    }

    @Override
    protected NonNullList<ItemStack> getItems() { return items; }

    /** Ticks of brewing left (0: not brewing) and the fuel a blaze powder gives (20 brews). */
    private int brewTime, fuel;

    @Override
    protected void saveAdditional(ValueOutput output) {
        saveItems(output, items);
        output.putInt("BrewTime", brewTime);
        output.putInt("Fuel", fuel);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        loadItems(input, items);
        brewTime = input.getIntOr("BrewTime", 0);
        fuel = input.getIntOr("Fuel", 0);
    }

    /**
     * The container mixes only: gunpowder makes potions splash potions, dragon's breath makes splash
     * potions lingering, keeping what is in them. A brew takes 400 ticks and one fuel; the bottles
     * are then told to the game (PotionBrewEvent.Post).
     */
    public static void serverTick(net.minecraft.world.level.Level level, BlockPos pos, BlockState state, BrewingStandBlockEntity stand) {
        if (stand.fuel <= 0 && stand.items.get(4).is(net.minecraft.world.item.Items.BLAZE_POWDER)) {
            stand.items.get(4).shrink(1);
            stand.fuel = 20;
        }
        boolean brewable = false;
        for (int i = 0; i < 3; i++) brewable |= !mix(stand.items.get(i), stand.items.get(3)).isEmpty();
        if (!brewable) {
            stand.brewTime = 0;
        } else if (stand.brewTime > 0) {
            if (--stand.brewTime == 0) {
                for (int i = 0; i < 3; i++) {
                    ItemStack made = mix(stand.items.get(i), stand.items.get(3));
                    if (!made.isEmpty()) stand.items.set(i, made);
                }
                stand.items.get(3).shrink(1);
                net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.brewing.PotionBrewEvent.Post(stand.items));
                stand.setChanged();
            }
        } else if (stand.fuel > 0) {
            stand.fuel--;
            stand.brewTime = 400;
        }
    }

    /** The bottle the ingredient makes of this one, or empty. */
    private static ItemStack mix(ItemStack bottle, ItemStack ingredient) {
        net.minecraft.world.item.Item made = bottle.is(net.minecraft.world.item.Items.POTION) && ingredient.is(net.minecraft.world.item.Items.GUNPOWDER) ? net.minecraft.world.item.Items.SPLASH_POTION
                : bottle.is(net.minecraft.world.item.Items.SPLASH_POTION) && ingredient.is(net.minecraft.world.item.Items.DRAGON_BREATH) ? net.minecraft.world.item.Items.LINGERING_POTION : null;
        if (made == null) return ItemStack.EMPTY;
        ItemStack out = new ItemStack(made);
        out.set(net.minecraft.core.component.DataComponents.POTION_CONTENTS, bottle.get(net.minecraft.core.component.DataComponents.POTION_CONTENTS));
        return out;
    }
}
