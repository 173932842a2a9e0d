// Stand-in (stubs/): Minecraft's BlockEntity (data kept at one block position), only the members the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    private BlockState blockState;
    protected @Nullable Level level;
    protected boolean remove;
    private @Nullable CompoundTag persistentData;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { this.blockState = state; }

    public void setLevel(Level level) { this.level = level; }

    public boolean isRemoved() { return remove; }

    public void setRemoved() { remove = true; }

    public void clearRemoved() { remove = false; }

    /** Marks the chunk as changed; nothing more is needed here. */
    public void setChanged() {
    }

    protected void loadAdditional(ValueInput input) {
    }

    /** Writes the non-empty stacks with their slot numbers under "Items". */
    protected static void saveItems(ValueOutput output, java.util.List<net.minecraft.world.item.ItemStack> items) {
        net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmpty()) continue;
            net.minecraft.nbt.Tag written = net.minecraft.world.item.ItemStack.CODEC.write(items.get(i));
            if (!(written instanceof CompoundTag stack)) continue;
            stack.putByte("Slot", (byte) i);
            list.add(stack);
        }
        output.store("Items", com.mojang.serialization.Codec.of(l -> l, t -> t), list);
    }

    /** Reads back what saveItems wrote; slots not in the list are emptied. */
    protected static void loadItems(ValueInput input, java.util.List<net.minecraft.world.item.ItemStack> items) {
        for (int i = 0; i < items.size(); i++) items.set(i, net.minecraft.world.item.ItemStack.EMPTY);
        input.read("Items", com.mojang.serialization.Codec.of(t -> t, t -> t)).flatMap(net.minecraft.nbt.Tag::asList).ifPresent(list -> {
            for (net.minecraft.nbt.Tag t : list) {
                if (!(t instanceof CompoundTag stack)) continue;
                int slot = stack.getByteOr("Slot", (byte) 0) & 255;
                if (slot < items.size()) items.set(slot, net.minecraft.world.item.ItemStack.CODEC.read(stack));
            }
        });
    }

    protected void saveAdditional(ValueOutput output) {
    }

    /** NeoForge's free-form data kept with the block entity (saved as "NeoForgeData"). */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public final void loadWithComponents(ValueInput input) {
        if (input instanceof TagValueInput tagged) persistentData = tagged.tag().getCompound("NeoForgeData").orElse(null);
        loadAdditional(input);
    }

    /** The block entity's data with its id and position. */
    private CompoundTag withPersistent(CompoundTag tag) {
        if (persistentData != null && !persistentData.isEmpty()) tag.put("NeoForgeData", persistentData.copy());
        return tag;
    }

    /**
     * Minecraft's saveWithoutMetadata takes the registry lookup and writes with it; this stub
     * takes no argument and writes without context.
     */
    public final CompoundTag saveWithoutMetadata() {
        TagValueOutput out = TagValueOutput.createWithoutContext();
        saveAdditional(out);
        return withPersistent(out.buildResult());
    }
}
