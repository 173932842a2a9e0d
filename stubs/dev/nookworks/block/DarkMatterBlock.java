// Stand-in (stubs/): the nookworks mod's dark matter block (nookworks:dark_matter, looked up by id by selrolix), only the members the mod calls.
package dev.nookworks.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class DarkMatterBlock extends BaseEntityBlock {
    public DarkMatterBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new DarkMatterBlockEntity(pos, state);
    }
}
