package dev.selrolix.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Raven perches on the capital's tall buildings, computed from the site
 *  and cached for the last seed asked for. */
public final class CapitalRoosts {

    /** The perches with the seed they belong to, swapped as one object. */
    private record Known(long seed, List<BlockPos> roosts) {}
    private static volatile Known known;

    /** Every raven perch of the site. */
    public static List<BlockPos> of(long seed) {
        // The field is read once, so the seed test and the list handed back come from the same
        // object. Threads that miss at once each compute, and the last write stays.
        Known last = known;
        if (last != null && last.seed() == seed) return last.roosts();
        Capital.Site s = Capital.site(seed);
        List<BlockPos> roosts = new ArrayList<>();
        // The top of the castle keep.
        double g = s.gate(0) + Math.PI;
        double f = CapitalCastle.KEEP_F;
        int keepTop = 184;
        // A distance of -12 along the reversed angle puts the keep top 12 blocks from the centre
        // toward gate 0.
        roosts.add(BlockPos.containing(s.x() + Math.cos(g) * f, keepTop, s.z() + Math.sin(g) * f));
        // Four of the ten towers, spread around the castle ring.
        for (int k = 0; k < CapitalCastle.TOWERS; k += 3) {
            // k of 0, 3, 6 and 9 picks four of ten towers, offset π/10, which is half a tower
            // step.
            double ta = g + Math.PI / CapitalCastle.TOWERS + 2 * Math.PI * k / CapitalCastle.TOWERS;
            double tr = 39.5;
            roosts.add(BlockPos.containing(s.x() + Math.cos(ta) * tr, 139,
                    s.z() + Math.sin(ta) * tr));
        }
        // The cathedral: the middle of the nave roof and a pair of front towers.
        CapitalLandmarks.Frame c = CapitalLandmarks.cathedral(s);
        Direction in = c.front().getOpposite(), side = c.front().getClockWise();
        int mid = 35;
        // 35 blocks back from the front, at 50 above the cathedral's level.
        roosts.add(new BlockPos(c.x() + in.getStepX() * mid, c.level() + 50,
                c.z() + in.getStepZ() * mid));
        for (int b = -1; b <= 1; b += 2) {
            int off = b * 8;
            // 4 blocks in and 8 to either side, at 58 above.
            roosts.add(new BlockPos(c.x() + in.getStepX() * 4 + side.getStepX() * off,
                    c.level() + 58, c.z() + in.getStepZ() * 4 + side.getStepZ() * off));
        }
        // The hall: its roof just behind the front.
        CapitalLandmarks.Frame h = CapitalLandmarks.hall(s);
        Direction hin = h.front().getOpposite();
        roosts.add(new BlockPos(h.x() + hin.getStepX() * 3, h.level() + 44, h.z() + hin.getStepZ() * 3));
        // The immutable copy is handed to every caller, so no caller can change the cache.
        List<BlockPos> result = List.copyOf(roosts);
        known = new Known(seed, result);
        return result;
    }

    private CapitalRoosts() {}
}
