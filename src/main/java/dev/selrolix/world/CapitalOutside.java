package dev.selrolix.world;

import dev.nookworks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Ground outside the walls: the roads, the berm, the worn old streets,
 *  the refugee camps and the open land out to the taper. */
final class CapitalOutside {
    /** Base depth of the camp band outside the wall. */
    static final int CAMP = 34;

    /** Paint one ground column, over whatever terrain is already there.
     *  In a desert region the outer ground is sand, not grass. */
    static void draw(WorldGenLevel level, Capital.Site s, Capital.Column c,
                     int x, int z, int planTop, BoundingBox box, BlockPos.MutableBlockPos at) {
        double r = c.r();
        // Blend from the site's own ground to the plan height across the rim.
        int inner = c.ground();
        // t is 0 up to radius 314 and 1 from 351 on, so the site ground gives way to plan height
        // over that 37-block rim.
        double t = Capital.smoothstep(314.0, 351.0, r);
        int ground = (int) Math.round(inner * (1 - t) + planTop * t);
        // Beyond the wall line the ecology is the region's, not the plan's.
        Region under = Region.of(s.seed(), Math.floorDiv(x, 80), Math.floorDiv(z, 80));
        // Sand only applies on the outer half of the rim, where t passes 0.5.
        boolean sand = under == Region.DESERT && t > 0.5;
        // Earth goes down first, and every surface choice below is laid on top of it.
        CapitalDraw.earth(level, x, z, ground, box, at);
        // h is in 0..999 and is shared by every chance roll for this column.
        long h = Math.floorMod(Town.hash(s.seed(), x, z, 380), 1000);
        // Roads: mixed gravel, path and coarse dirt, with the odd body.
        if (c.kind() == Capital.Kind.ROAD) {
            double n = Town.noise(s.seed(), x, z, 4.0, 381);
            set(level, box, at.set(x, ground, z), (n < 0.4 ? Blocks.GRAVEL
                    : n < 0.75 ? Blocks.DIRT_PATH : Blocks.COARSE_DIRT).defaultBlockState());
            // Remains on roads need h below 6, about 6 columns in 1000.
            if (h < 6)
                Markers.remains(level, at.set(x, ground + 1, z).immutable(),
                        Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(h)),
                        RandomSource.create(h * 31));
            // Roads and the berm return early, so they never get camps or open-land plants.
            return;
        }
        // The berm: grass with tufts and the odd loose cobble.
        if (c.kind() == Capital.Kind.BERM) {
            set(level, box, at.set(x, ground, z), Blocks.GRASS_BLOCK.defaultBlockState());
            // Below 40 tall grass, 40 to 119 short grass, 120 to 139 a loose cobble.
            if (h < 120)
                set(level, box, at.set(x, ground + 1, z), (h < 40 ? Blocks.TALL_GRASS : Blocks.SHORT_GRASS).defaultBlockState());
            else if (h < 140)
                set(level, box, at.set(x, ground + 1, z), Blocks.COBBLESTONE.defaultBlockState());
            if (h < 40) set(level, box, at.set(x, ground + 2, z), Blocks.TALL_GRASS.defaultBlockState()
                    .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
            return;
        }
        // Old town street ground short of the open land turns to worn dirt and gravel.
        if (Town.ground(s.seed(), x, z) == Town.Ground.STREET && t < 0.98) {
            double n = Town.noise(s.seed(), x, z, 3.0, 382);
            set(level, box, at.set(x, ground, z), (sand ? Blocks.SAND : n < 0.5 ? Blocks.COARSE_DIRT
                    : n < 0.8 ? Blocks.DIRT_PATH : Blocks.GRAVEL).defaultBlockState());
            return;
        }
        set(level, box, at.set(x, ground, z), (sand ? Blocks.SAND : Blocks.GRASS_BLOCK).defaultBlockState());

        // The camps press out furthest at the gates and thin along the
        // wall faces in between.
        double gateNear = 0;
        for (int k = 0; k < 4; k++) {
            // Arc is the distance along the circle at this radius from gate k. Wrap keeps the
            // angle difference on the short way round.
            double arc = r * Math.abs(Capital.wrap(c.angle() - s.gate(k)));
            // gateNear is 1 at a gate and falls to 0 at 90 blocks of arc, keeping the best over
            // all four gates.
            gateNear = Math.max(gateNear, 1 - Math.min(1, arc / 90.0));
        }
        double out = r - 308.0;
        // Camp depth past radius 308 runs from 15.3 blocks midway between gates to 34 at a gate.
        double reach = CAMP * (0.45 + 0.55 * gateNear);
        // Sand never takes a camp.
        if (out < reach && !sand) {
            camp(level, s, c, x, z, ground, gateNear, box, at, h);
            return;
        }
        // Open land: grass and ferns; dead bushes on sand.
        if (h < 220 && !sand) {
            set(level, box, at.set(x, ground + 1, z), (h < 50 ? Blocks.TALL_GRASS
                    : h < 70 ? Blocks.FERN : Blocks.SHORT_GRASS).defaultBlockState());
            // h below 50 gets both halves of tall grass, the upper one block above. 50 to 69 is
            // fern, 70 to 219 short grass.
            if (h < 50) set(level, box, at.set(x, ground + 2, z), Blocks.TALL_GRASS.defaultBlockState()
                    .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER));
        } else if (sand && h < 12)
            set(level, box, at.set(x, ground + 1, z), Blocks.DEAD_BUSH.defaultBlockState());
    }

    /** One column of the refugee camp: a worn dirt floor, and tents laid
     *  out on a jittered cell grid, each tent's look seeded from its cell. */
    private static void camp(WorldGenLevel level, Capital.Site s, Capital.Column c,
                             int x, int z, int ground, double gateNear,
                             BoundingBox box, BlockPos.MutableBlockPos at, long h) {
        // The camp floor: patchy coarse dirt, path, mud and grass.
        double n = Town.noise(s.seed(), x, z, 5.0, 383);
        set(level, box, at.set(x, ground, z), (n < 0.35 ? Blocks.COARSE_DIRT
                : n < 0.5 ? Blocks.DIRT_PATH : n < 0.6 ? Blocks.MUD : Blocks.GRASS_BLOCK).defaultBlockState());
        // Every column in a cell gets the same cell, so one tent's whole footprint shares th.
        Capital.Cell cell = Capital.cell(s.seed(), x + 0.5, z + 0.5, 7, 384, null);
        long th = Town.hash(s.seed(), cell.i(), cell.j(), 385);
        boolean tent = Math.floorMod(th, 100) < 62;
        // Different bit ranges of th drive the separate choices: orientation, cloth, collapse,
        // bedroll, remains, crate and diary.
        boolean along = (th >> 8 & 1) == 0;                // tents run east-west or north-south
        // du runs along the tent and dv across it, in blocks from the cell's jittered centre.
        double du = along ? (x + 0.5 - cell.sx()) : (z + 0.5 - cell.sz());
        double dv = along ? (z + 0.5 - cell.sz()) : (x + 0.5 - cell.sx());
        // The footprint is about five blocks long and three wide. 62 of 100 cells hold a tent.
        if (tent && Math.abs(du) <= 2.2 && Math.abs(dv) <= 1.6) {
            Block cloth = switch ((int) Math.floorMod(th >> 10, 5)) {
                case 0 -> Blocks.WOOL.white();
                case 1 -> Blocks.WOOL.lightGray();
                case 2 -> Blocks.WOOL.brown();
                case 3 -> Blocks.WOOL.gray();
                default -> Blocks.WOOL.green();
            };
            // The front end is left open and the back end is closed with cloth.
            boolean end = du < -1.6, back = du > 1.6;       // open front end, closed back end
            boolean collapsed = Math.floorMod(th >> 14, 100) < 25;
            // Bedroll colour along the tent's middle row.
            boolean bedded = (th >> 24 & 1) == 0;           // brown, else gray
            Block bedroll = bedded ? (Block) Blocks.CARPET.brown() : Blocks.CARPET.gray();
            // A collapsed tent, 25 in 100, is flat: cloth down the middle and carpet to the sides.
            if (collapsed) {
                set(level, box, at.set(x, ground + 1, z),
                        (Math.abs(dv) < 0.6 ? cloth : carpetOf(cloth)).defaultBlockState());
                return;
            }
            if (Math.abs(dv) < 0.6) {
                // The middle row: closed at the back, open at the front,
                // a bedroll between and the ridge on top.
                set(level, box, at.set(x, ground + 1, z), back ? cloth.defaultBlockState()
                        : end ? Blocks.AIR.defaultBlockState() : bedroll.defaultBlockState());
                set(level, box, at.set(x, ground + 2, z),
                        (back ? cloth : Blocks.AIR).defaultBlockState());
                set(level, box, at.set(x, ground + 3, z), cloth.defaultBlockState());
                // Only one contents roll applies per column. A diary near a gate wins over
                // remains, and remains win over a crate.
                if (!end && !back && du > 0.4 && gateNear > 0.6 && Math.floorMod(th >> 32, 100) < 4) {
                    // Rarely, near a gate, a diary lies in the tent.
                    set(level, box, at.set(x, ground + 1, z), Blocks.AIR.defaultBlockState());
                    // The book's randomness comes from the tent hash, so the same seed gives the
                    // same diary.
                    RandomSource book = RandomSource.create(th * 13);
                    Props.pile(level, box, at.set(x, ground + 1, z).immutable(), 1,
                            Math.floorMod(th, 360), book,
                            () -> Diaries.book(book, Diaries.Place.CAMP));
                } else if (!end && !back && Math.abs(du) < 0.6
                        && Math.floorMod(th >> 20, 100) < 30)
                    // Remains on the bedroll.
                    Markers.remains(level, at.set(x, ground + 1, z).immutable(),
                            along ? Direction.EAST : Direction.SOUTH, RandomSource.create(th));
                else if (!end && !back && du > 0.4 && Math.floorMod(th >> 28, 100) < 25)
                    // A crate of food toward the back of the tent.
                    CapitalDraw.container(level, box, at.set(x, ground + 1, z),
                            ModBlocks.CRATE.get(), "food", Town.hash(s.seed(), x, ground, z));
            } else if (Math.abs(dv) < 1.6) {
                set(level, box, at.set(x, ground + 1, z), cloth.defaultBlockState());
                set(level, box, at.set(x, ground + 2, z),
                        (end ? Blocks.AIR : cloth).defaultBlockState());
                set(level, box, at.set(x, ground + 3, z), carpetOf(cloth).defaultBlockState());
            }
            return;
        }
        // A cold campfire beside the middle of each tent.
        if (tent && Math.abs(du) <= 2.2 && Math.abs(dv) > 1.6 && Math.abs(dv) < 2.6
                && Math.abs(du) < 0.6) {
            set(level, box, at.set(x, ground + 1, z),
                    Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
            return;
        }
        // Below 6 barrel, 6 to 9 crate, 10 to 13 hay, 14 to 21 a barrel of food.
        if (h < 14)
            set(level, box, at.set(x, ground + 1, z), (h < 6 ? Blocks.BARREL
                    : h < 10 ? (Block) ModBlocks.CRATE.get()
                    : Blocks.HAY_BLOCK).defaultBlockState());
        else if (h < 22)
            // Barrels of food between the tents.
            CapitalDraw.container(level, box, at.set(x, ground + 1, z),
                    Blocks.BARREL, "food", Town.hash(s.seed(), x, ground, z));
        else if (h < 22.0 + 40.0 * gateNear * gateNear)
            // Remains grow thicker toward the gates.
            Markers.remains(level, at.set(x, ground + 1, z).immutable(),
                    Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(h)),
                    RandomSource.create(h * 7 + x));
        else if (h > 960 && gateNear < 0.5)
            set(level, box, at.set(x, ground + 1, z), ZombieMarkerBlock.of(2, false));
    }

    private static Block carpetOf(Block cloth) {
        // Compares block instances. Any cloth not matched first falls through to green carpet.
        return cloth == Blocks.WOOL.white() ? (Block) Blocks.CARPET.white()
                : cloth == Blocks.WOOL.lightGray() ? (Block) Blocks.CARPET.lightGray()
                : cloth == Blocks.WOOL.brown() ? (Block) Blocks.CARPET.brown()
                : cloth == Blocks.WOOL.gray() ? (Block) Blocks.CARPET.gray() : (Block) Blocks.CARPET.green();
    }

    /** Box-clipped set: only blocks inside the box are written. */
    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Writes outside the box are silently dropped, so callers can place without their own
        // bounds checks.
        if (box.isInside(at)) level.setBlock(at, state, Block.UPDATE_CLIENTS);
    }

    private CapitalOutside() {}
}
