package dev.selrolix.world;

import net.minecraft.core.BlockPos;

import org.jspecify.annotations.Nullable;

/**
 * Institute sites: at most one per 8x8 group of cells, in city or settlement regions,
 * away from spawn, the ascent and the capital.
 */
public final class Institute {
    /** Chance that a group of cells has a site, in percent. */
    public static final int CHANCE = 45;

    /** Whether cell (bx, bz) is its group's site and is clear of the ascent and the capital. */
    public static boolean at(long seed, int bx, int bz) {
        // floorDiv keeps negative cells in the right group: cell -1 is in group -1.
        long[] site = site(seed, Math.floorDiv(bx, 8), Math.floorDiv(bz, 8));
        return site != null && site[0] == bx && site[1] == bz
                && !Ascent.near(seed, bx * 80, bz * 80, 80)
                && !Capital.near(seed, bx * 80, bz * 80, 80, 8);
    }

    /** A group's site as {bx, bz}, or null where it has none. */
    public static long @Nullable [] site(long seed, int qx, int qz) {
        long h = Town.hash(seed, qx, qz, 120L);
        if (Math.floorMod(h, 100) >= CHANCE) return null;
        // Offsets 1 to 6 keep sites off a group's edge cells 0 and 7. Sites in neighbouring groups
        // are therefore at least 3 cells apart.
        int bx = qx * 8 + 1 + (int) Math.floorMod(h >> 8, 6);
        int bz = qz * 8 + 1 + (int) Math.floorMod(h >> 20, 6);
        // No site within 3 cells of the origin on both axes.
        if (Math.abs(bx) <= 3 && Math.abs(bz) <= 3) return null;
        Region region = Region.of(seed, bx, bz);
        if (region != Region.CITY && region != Region.SETTLEMENT) return null;
        return new long[] {bx, bz};
    }

    /**
     * The centre of the nearest site to a position, searched in widening rings of groups
     * up to the given count; null if no site was found.
     */
    public static @Nullable BlockPos nearest(long seed, int x, int z, int cells) {
        // Block coordinates become 80-block cells, then groups of 8 cells.
        int qx0 = Math.floorDiv(Math.floorDiv(x, 80), 8);
        int qz0 = Math.floorDiv(Math.floorDiv(z, 80), 8);
        BlockPos best = null;
        double nearest = Double.MAX_VALUE;
        for (int r = 0; r <= cells; r++) {
            for (int qx = qx0 - r; qx <= qx0 + r; qx++) {
                for (int qz = qz0 - r; qz <= qz0 + r; qz++) {
                    // Only the groups on the edge of ring r are visited.
                    if (Math.max(Math.abs(qx - qx0), Math.abs(qz - qz0)) != r) continue;
                    long[] site = site(seed, qx, qz);
                    if (site == null || !at(seed, (int) site[0], (int) site[1])) continue;
                    int cx = (int) site[0] * 80 + 40;
                    int cz = (int) site[1] * 80 + 40;
                    double d = (double) (cx - x) * (cx - x) + (double) (cz - z) * (cz - z);
                    if (d < nearest) { nearest = d; best = new BlockPos(cx, 63, cz); }
                }
            }
            // A site found in ring 0 is checked against ring 1 too, since a neighbouring group's
            // site can be closer. After that the search stops, so farther rings are not compared.
            if (best != null && r >= 1) return best;
        }
        return best;
    }

    private Institute() {
    }
}
