// Stand-in (stubs/): Minecraft's BlockBehaviour (block settings and the overridable behaviour), only the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.block.state.properties.StairsShape;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import com.mojang.serialization.MapCodec;
import net.minecraft.nbt.CompoundTag;

/**
 * Default block behaviour and the settings builder that block classes take. The shape, use and
 * fluid defaults follow Minecraft, but rotate and mirror act on every block here, and the redstone
 * conductor default differs.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean hasCollision;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.hasCollision = properties.hasCollision;
    }

    public Properties properties() { return properties; }

    /** A block type's codec: writes nothing, reads a new block with default settings. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // Minecraft's simple codec keeps the block's properties. This one drops them, so decoding
        // never restores strength, sound or any other setting.
        return new MapCodec<>() {
            @Override public void write(B block, CompoundTag into) {}
            @Override public B read(CompoundTag from) { return factory.apply(Properties.of()); }
        };
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.block();
    }

    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return hasCollision ? getShape(state, level, pos, context) : Shapes.empty();
    }

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }

    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** An entity's box is inside this block's space (after it moved); most blocks do nothing. */
    protected void entityInside(BlockState state, Level level, BlockPos pos, net.minecraft.world.entity.Entity entity) {}

    /** Turns every property that has a direction: facings, axes, the four sides, 16-step rotations, rail lines. */
    protected BlockState rotate(BlockState state, Rotation rotation) {
        // Minecraft's default rotate returns the state unchanged and leaves turning to each block
        // class. This one turns every directional property of any block.
        if (rotation == Rotation.NONE) return state;
        BlockState out = state;
        for (Property<?> p : state.getProperties()) {
            Object v = state.getValue(p);
            // Of the rail shapes, only flat straight lines change here, and only on quarter turns.
            // Sloped and curved rails keep their shape, while Minecraft's rail blocks turn them
            // too.
            if (v instanceof Direction d) out = set(out, p, rotation.rotate(d));
            else if (v instanceof Direction.Axis axis && axis != Direction.Axis.Y && rotation != Rotation.CLOCKWISE_180)
                out = set(out, p, axis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
            else if (p == BlockStateProperties.ROTATION_16) out = set(out, p, rotation.rotate((Integer) v, 16));
            else if (v instanceof RailShape rail && rotation != Rotation.CLOCKWISE_180
                    && (rail == RailShape.NORTH_SOUTH || rail == RailShape.EAST_WEST))
                out = set(out, p, rail == RailShape.NORTH_SOUTH ? RailShape.EAST_WEST : RailShape.NORTH_SOUTH);
            else if (side(p) != null) out = set(out, p, state.getValue(sideProperty(state, p, rotation)));
        }
        return out;
    }

    /** Mirrors facings and the four sides, 16-step rotations, and turns handed shapes (stairs, hinges, chest halves) the other way. */
    protected BlockState mirror(BlockState state, Mirror mirror) {
        // Minecraft's default mirror also returns the state unchanged. This one flips every
        // block's handed properties itself.
        if (mirror == Mirror.NONE) return state;
        BlockState out = state;
        for (Property<?> p : state.getProperties()) {
            Object v = state.getValue(p);
            if (v instanceof Direction d) out = set(out, p, mirror.mirror(d));
            else if (p == BlockStateProperties.ROTATION_16) out = set(out, p, mirror.mirror((Integer) v, 16));
            else if (v instanceof StairsShape shape) out = set(out, p, switch (shape) {
                case INNER_LEFT -> StairsShape.INNER_RIGHT;
                case INNER_RIGHT -> StairsShape.INNER_LEFT;
                case OUTER_LEFT -> StairsShape.OUTER_RIGHT;
                case OUTER_RIGHT -> StairsShape.OUTER_LEFT;
                default -> shape;
            });
            else if (v instanceof DoorHingeSide hinge) out = set(out, p, hinge == DoorHingeSide.LEFT ? DoorHingeSide.RIGHT : DoorHingeSide.LEFT);
            else if (v instanceof ChestType type && type != ChestType.SINGLE) out = set(out, p, type == ChestType.LEFT ? ChestType.RIGHT : ChestType.LEFT);
            else if (side(p) != null && mirror.mirror(side(p)) != side(p)) {
                Property<?> from = sameKind(state, p, mirror.mirror(side(p)));
                if (from != null) out = set(out, p, state.getValue(from));
            }
        }
        return out;
    }

    /** The horizontal side a property is named after (north, east, south, west), if it is one. */
    private static @org.jspecify.annotations.Nullable Direction side(Property<?> p) {
        return switch (p.getName()) {
            case "north" -> Direction.NORTH;
            case "east" -> Direction.EAST;
            case "south" -> Direction.SOUTH;
            case "west" -> Direction.WEST;
            default -> null;
        };
    }

    /** The property of the same kind for another side, or null. */
    private static @org.jspecify.annotations.Nullable Property<?> sameKind(BlockState state, Property<?> p, Direction side) {
        for (Property<?> q : state.getProperties())
            if (side(q) == side && q.getValueClass() == p.getValueClass()) return q;
        return null;
    }

    /** After turning, side p takes the value the side turned onto it had. */
    private static Property<?> sideProperty(BlockState state, Property<?> p, Rotation rotation) {
        Direction source = switch (rotation) {
            case CLOCKWISE_90 -> side(p).getCounterClockWise();
            case CLOCKWISE_180 -> side(p).getOpposite();
            case COUNTERCLOCKWISE_90 -> side(p).getClockWise();
            default -> side(p);
        };
        Property<?> q = sameKind(state, p, source);
        return q != null ? q : p;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState set(BlockState state, Property p, Object value) {
        return p.getPossibleValues().contains(value) ? state.setValue(p, (Comparable) value) : state;
    }

    protected boolean canBeReplaced(BlockState state) { return properties.replaceable; }

    protected FluidState getFluidState(BlockState state) { return FluidState.EMPTY; }

    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean replaceable;
        boolean isAir;
        boolean noLootTable;
        PushReaction pushReaction = PushReaction.NORMAL;
        MapColor mapColor = MapColor.NONE;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.isFaceSturdy(l, p, Direction.UP) && s.getLightEmission() < 14;
        /**
         * Every block conducts redstone by default here, whereas Minecraft's default asks whether
         * the collision shape is a full block.
         */
        StatePredicate isRedstoneConductor = (s, l, p) -> true;
        // Only a block whose collision shape fills the whole cube suffocates.
        StatePredicate isSuffocating = (s, l, p) -> s.blocksMotion() && s.getCollisionShape(l, p).toAabbs().stream()
                .anyMatch(b -> b.minX <= 0 && b.minY <= 0 && b.minZ <= 0 && b.maxX >= 1 && b.maxY >= 1 && b.maxZ >= 1);

        public static Properties of() { return new Properties(); }

        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }

        public Properties noOcclusion() { canOcclude = false; return this; }

        public Properties noLootTable() { noLootTable = true; return this; }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0f, explosionResistance);
            return this;
        }

        public Properties strength(float strength) { return strength(strength, strength); }

        public Properties replaceable() { replaceable = true; return this; }

        public Properties air() { isAir = true; return this; }

        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }

        public Properties mapColor(MapColor color) { mapColor = color; return this; }

        public Properties sound(SoundType sound) { soundType = sound; return this; }

        public Properties lightLevel(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties isValidSpawn(StateArgumentPredicate<EntityType<?>> predicate) { isValidSpawn = predicate; return this; }

        public Properties isRedstoneConductor(StatePredicate predicate) { isRedstoneConductor = predicate; return this; }

        public Properties isSuffocating(StatePredicate predicate) { isSuffocating = predicate; return this; }
    }

    @FunctionalInterface
    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    @FunctionalInterface
    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }
}
