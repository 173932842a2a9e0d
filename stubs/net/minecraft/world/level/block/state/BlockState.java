// Stand-in (stubs/): Minecraft's BlockState (a block with its property values), only the members the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A block plus its property values. Reads go to the block or its Properties, and setValue asks the
 * definition for the state with one value changed.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    @SuppressWarnings({"unchecked", "rawtypes"})
    BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<?, ?> definition) {
        this.block = block;
        this.values = values;
        this.definition = (StateDefinition) definition;
    }

    public Block getBlock() { return block; }

    /** A player uses this block with the stack in hand (the console's "use x y z" goes through here). */
    public net.minecraft.world.InteractionResult useItemOn(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    /** A player uses this block when the stack in hand does not act on it. */
    public net.minecraft.world.InteractionResult useWithoutItem(net.minecraft.world.level.Level level,
            net.minecraft.world.entity.player.Player player, net.minecraft.world.phys.BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void entityInside(net.minecraft.world.level.Level level, net.minecraft.core.BlockPos pos, net.minecraft.world.entity.Entity entity) {
        block.entityInside(this, level, pos, entity);
    }

    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) { return block.builtInRegistryHolder().is(tag); }

    public boolean isAir() { return block.properties().isAir; }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public Map<Property<?>, Comparable<?>> getValues() { return values; }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        if (values.get(property).equals(value)) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return definition.state(next);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) { return getShape(level, pos, CollisionContext.empty()); }

    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.getShape(this, level, pos, context);
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return getCollisionShape(level, pos, CollisionContext.empty());
    }

    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos, CollisionContext context) {
        return block.getCollisionShape(this, level, pos, context);
    }

    /** Sturdy when the collision shape covers the whole face on that side. */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) {
        // Minecraft tests the shape of the face itself, but here only the bounding box of the
        // whole collision shape is checked. So a shape whose box fills the cube, such as an L of
        // two slabs, counts as sturdy on every face.
        VoxelShape shape = getCollisionShape(level, pos);
        if (shape.isEmpty()) return false;
        var box = shape.bounds();
        double eps = 1.0e-6;
        return switch (face.getAxis()) {
            case X -> box.minY <= eps && box.maxY >= 1 - eps && box.minZ <= eps && box.maxZ >= 1 - eps
                    && (face == Direction.EAST ? box.maxX >= 1 - eps : box.minX <= eps);
            case Y -> box.minX <= eps && box.maxX >= 1 - eps && box.minZ <= eps && box.maxZ >= 1 - eps
                    && (face == Direction.UP ? box.maxY >= 1 - eps : box.minY <= eps);
            case Z -> box.minX <= eps && box.maxX >= 1 - eps && box.minY <= eps && box.maxY >= 1 - eps
                    && (face == Direction.SOUTH ? box.maxZ >= 1 - eps : box.minZ <= eps);
        };
    }

    public boolean isValidSpawn(BlockGetter level, BlockPos pos, net.minecraft.world.entity.EntityType<?> type) {
        return block.properties().isValidSpawn.test(this, level, pos, type);
    }

    public boolean canBeReplaced() { return block.canBeReplaced(this); }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.properties().destroyTime; }

    public int getLightEmission() { return block.properties().lightEmission.applyAsInt(this); }

    public boolean hasBlockEntity() { return block instanceof EntityBlock; }

    public FluidState getFluidState() { return block.getFluidState(this); }

    public boolean blocksMotion() { return block.properties().hasCollision && !isAir(); }

    public boolean canOcclude() { return block.properties().canOcclude; }

    public boolean isRedstoneConductor(BlockGetter level, BlockPos pos) {
        return block.properties().isRedstoneConductor.test(this, level, pos);
    }

    public boolean isSuffocating(BlockGetter level, BlockPos pos) {
        return block.properties().isSuffocating.test(this, level, pos);
    }

    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }

    public BlockState mirror(Mirror mirror) { return block.mirror(this, mirror); }

    @Override
    public String toString() {
        if (values.isEmpty()) return "Block{" + block + "}";
        StringBuilder b = new StringBuilder("Block{" + block + "}[");
        boolean first = true;
        for (Property<?> p : definition.getProperties()) {
            if (!first) b.append(',');
            first = false;
            b.append(p.getName()).append('=').append(name(p));
        }
        return b.append(']').toString();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String name(Property p) { return p.getName((Comparable) values.get(p)); }
}
