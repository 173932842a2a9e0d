// Stand-in (stubs/): Minecraft's Block, only the members the mod calls.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Block base whose asItem looks up the item registered under the block's own id, unlike Minecraft,
 * which maps each block to the item made for it, and whose toString gives the bare id rather than
 * Minecraft's Block{id}.
 */
public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_CLIENT = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        this.stateDefinition = builder.create();
        registerDefaultState(stateDefinition.any());
    }

    /** The codec of this block's type. */
    protected MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) { this.defaultBlockState = state; }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    /** The default state with the values of every property it shares with {@code from}. */
    public BlockState withPropertiesOf(BlockState from) {
        BlockState state = defaultBlockState();
        for (var p : from.getProperties()) if (state.hasProperty(p)) state = copyValue(from, state, p);
        return state;
    }

    private static <T extends Comparable<T>> BlockState copyValue(BlockState from, BlockState to,
            net.minecraft.world.level.block.state.properties.Property<T> p) {
        return to.setValue(p, from.getValue(p));
    }

    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }

    /** A box in sixteenths of a block. */
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0);
    }

    public Holder<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(this); }

    /** The item registered under the block's id, or air. */
    @Override
    public Item asItem() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        Item item = id == null ? null : BuiltInRegistries.ITEM.getValue(id);
        return item != null ? item : net.minecraft.world.item.Items.AIR;
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
