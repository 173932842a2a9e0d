// Stand-in (stubs/): the nookworks mod's ModTravel (travel blocks), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.ifworld.IfMirrorBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class ModTravel {
    /** The If mirror, two blocks high: the way home out of the If. */
    public static final Supplier<Block> IF_MIRROR = Reg.block("if_mirror", IfMirrorBlock::new);

    private ModTravel() {}
}
