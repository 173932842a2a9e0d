// Stand-in (stubs/): the nookworks mod's IronPotBlock (an iron pot turned to a horizontal facing), only the members the mod calls.
package dev.nookworks.cooking;

import dev.nookworks.block.FacingBlock;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class IronPotBlock extends FacingBlock {
    public IronPotBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
