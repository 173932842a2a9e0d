/*
 * Checks Town's plan functions without a server, for two seeds over 13 by 13 cells of 80 blocks.
 * Lots must stay inside their cell, not overlap, lie on LOT ground and carry a building exactly
 * when their use is BUILDING. Paved avenue stretches must lie within six blocks of a cell border,
 * and no lot may cover them. A different seed, or a different first hash argument, must change the
 * result.
 */
package dev.selrolix.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The plan's rules, straight from Town for two seeds over a stretch of cells. */
class TownPlanTest {
    /**
     * Fixed seeds, so any failure repeats the same way.
     */
    private static final long[] SEEDS = {20261217L, -42L};

    @Test
    void lotsLieInsideTheirCellApartAndOnLotGround() {
        for (long seed : SEEDS) for (int bx = -6; bx <= 6; bx++) for (int bz = -6; bz <= 6; bz++) {
            List<Town.Lot> lots = Town.lots(seed, bx, bz);
            for (int i = 0; i < lots.size(); i++) {
                Town.Lot l = lots.get(i);
                int x = l.corner().getX(), z = l.corner().getZ(), n = l.size();
                // Cell bx covers x from bx*80 up to, but not including, bx*80+80; for bx -1 that
                // is -80 to -1, so a lot at x -10 of size 10 ends exactly on the bound and passes.
                assertTrue(x >= bx * 80 && z >= bz * 80 && x + n <= bx * 80 + 80 && z + n <= bz * 80 + 80, l.toString());
                // Two squares overlap only when their spans cross on both axes; each pair is
                // tested once, from the earlier lot.
                for (Town.Lot m : lots.subList(i + 1, lots.size()))
                    assertFalse(x < m.corner().getX() + m.size() && m.corner().getX() < x + n
                            && z < m.corner().getZ() + m.size() && m.corner().getZ() < z + n, l + " overlaps " + m);
                // Every third block of the lot is sampled, not every block.
                for (int dx = 0; dx < n; dx += 3) for (int dz = 0; dz < n; dz += 3)
                    assertEquals(Town.Ground.LOT, Town.ground(seed, x + dx, z + dz), l.toString());
                assertEquals(l.building().isPresent(), l.use() == Town.Use.BUILDING, l.toString());
            }
        }
    }

    @Test
    void pavedAvenuesRunBetweenTheCells() {
        int paved = 0;
        for (long seed : SEEDS) for (int line = -6; line <= 6; line++) for (int stretch = -6; stretch <= 6; stretch++) {
            if (Town.line(seed, true, line, stretch) != Town.Ground.STREET) continue;
            paved++;
            // The middle of the stretch's cell along z, away from any crossing street.
            int z = stretch * 80 + 40;
            int[] band = Town.band(seed, true, line, z);
            // The band must lie within six blocks either side of the cell border at x = line*80.
            assertTrue(band[0] >= line * 80 - 6 && band[1] <= line * 80 + 6, line + " " + stretch);
            for (int x = band[0]; x < band[1]; x++) {
                assertEquals(Town.Ground.STREET, Town.ground(seed, x, z));
                // That border lies between cells line-1 and line, so the lots of both neighbouring
                // cells are checked.
                for (int bx = line - 1; bx <= line; bx++) for (Town.Lot l : Town.lots(seed, bx, stretch))
                    assertFalse(l.covers(x, z), l + " on the avenue at " + x + " " + z);
            }
        }
        // More than 20 of the 338 stretches (2 seeds by 13 lines by 13 stretches) must be paved,
        // so the loop does not pass with nothing checked.
        assertTrue(paved > 20, "paved stretches " + paved);
    }

    @Test
    void anotherSeedGivesAnotherPlan() {
        assertNotEquals(Town.plan(SEEDS[0], 95, -17).lots(), Town.plan(SEEDS[1], 95, -17).lots());
        assertNotEquals(Town.hash(1, 2, 3, 4), Town.hash(2, 2, 3, 4));
    }
}
