// Stand-in (stubs/): the nookworks mod's WallShelfBlock (hung facing out from its wall), only the members the mod calls.
package dev.nookworks.furniture;

import dev.nookworks.block.FacingBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class WallShelfBlock extends FacingBlock {
    public WallShelfBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
