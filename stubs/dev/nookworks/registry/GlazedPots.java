// Stand-in (stubs/): the nookworks mod's GlazedPots (glazed flower pots), only the members the mod calls.
package dev.nookworks.registry;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class GlazedPots {
    /** A glazed pot with nothing planted. */
    public static final Supplier<Block> EMPTY = Reg.block("glazed_pot");

    private GlazedPots() {}
}
