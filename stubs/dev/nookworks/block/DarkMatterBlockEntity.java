// Stand-in (stubs/): the nookworks mod's dark matter block entity (found by selrolix's Sanctuary), only the members the mod calls.
package dev.nookworks.block;

import dev.nookworks.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DarkMatterBlockEntity extends BlockEntity {
    public DarkMatterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DARK_MATTER.get(), pos, state);
    }
}
