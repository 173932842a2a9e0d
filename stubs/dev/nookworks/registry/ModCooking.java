// Stand-in (stubs/): the nookworks mod's ModCooking (cooking blocks), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.cooking.IronPotBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class ModCooking {
    public static final Supplier<Block> IRON_POT = Reg.block("iron_pot", IronPotBlock::new);

    private ModCooking() {}
}
