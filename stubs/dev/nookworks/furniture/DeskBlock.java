// Stand-in (stubs/): the nookworks mod's DeskBlock (joins the desks beside it), only the members the mod calls.
package dev.nookworks.furniture;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DeskBlock extends Block {
    private static final Map<Direction, BooleanProperty> JOINED = new EnumMap<>(Direction.class);

    static {
        for (Direction d : Direction.Plane.HORIZONTAL) JOINED.put(d, BooleanProperty.create("joined_" + d.getSerializedName()));
    }

    /** Whether the desk is joined to the one on side {@code side} (horizontal sides only). */
    public static BooleanProperty joined(Direction side) {
        BooleanProperty property = JOINED.get(side);
        if (property == null) throw new IllegalArgumentException("a desk joins only horizontally: " + side);
        return property;
    }

    public DeskBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = stateDefinition.any();
        for (BooleanProperty p : JOINED.values()) state = state.setValue(p, false);
        registerDefaultState(state);
    }

    /** Turned or mirrored, each join moves with its side. */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        BlockState turned = state;
        for (Direction d : JOINED.keySet()) turned = turned.setValue(JOINED.get(rotation.rotate(d)), state.getValue(JOINED.get(d)));
        return turned;
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        BlockState turned = state;
        for (Direction d : JOINED.keySet()) turned = turned.setValue(JOINED.get(mirror.mirror(d)), state.getValue(JOINED.get(d)));
        return turned;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty p : JOINED.values()) builder.add(p);
    }
}
