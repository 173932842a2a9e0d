// Stand-in (stubs/): the nookworks mod's IfMirrors (where the If's mirror stands), only the members the mod calls.
package dev.nookworks.ifworld;

import dev.nookworks.registry.ModTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

public final class IfMirrors {
    /** Records a mirror just placed at {@code at} (its lower half) as the If's mirror. */
    public static void placed(ServerLevel level, BlockPos at) {
        IfWorld.get(level.getServer()).setMirror(at);
    }

    /** The recorded mirror if a whole mirror still stands there, else null. */
    public static BlockPos standing(ServerLevel level) {
        BlockPos at = IfWorld.get(level.getServer()).ifMirror();
        return at != null && standsAt(level, at) ? at : null;
    }

    /** Whether a mirror's lower half is at {@code at} with its upper half above it. */
    public static boolean standsAt(Level level, BlockPos at) {
        BlockState lower = level.getBlockState(at);
        BlockState upper = level.getBlockState(at.above());
        return lower.is(ModTravel.IF_MIRROR.get()) && lower.getValue(IfMirrorBlock.HALF) == DoubleBlockHalf.LOWER
            && upper.is(ModTravel.IF_MIRROR.get()) && upper.getValue(IfMirrorBlock.HALF) == DoubleBlockHalf.UPPER;
    }

    private IfMirrors() {}
}
