// Stand-in (stubs/): Minecraft's BrushableBlockEntity (suspicious sand), only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootTable;
import org.jspecify.annotations.Nullable;

/**
 * Keeps a suspicious block's loot table key and seed for saving. Minecraft also stores the held
 * item, but here the item is never saved or loaded.
 */
public class BrushableBlockEntity extends BlockEntity {
    private ItemStack item = ItemStack.EMPTY;
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public BrushableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.BRUSHABLE_BLOCK, pos, state);
    }

    public ItemStack getItem() { return item; }

    public void setLootTable(ResourceKey<LootTable> table, long seed) {
        this.lootTable = table;
        this.lootTableSeed = seed;
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        if (lootTable != null) {
            output.putString("LootTable", lootTable.identifier().toString());
            output.putLong("LootTableSeed", lootTableSeed);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        lootTable = input.getString("LootTable").map(s -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(s))).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
    }
}
