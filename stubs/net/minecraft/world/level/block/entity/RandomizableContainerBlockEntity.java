// Stand-in (stubs/): Minecraft's RandomizableContainerBlockEntity (slots filled from a loot table when opened), only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/**
 * A container base that holds a loot table in place of items until a slot is first touched, and
 * then rolls the table into the slots.
 */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity implements RandomizableContainer {
    protected @Nullable ResourceKey<LootTable> lootTable;
    protected long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override public void setLootTable(@Nullable ResourceKey<LootTable> table) { this.lootTable = table; }

    @Override public void setLootTableSeed(long seed) { this.lootTableSeed = seed; }

    /** Rolls the table into the slots once, the first time they are opened or read in a server level; then the table is gone. */
    private void unpackLootTable() {
        // The loot context carries only the origin and no player. Unlike Minecraft, the opener's
        // luck never counts and no loot trigger fires for them.
        if (lootTable == null || !(level instanceof ServerLevel server)) return;
        ResourceKey<LootTable> table = lootTable;
        lootTable = null;
        LootParams params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition))
                .create(LootContextParamSets.CHEST);
        server.getServer().reloadableRegistries().getLootTable(table)
                .fill(this, params, lootTableSeed == 0L ? server.getRandom().nextLong() : lootTableSeed);
        setChanged();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable();
        return super.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable();
        super.setItem(slot, stack);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        unpackLootTable();
        return super.removeItem(slot, count);
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (lootTable != null) {
            output.putString("LootTable", lootTable.identifier().toString());
            if (lootTableSeed != 0L) output.putLong("LootTableSeed", lootTableSeed);
        } else {
            saveItems(output, getItems());
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        lootTable = input.getString("LootTable").map(s -> ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(s))).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
        if (lootTable == null) loadItems(input, getItems());
    }
}
