/*
 * Dresses each column of one chunk outside the capital once the town plan has fixed its top
 * height, water level, ground kind and built flag. draw picks a treatment from water, nearness to
 * a sea, region, rock height and peak height, and hands the column to sea, lake, beach, rock,
 * mountain, wild or meadow. After that it hollows and furnishes a cave if one covers the chunk.
 * Field lots are dressed through field, which picks a boundary, an orchard, crops or a fixed kind
 * from bits of the lot's seed. Every random choice comes from Town.hash or Town.noise, keyed by
 * the seed, the coordinates and a salt of its own, so a seed always gives the same result. A
 * single MutableBlockPos is passed down and reset with set before each use.
 */
package dev.selrolix.world;

import dev.selrolix.SelroLix;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.worldgen.features.TreeFeatures;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public final class Country {

    /**
     * Tree chances per thousand used by wild. A column gets a tree when its 0..999 hash falls
     * below the value, so dense woods get 7%, the edge of woods 2.2% and open ground 0.5%.
     */
    public static final int WOODS = 70;
    public static final int EDGE = 22;
    public static final int OPEN = 5;

    /**
     * A column counts as beach when it is less than this many blocks from a sea (sea.in above -6)
     * and no more than two blocks above the sea's water.
     */
    static final int BEACH = 6;
    /**
     * These are fractions of a peak's height. Above TREELINE a wild column becomes mountain. Above
     * BARE it is bare stone. SNOW is the middle of the snow line, which noise shifts by (n - 0.5)
     * * 0.08.
     */
    static final double TREELINE = 0.50;
    static final double BARE = 0.64;
    static final double SNOW = 0.85;

    /**
     * Dresses the ground of one chunk outside the capital: seas and lakes, beaches, wild
     * ground, rock and mountain, and farmland meadow. A cave beneath is hollowed afterwards.
     */
    static void draw(WorldGenLevel level, long seed, Town.Plan plan, BoundingBox box, boolean[][] capital) {
        // This one position is reused by every block write in the chunk. Each call resets it with
        // set, so no earlier value carries over.
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // a and b run from 1 to 16, so the plan arrays are indexed from 1 and world x is plan.x0()
        // + a.
        for (int a = 1; a <= 16; a++) for (int b = 1; b <= 16; b++) {
            int x = plan.x0() + a;
            int z = plan.z0() + b;
            if (capital[a][b]) continue;

            int t = plan.top()[a][b];
            int water = plan.water()[a][b];
            // Any water level wins over the ground kind. A column is sea when Terrain.sea reports
            // a sea at it, and lake otherwise.
            if (water > 0) {
                if (Terrain.sea(seed, x, z) != null) sea(level, seed, at, x, z, t, water);
                else lake(level, seed, at, x, z, t, water);
                continue;
            }
            // Only unbuilt LOT ground is dressed here. Other kinds and built lots keep what the
            // town placed.
            if (plan.kind()[a][b] != Town.Ground.LOT || plan.built()[a][b]) continue;

            Region region = Region.looks(seed, x, z);
            Terrain.Sea sea = Terrain.sea(seed, x, z);
            // For example, a column with sea.in = -4 and a top at the sea's water + 1 becomes
            // beach. At sea.in = -6 or a top three above the water it falls through to the region
            // tests.
            if (sea != null && sea.in(x, z) > -BEACH && t <= sea.water() + 2) {
                beach(level, seed, at, x, z, t, sea.in(x, z));
            } else if (region == Region.WILDS) {
                // The rock height is rounded before use: 2.6 becomes 3, and rock then stacks four
                // blocks from t to t+3. A rounded height of 0 or less leaves the column to the
                // peak test.
                int rock = (int) Math.round(Terrain.rock(seed, x, z));
                Terrain.Peak peak = Terrain.peak(seed, x, z);
                double up = peak == null ? 0.0 : peak.up(x, z);
                // Rock outcrops take precedence over mountain, and mountain over wild ground.
                if (rock > 0) rock(level, seed, at, x, z, t, rock);
                else if (up > TREELINE) mountain(level, seed, at, x, z, t, up);
                else wild(level, seed, x, z, t, box, at);
            } else if (region == Region.FARMLAND) {
                meadow(level, seed, at, x, z, t);
            }
        }

        // The cave is hollowed after the surface is dressed.
        Terrain.Cave cave = Terrain.cave(seed, Math.floorDiv(box.minX(), 80), Math.floorDiv(box.minZ(), 80));
        // The cave is looked up per 80-block cell of the box's minimum corner, using floorDiv so
        // that negative coordinates fall in the right cell: minX -16 gives cell -1.
        if (cave != null) hollow(level, seed, cave, box, at);
    }

    /**
     * One column of a lake: a bed of sand, gravel or clay, water up to {@code water}, and
     * air above, with the odd lily pad or seagrass.
     */
    private static void lake(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int bed, int water) {
        // One noise value picks the bed: sand below 0.45, gravel below 0.75, clay above.
        double n = Town.noise(seed, x, z, 5.0, 101L);
        level.setBlock(at.set(x, bed, z), (n < 0.45 ? Blocks.SAND : n < 0.75 ? Blocks.GRAVEL : Blocks.CLAY)
                .defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = bed + 1; y <= water; y++) level.setBlock(at.set(x, y, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Two blocks of air are cleared above the surface, so nothing stands on the water.
        for (int y = water + 1; y <= water + 2; y++) level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        int r = Math.floorMod(Town.hash(seed, x, z, 102L), 100);
        // Both plants share one roll r. Lily pads appear only where the water is a single block
        // deep, at 8%. Seagrass needs at least two blocks of water and grows at 30%.
        if (bed == water - 1 && r < 8) level.setBlock(at.set(x, water + 1, z), Blocks.LILY_PAD.defaultBlockState(), Block.UPDATE_CLIENTS);
        else if (bed <= water - 2 && r < 30) level.setBlock(at.set(x, bed + 1, z), Blocks.SEAGRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * One column of beach: sand or gravel with air above. Close to the water a boat is
     * now and then left on the shore.
     */
    private static void beach(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int t, double in) {
        double n = Town.noise(seed, x, z, 6.0, 122L);
        Block sand = n < 0.72 ? Blocks.SAND : Blocks.GRAVEL;
        // Three layers, t-2 to t, are set to the chosen sand or gravel.
        for (int y = t - 2; y <= t; y++) level.setBlock(at.set(x, y, z), sand.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = t + 1; y <= t + 2; y++) level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        long h = Town.hash(seed, x, z, 130L);
        // A boat can appear only within three blocks of the water's side (in > -3), in three out
        // of every thousand such columns.
        if (in > -3.0 && Math.floorMod(h, 1000L) < 3) {
            // Bit 10 of the hash chooses oak or spruce, and the bits from 12 upward give a yaw
            // from 0 to 359.
            Boat boat = (Boat) (Math.floorMod(h >> 10, 2L) == 0 ? EntityTypes.OAK_BOAT : EntityTypes.SPRUCE_BOAT)
                    .create(level.getLevel(), net.minecraft.world.entity.EntitySpawnReason.STRUCTURE);
            // The boat is added only when entity creation returned one.
            if (boat != null) {
                // The boat is centred on the block and rests on the beach top.
                boat.snapTo(x + 0.5, t + 1, z + 0.5, Math.floorMod(h >> 12, 360L), 0.0f);
                level.addFreshEntity(boat);
            }
        }
    }

    /**
     * One column of mountainside: bare stone where it is high or steep enough, snow near
     * the top, otherwise a little grass.
     */
    private static void mountain(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int t, double up) {
        double n = Town.noise(seed, x, z, 9.0, 123L);
        // A column is bare when up exceeds BARE, or when its noise is under a ramp that rises from
        // 0 at TREELINE to 0.8 at BARE. At up = 0.57 the ramp is 0.07 / 0.14 * 0.8 = 0.4, so noise
        // below 0.4 makes the column bare.
        boolean bare = up > BARE || n < (up - TREELINE) / 0.14 * 0.8;
        if (bare) for (int y = t - 3; y <= t; y++) {
            // Each layer offsets the noise sample by y, so the four layers from t-3 to t draw
            // different stones and form bands.
            double v = Town.noise(seed, x + y * 5, z - y * 3, 5.0, 124L);
            Block stone = v < 0.45 ? Blocks.STONE
                    : v < 0.65 ? Blocks.ANDESITE
                    : v < 0.80 ? Blocks.TUFF
                    : v < 0.92 ? Blocks.COBBLESTONE : Blocks.GRAVEL;
            level.setBlock(at.set(x, y, z), stone.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // The snow block replaces the top block. Above 0.90 a snow layer is added, but only where
        // the block above is air.
        if (up > SNOW + (n - 0.5) * 0.08) {
            level.setBlock(at.set(x, t, z), Blocks.SNOW_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
            if (up > 0.90 && level.getBlockState(at.set(x, t + 1, z)).isAir())
                level.setBlock(at, Blocks.SNOW.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (!bare && level.getBlockState(at.set(x, t + 1, z)).isAir()
                && Math.floorMod(Town.hash(seed, x, z, 125L), 100L) < 18)
            level.setBlock(at, Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * One column under the sea: a sand or gravel floor, water, and air above; deep spots
     * may grow kelp, shallower ones seagrass.
     */
    private static void sea(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int bed, int water) {
        double n = Town.noise(seed, x, z, 7.0, 126L);
        level.setBlock(at.set(x, bed, z), (n < 0.7 ? Blocks.SAND : Blocks.GRAVEL).defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = bed + 1; y <= water; y++) level.setBlock(at.set(x, y, z), Blocks.WATER.defaultBlockState(), Block.UPDATE_CLIENTS);
        for (int y = water + 1; y <= water + 2; y++) level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);

        int r = Math.floorMod(Town.hash(seed, x, z, 127L), 100);
        int depth = water - bed;
        // Kelp needs water at least five deep, a 4% roll and patch noise above 0.55. Rolls under 4
        // that fail the noise test can still get seagrass.
        if (depth >= 5 && r < 4 && Town.noise(seed, x, z, 20.0, 128L) > 0.55) {
            // high runs from bed+1 to bed+depth-2, so the kelp tip stays at least two blocks under
            // the surface. For example, bed 40 and water 47 give depth 7, a modulus of 5 and a tip
            // from 41 to 45. Because depth is at least 5, the modulus is never zero.
            int high = bed + 1 + (int) Math.floorMod(Town.hash(seed, x, z, 129L), (long) (depth - 2));
            // The kelp stalk fills the blocks below high, and the kelp tip block goes at high.
            for (int y = bed + 1; y < high; y++) level.setBlock(at.set(x, y, z), Blocks.KELP_PLANT.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(at.set(x, high, z), Blocks.KELP.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (depth >= 2 && r < 7)
            level.setBlock(at.set(x, bed + 1, z), Blocks.SEAGRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * Builds a pile of stone from t to t + height inclusive, which is height + 1 blocks. The
     * pile's top may then be covered with moss or grass.
     */
    private static void rock(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int t, int height) {
        for (int y = t; y <= t + height; y++) {
            // Each layer samples the noise at a point offset by y, so neighbouring layers vary in
            // stone.
            double v = Town.noise(seed, x + y * 5, z - y * 3, 4.0, 103L);
            Block stone = v < 0.40 ? Blocks.STONE
                    : v < 0.60 ? Blocks.ANDESITE
                    : v < 0.75 ? Blocks.COBBLESTONE
                    : v < 0.88 ? Blocks.TUFF : Blocks.MOSSY_COBBLESTONE;
            level.setBlock(at.set(x, y, z), stone.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // The top of the pile is moss below 0.30, grass below 0.45, and bare stone otherwise.
        // Under 0.20, one column in four also gets a moss carpet.
        double cover = Town.noise(seed, x, z, 6.0, 104L);
        if (cover < 0.45) {
            level.setBlock(at.set(x, t + height, z), (cover < 0.30 ? Blocks.MOSS_BLOCK : Blocks.GRASS_BLOCK).defaultBlockState(), Block.UPDATE_CLIENTS);
            if (cover < 0.20 && Math.floorMod(Town.hash(seed, x, z, 105L), 4) == 0)
                level.setBlock(at.set(x, t + height + 1, z), Blocks.MOSS_CARPET.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * One column of wild ground: a fallen log, a tree or undergrowth. A woods noise sets how
     * many trees stand, a second noise picks their kind. Trees and logs keep two blocks from
     * the edge of {@code box}.
     */
    static void wild(WorldGenLevel level, long seed, int x, int z, int t, BoundingBox box, BlockPos.MutableBlockPos at) {
        int r = Math.floorMod(Town.hash(seed, x, z, 106L), 1000);
        // The woods value blends a broad 55-block noise (80%) with a finer 13-block noise (20%).
        double woods = Town.noise(seed, x, z, 55.0, 107L) * 0.8 + Town.noise(seed, x, z, 13.0, 117L) * 0.2;
        // For example, woods 0.60 gives 70 per thousand, 0.50 gives 22 and 0.30 gives 5.
        int trees = woods > 0.55 ? WOODS : woods > 0.42 ? EDGE : OPEN;
        // A column is inside when it lies at least two blocks from each side of the box. Only such
        // columns may start a tree or a log.
        boolean inside = x - box.minX() >= 2 && box.maxX() - x >= 2 && z - box.minZ() >= 2 && box.maxZ() - z >= 2;

        // The six top rolls, 994 to 999, lay a fallen log, but only in woods or at their edge.
        // Such a column gets nothing else.
        if (r >= 994 && inside && woods > 0.42) {
            fallen(level, seed, x, z, t, at);
            return;
        }
        // The tree test uses the same roll r as the undergrowth, so a column whose tree could not
        // be placed falls through with a low r.
        if (r < trees && inside) {
            double kind = Town.noise(seed, x, z, 60.0, 108L);
            ResourceKey<ConfiguredFeature<?, ?>> tree = kind < 0.35 ? TreeFeatures.OAK
                    : kind < 0.55 ? TreeFeatures.BIRCH
                    : kind < 0.80 ? TreeFeatures.SPRUCE : TreeFeatures.FANCY_OAK;
            // If the configured feature is missing from the registry, the column goes on to
            // undergrowth.
            Holder<ConfiguredFeature<?, ?>> feature = level.registryAccess().lookupOrThrow(Registries.CONFIGURED_FEATURE).get(tree).orElse(null);
            // Trees are planted only on a grass block.
            if (feature != null && level.getBlockState(at.set(x, t, z)).is(Blocks.GRASS_BLOCK)) {
                // The feature's random source is seeded from the column hash, so the same tree
                // grows each time. Its base is at t+1.
                feature.value().place(
                        level, level.getLevel().getChunkSource().getGenerator(),
                        RandomSource.create(Town.hash(seed, x, z, 109L)), new BlockPos(x, t + 1, z)
                );
                return;
            }
        }

        // Undergrowth needs air directly above the top.
        if (!level.getBlockState(at.set(x, t + 1, z)).isAir()) return;
        // Thickets raise the share of tall grass and large fern.
        int high = thicket(seed, x, z) ? 620 : 70;
        // In ordinary ground, r 0-51 gives tall grass, 52-69 large fern, 70-619 short grass,
        // 620-699 fern and 700-724 flowers. r 725-744 gives bush, and 745-751 sweet berries where
        // woods > 0.42. In a thicket (high 620), r 0-464 gives tall grass and 465-619 large fern,
        // so no short grass appears there.
        if (r < high * 3 / 4) {
            tall(level, at, x, t, z, Blocks.TALL_GRASS);
        } else if (r < high) {
            tall(level, at, x, t, z, Blocks.LARGE_FERN);
        } else if (r < 620) {
            level.setBlock(at.set(x, t + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 700) {
            level.setBlock(at.set(x, t + 1, z), Blocks.FERN.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 725) {
            net.minecraft.world.level.block.Block flower =
                    r < 710 ? Blocks.POPPY : r < 718 ? Blocks.CORNFLOWER : Blocks.OXEYE_DAISY;
            level.setBlock(at.set(x, t + 1, z), flower.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 745) {
            level.setBlock(at.set(x, t + 1, z), Blocks.BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 752 && woods > 0.42) {
            level.setBlock(at.set(x, t + 1, z), Blocks.SWEET_BERRY_BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    static boolean thicket(long seed, int x, int z) {
        // A column is in a thicket when the blend of 75% 14-block noise and 25% 5-block noise
        // exceeds 0.56.
        return Town.noise(seed, x, z, 14.0, 119L) * 0.75 + Town.noise(seed, x, z, 5.0, 120L) * 0.25 > 0.56;
    }

    /**
     * A fallen log of three or four blocks along one axis, with moss on some of its blocks.
     * Nothing is placed if any block in its way cannot be replaced.
     */
    private static void fallen(WorldGenLevel level, long seed, int x, int z, int t, BlockPos.MutableBlockPos at) {
        // Different bits of one hash drive the log: bit 0 the axis, bit 1 a length of 3 or 4, bit
        // 2 oak or spruce, and bits 3 to 6 the moss on each block.
        long h = Town.hash(seed, x, z, 118L);
        boolean alongX = (h & 1L) == 0;
        int length = 3 + (int) ((h >> 1) & 1L);
        net.minecraft.world.level.block.Block log =
                (h >> 2 & 1L) == 0 ? Blocks.OAK_LOG : Blocks.SPRUCE_LOG;

        // Every block is checked before any is set, so a log is either placed whole or not at all.
        for (int i = 0; i < length; i++) {
            int lx = x + (alongX ? i : 0);
            int lz = z + (alongX ? 0 : i);
            if (!level.getBlockState(at.set(lx, t + 1, lz)).canBeReplaced()) return;
        }
        // The log extends in +x or +z from the column, so it can reach up to three blocks past it.
        for (int i = 0; i < length; i++) {
            int lx = x + (alongX ? i : 0);
            int lz = z + (alongX ? 0 : i);
            // AXIS lays the log along its length.
            level.setBlock(at.set(lx, t + 1, lz),
                    log.defaultBlockState().setValue(net.minecraft.world.level.block.RotatedPillarBlock.AXIS,
                            alongX ? Direction.Axis.X : Direction.Axis.Z),
                    Block.UPDATE_CLIENTS
            );
            if ((h >> (3 + i) & 1L) == 0)
                level.setBlock(at.set(lx, t + 2, lz), Blocks.MOSS_CARPET.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * Undergrowth on farmland country: tall grass, short grass and dandelions, hashed from
     * the column.
     */
    private static void meadow(WorldGenLevel level, long seed, BlockPos.MutableBlockPos at, int x, int z, int t) {
        // Nothing grows unless the block above the top is air.
        if (!level.getBlockState(at.set(x, t + 1, z)).isAir()) return;
        int r = Math.floorMod(Town.hash(seed, x, z, 110L), 1000);
        // Thickets grow more tall grass.
        if (r < (thicket(seed, x, z) ? 700 : 90)) {
            tall(level, at, x, t, z, Blocks.TALL_GRASS);
        } else if (r < 820) {
            level.setBlock(at.set(x, t + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 840) {
            level.setBlock(at.set(x, t + 1, z), Blocks.DANDELION.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** One column of a field lot: its boundary on the rim, otherwise dressed by the lot's kind. */
    static void field(WorldGenLevel level, Town.Lot lot, int x, int z, int y, int r, BlockPos.MutableBlockPos at) {
        // r is a per-column roll supplied by the caller, and y is the ground height that
        // everything is placed on.
        BoundingBox foot = lot.footprint();
        // The rim is the footprint's outermost ring of columns.
        boolean edge = x == foot.minX() || x == foot.maxX() || z == foot.minZ() || z == foot.maxZ();
        // Bits from 40 of the lot seed, taken mod 10, fix the kind for the whole lot. Kind 4 is an
        // orchard, kinds 5 to 8 are dressed in the switch, and every other value grows crops.
        int kind = (int) Math.floorMod(lot.seed() >> 40, 10L);

        // Rim columns get the boundary whatever the kind.
        if (edge) {
            boundary(level, lot, x, z, y, r, at);
            return;
        }

        switch (kind) {
            case 4 -> orchard(level, lot, x, z, y, r, at);
            case 5 -> {
                // The cauldrons stand in a short line of three columns: x = minX + 4, with z from
                // minZ + 4 to minZ + 6.
                if (x == foot.minX() + 4 && z >= foot.minZ() + 4 && z <= foot.minZ() + 6)
                    level.setBlock(at.set(x, y + 1, z), Blocks.CAULDRON.defaultBlockState(), Block.UPDATE_CLIENTS);
                else if (r < 300) tall(level, at, x, y, z, Blocks.TALL_GRASS);
                else if (r < 760) level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
                else if (r < 765) level.setBlock(at.set(x, y + 1, z), Blocks.BONE_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            case 6 -> {
                // The ground itself is replaced: coarse dirt below 450, rooted dirt below 600,
                // plain dirt otherwise.
                level.setBlock(at.set(x, y, z),
                        (r < 450 ? Blocks.COARSE_DIRT : r < 600 ? Blocks.ROOTED_DIRT : Blocks.DIRT).defaultBlockState(),
                        Block.UPDATE_CLIENTS);
                if (r < 40) level.setBlock(at.set(x, y + 1, z), Blocks.DEAD_BUSH.defaultBlockState(), Block.UPDATE_CLIENTS);
                else if (r < 52) level.setBlock(at.set(x, y + 1, z),
                        (r < 46 ? Blocks.COBBLESTONE : Blocks.MOSSY_COBBLESTONE).defaultBlockState(), Block.UPDATE_CLIENTS);
                else if (r < 140) level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            case 7 -> {
                // Bit 44 of the lot seed decides between pumpkins and sunflowers for the whole
                // lot. Rolls not taken by either fall to tall grass below 600 and short grass
                // above.
                boolean pumpkins = (lot.seed() >> 44 & 1L) == 0;
                if (pumpkins && r < 70) {
                    level.setBlock(at.set(x, y + 1, z),
                            (r < 6 ? Blocks.CARVED_PUMPKIN : Blocks.PUMPKIN).defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (!pumpkins && r < 330) {
                    tall(level, at, x, y, z, Blocks.SUNFLOWER);
                } else if (r < 600) {
                    tall(level, at, x, y, z, Blocks.TALL_GRASS);
                } else
                    level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            case 8 -> {
                // Hay appears on rolls under 14 and is stacked two high under 5.
                if (r < 14) {
                    level.setBlock(at.set(x, y + 1, z), Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
                    if (r < 5) level.setBlock(at.set(x, y + 2, z), Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
                } else if (r < 700) tall(level, at, x, y, z, Blocks.TALL_GRASS);
                else level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            default -> crops(level, lot, x, z, y, r, at);
        }
    }

    /**
     * An overgrown crop field. The lot picks one crop; every other row along the lot's
     * rotation is farmland with that crop, the rest is hay, weeds or coarse dirt.
     */
    private static void crops(WorldGenLevel level, Town.Lot lot, int x, int z, int y, int r, BlockPos.MutableBlockPos at) {
        net.minecraft.world.level.block.Block[] crops = {
                Blocks.WHEAT, Blocks.CARROTS, Blocks.POTATOES, Blocks.BEETROOTS
        };
        // Bits 12 and 13 of the lot seed choose one crop for the lot.
        net.minecraft.world.level.block.Block crop = crops[(int) Math.floorMod(lot.seed() >> 12, 4L)];
        // An even rotation ordinal puts crop rows on even z, and an odd one puts them on even x.
        // Rows therefore alternate with non-row columns.
        boolean row = Math.floorMod(lot.rotation().ordinal() % 2 == 0 ? z : x, 2) == 0;

        if (r < 8) {
            level.setBlock(at.set(x, y + 1, z), Blocks.HAY_BLOCK.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else if (r < 470) {
            tall(level, at, x, y, z, Blocks.TALL_GRASS);
        } else if (row && r < 800) {
            level.setBlock(at.set(x, y, z), Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_CLIENTS);
            BlockState plant = crop.defaultBlockState();
            if (crop instanceof CropBlock cropBlock)
                plant = cropBlock.getStateForAge(Math.min(cropBlock.getMaxAge(), 3 + r % (cropBlock.getMaxAge() - 2)));
            level.setBlock(at.set(x, y + 1, z), plant, Block.UPDATE_CLIENTS);
        } else if (r < 900) {
            level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
        } else
            level.setBlock(at.set(x, y, z), Blocks.COARSE_DIRT.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /**
     * A grid of small birch or oak trees, five blocks apart, with some missing. The canopy
     * is computed, not scanned: every tree within reach of this column contributes its crown.
     */
    private static void orchard(WorldGenLevel level, Town.Lot lot, int x, int z, int y, int r, BlockPos.MutableBlockPos at) {
        // The lot seed fixes birch or oak for the whole orchard.
        BoundingBox foot = lot.footprint();
        boolean birch = (lot.seed() >> 46 & 1L) == 0;
        BlockState log = (birch ? Blocks.BIRCH_LOG : Blocks.OAK_LOG).defaultBlockState();
        // The leaves are set persistent so that they stay without a log nearby.
        BlockState leaves = (birch ? Blocks.BIRCH_LEAVES : Blocks.OAK_LEAVES).defaultBlockState()
                .setValue(LeavesBlock.PERSISTENT, true);
        boolean any = false;

        // Crowns reach two columns from their trunk, so only the nearest grid lines matter.
        int lx = x - foot.minX() - 3;
        int lz = z - foot.minZ() - 3;
        // Only grid lines within two blocks are visited. For lx = 7, floorDiv(9, 5) * 5 - 5 = 0,
        // so tx takes 0 and 5, and only the tree at 5 (dx = 2) reaches this column.
        for (int tx = Math.floorDiv(lx + 2, 5) * 5 - 5; tx <= lx + 2; tx += 5)
        for (int tz = Math.floorDiv(lz + 2, 5) * 5 - 5; tz <= lz + 2; tz += 5) {
            // Trees stand only where tx and tz lie between 0 and size - 7.
            if (tx < 0 || tz < 0 || tx > lot.size() - 7 || tz > lot.size() - 7) continue;
            // The hash depends only on the lot seed and the grid point. Every column near a tree
            // therefore computes the same gap and trunk height, and the crown stays whole across
            // columns.
            long h = Town.hash(lot.seed(), tx, tz, 172L);
            // Two rolls out of ten leave a grid point empty.
            if (Math.floorMod(h, 10) < 2) continue; // a missing tree

            // The trunk is 2 or 3 blocks tall.
            int trunk = 2 + (int) Math.floorMod(h >> 8, 2L);
            int dx = lx - tx;
            int dz = lz - tz;

            // The trunk column gets logs from y+1 to y+trunk, with one leaf block on top.
            if (dx == 0 && dz == 0) {
                for (int k = 1; k <= trunk; k++)
                    level.setBlock(at.set(x, y + k, z), log, Block.UPDATE_CLIENTS);
                level.setBlock(at.set(x, y + trunk + 1, z), leaves, Block.UPDATE_CLIENTS);
                any = true;
                continue;
            }
            // The crown covers offsets with dx² + dz² ≤ 5, which leaves out the corners at (±2,
            // ±2).
            if (Math.abs(dx) > 2 || Math.abs(dz) > 2 || dx * dx + dz * dz > 5) continue;

            // A small crown: only the columns next to the trunk start at trunk height, and
            // hashed gaps break it up.
            int from = Math.abs(dx) + Math.abs(dz) <= 1 ? trunk : trunk + 1;
            for (int k = from; k <= trunk + (dx * dx + dz * dz <= 2 ? 2 : 1); k++)
                if (Math.floorMod(Town.hash(h, dx, dz * 7 + k, 173L), 9) > 0)
                    level.setBlock(at.set(x, y + k, z), leaves, Block.UPDATE_CLIENTS);
            any = true;
        }

        // Columns that no trunk or crown reached get short grass (r under 260) or a brown mushroom
        // (260 to 267).
        if (!any) {
            if (r < 260) level.setBlock(at.set(x, y + 1, z), Blocks.SHORT_GRASS.defaultBlockState(), Block.UPDATE_CLIENTS);
            else if (r < 268) level.setBlock(at.set(x, y + 1, z), Blocks.BROWN_MUSHROOM.defaultBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** A property's edge: a fence, a hedge or a wall, or nothing at all. */
    private static void boundary(WorldGenLevel level, Town.Lot lot, int x, int z, int y, int r, BlockPos.MutableBlockPos at) {
        // Bits 48 and 49 of the lot seed pick the same edge kind for the whole rim, and r leaves
        // gaps in it.
        int edge = (int) Math.floorMod(lot.seed() >> 48, 4L);
        switch (edge) {
            case 0 -> {
                if (r < 620) level.setBlock(at.set(x, y + 1, z), Blocks.OAK_FENCE.defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            case 1 -> {
                if (r < 860) {
                    // The hedge leaves are persistent, so the hedge stands without logs. It is two
                    // blocks high where r is under 430.
                    BlockState hedge = Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true);
                    level.setBlock(at.set(x, y + 1, z), hedge, Block.UPDATE_CLIENTS);
                    if (r < 430) level.setBlock(at.set(x, y + 2, z), hedge, Block.UPDATE_CLIENTS);
                }
            }
            case 2 -> {
                if (r < 700)
                    level.setBlock(at.set(x, y + 1, z), (r < 300 ? Blocks.MOSSY_COBBLESTONE_WALL : Blocks.COBBLESTONE_WALL).defaultBlockState(), Block.UPDATE_CLIENTS);
            }
            default -> { } // open frontage
        }
    }

    private static void tall(WorldGenLevel level, BlockPos.MutableBlockPos at, int x, int y, int z, net.minecraft.world.level.block.Block plant) {
        // Both halves are written, at y+1 and y+2, over whatever was there.
        level.setBlock(at.set(x, y + 1, z), plant.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.LOWER), Block.UPDATE_CLIENTS);
        level.setBlock(at.set(x, y + 2, z), plant.defaultBlockState().setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER), Block.UPDATE_CLIENTS);
    }

    /**
     * Hollows out a cave and furnishes it as a shelter: an unlit campfire, loot containers
     * at the back wall, hay beds along the sides, cobwebs, log props, a workbench, a
     * cauldron, candles, a lectern with a diary, a broken barricade at the mouth and three
     * zombie markers.
     */
    private static void hollow(WorldGenLevel level, long seed, Terrain.Cave cave, BoundingBox box, BlockPos.MutableBlockPos at) {
        // Each column of the box is tested. cave.hollow gives the height of air above the cave
        // floor, and a value of 0 or less means the column is not part of the cave.
        for (int x = box.minX(); x <= box.maxX(); x++)
        for (int z = box.minZ(); z <= box.maxZ(); z++) {
            int high = cave.hollow(x, z);
            if (high <= 0) continue;
            // Outside the chamber, only columns under enough rock are hollowed.
            if (!cave.inChamber(x, z) && Terrain.rock(seed, x, z) < 3.0) continue;

            // Each hollowed column gets a new floor block, with air from floor + 1 to floor +
            // high.
            double n = Town.noise(seed, x, z, 3.0, 111L);
            level.setBlock(at.set(x, cave.floor(), z),
                    (n < 0.5 ? Blocks.COARSE_DIRT : n < 0.8 ? Blocks.GRAVEL : Blocks.PACKED_MUD).defaultBlockState(),
                    Block.UPDATE_CLIENTS);
            for (int y = cave.floor() + 1; y <= cave.floor() + high; y++)
                level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
        }

        // The hash of the cave centre seeds the loot and the bed carpets, each using a different
        // shift of it.
        long h = Town.hash(seed, cave.x(), cave.z(), 112L);
        int f = cave.floor() + 1;
        // Every fitting is placed through put, so pieces that fall outside this chunk's box are
        // dropped. The campfire sits at the centre, unlit.
        put(level, box, at.set(cave.x(), f, cave.z()), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));

        // far is two blocks in from the cave's radius. The containers sit at that distance toward
        // the back, opposite the mouth.
        int far = cave.radius() - 2;
        net.minecraft.core.Direction back = cave.mouth().getOpposite();
        net.minecraft.core.Direction side = back.getClockWise();
        BlockPos wall = new BlockPos(cave.x() + back.getStepX() * far, f, cave.z() + back.getStepZ() * far);
        // Two barrels flank the chest along the back wall and face the mouth. Each container gets
        // its own loot table and a differently shifted seed.
        container(level, box, wall.relative(side, -1),
                Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, cave.mouth()),
                "supplies", h);
        container(level, box, wall, Blocks.CHEST.defaultBlockState(), "food", h >> 4);
        container(level, box, wall.relative(side, 1),
                Blocks.BARREL.defaultBlockState().setValue(net.minecraft.world.level.block.BarrelBlock.FACING, cave.mouth()),
                "medical", h >> 8);

        // Hay-and-carpet beds along both side walls.
        for (int k = -2; k <= 2; k += 2)
        for (int s : new int[] {-1, 1}) {
            // k of -2, 0 and 2 along the back axis, together with s of -1 and 1 for the two sides,
            // give six beds at distance far from the centre.
            BlockPos bed = new BlockPos(
                    cave.x() + side.getStepX() * s * far + back.getStepX() * k, f,
                    cave.z() + side.getStepZ() * s * far + back.getStepZ() * k);
            // The hay replaces the floor block under the bed spot, and the carpet lies on it.
            put(level, box, bed.below(), Blocks.HAY_BLOCK.defaultBlockState());
            // The shifts k + 4 + s run from 1 to 7. A value of 0 mod 3 gives light grey carpet,
            // anything else brown.
            put(level, box, bed,
                    (Math.floorMod(h >> (k + 4 + s), 3) == 0 ? Blocks.CARPET.lightGray() : Blocks.CARPET.brown())
                            .defaultBlockState());
        }

        // Up to six cobwebs under the ceiling.
        for (int k = 0; k < 6; k++) {
            // Each cobweb takes offsets from -far to far from a hash of the seed, cave.x and k.
            long c = Town.hash(seed, cave.x(), k, 113L);
            int dx = (int) Math.floorMod(c, 2 * far + 1) - far;
            int dz = (int) Math.floorMod(c >> 8, 2 * far + 1) - far;
            int top = cave.hollow(cave.x() + dx, cave.z() + dz);
            // The web hangs in the highest air block of its column. Columns with a hollow height
            // of 1 or less are skipped.
            if (top > 1) put(level, box, at.set(cave.x() + dx, cave.floor() + top, cave.z() + dz), Blocks.COBWEB.defaultBlockState());
        }

        // Four props from floor to ceiling on the diagonals.
        int prop = (int) Math.round((cave.radius() - 1.5) / Math.sqrt(2.0));
        for (int[] c : new int[][] {{prop, prop}, {-prop, prop}, {prop, -prop}, {-prop, -prop}}) {
            int px = cave.x() + c[0];
            int pz = cave.z() + c[1];
            int high = cave.hollow(px, pz);
            // A prop fills its column from the floor up to the ceiling. A column with no hollow
            // height gets nothing.
            for (int y = f; y <= cave.floor() + high; y++)
                put(level, box, at.set(px, y, pz), Blocks.SPRUCE_LOG.defaultBlockState());
        }

        // The crafting table and the cauldron stand three blocks to either side of the back-wall
        // chest. The candles rest on the two barrels, a single one on one and three on the other.
        BlockPos keep = wall.relative(side, -3);
        put(level, box, keep, Blocks.CRAFTING_TABLE.defaultBlockState());
        put(level, box, wall.relative(side, 3), Blocks.CAULDRON.defaultBlockState());
        put(level, box, wall.relative(side, -1).above(), Blocks.CANDLE.defaultBlockState());
        put(level, box, wall.relative(side, 1).above(), Blocks.CANDLE.defaultBlockState()
                .setValue(net.minecraft.world.level.block.CandleBlock.CANDLES, 3));

        // A lectern holding a diary.
        BlockPos lectern = new BlockPos(
                cave.x() + side.getStepX() * 2 + back.getStepX() * 2, f,
                cave.z() + side.getStepZ() * 2 + back.getStepZ() * 2);
        // The lectern is set directly, not through put, because the book goes into its block
        // entity once the block exists. Its RandomSource is seeded by h, so a cave always gets the
        // same diary.
        if (box.isInside(lectern)) {
            level.setBlock(lectern, Blocks.LECTERN.defaultBlockState()
                    .setValue(net.minecraft.world.level.block.LecternBlock.FACING, cave.mouth())
                    .setValue(net.minecraft.world.level.block.LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
            if (level.getBlockEntity(lectern) instanceof net.minecraft.world.level.block.entity.LecternBlockEntity stand)
                stand.setBook(Diaries.book(RandomSource.create(h)));
        }

        // A broken barricade outside the mouth: planks, then fence, with gaps.
        for (int k = 1; k <= 2; k++) {
            // The barricade rows sit one and two blocks beyond the radius, toward the mouth. With
            // three positions across and three heights, each row has nine spots, and rolls under
            // 45 leave a gap.
            int along = cave.radius() + k;
            for (int across = -1; across <= 1; across++)
            for (int y = f; y <= f + 2; y++) {
                long b = Town.hash(seed, along * 7 + across, y, 119L);
                if (Math.floorMod(b, 100) < 45) continue;
                BlockPos piece = new BlockPos(
                        cave.x() + cave.mouth().getStepX() * along + side.getStepX() * across, y,
                        cave.z() + cave.mouth().getStepZ() * along + side.getStepZ() * across);
                // The nearer row is planks and the outer row is fence.
                put(level, box, piece, (k == 1 ? Blocks.OAK_PLANKS : Blocks.OAK_FENCE).defaultBlockState());
            }
        }

        // Three zombie markers on the cave floor.
        int[][] dead = {{2, 1}, {-2, -1}, {1, -3}};
        // The marker offsets are fixed relative to the centre and do not turn with the mouth.
        for (int[] d : dead) {
            BlockPos spot = new BlockPos(cave.x() + d[0], f, cave.z() + d[1]);
            put(level, box, spot, ZombieMarkerBlock.of(3, false));
        }
    }

    private static void put(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state) {
        // Positions outside the box are skipped, which keeps cave fittings from writing beyond the
        // chunk being generated.
        if (box.isInside(pos)) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
    }

    private static void container(WorldGenLevel level, BoundingBox box, BlockPos pos, BlockState state, String loot, long seed) {
        // A container outside the box is neither placed nor given loot.
        if (!box.isInside(pos)) return;
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        // The loot table is the mod's chests/ entry named by loot, with the given seed. It is
        // attached only when the new block entity can hold one.
        if (level.getBlockEntity(pos) instanceof RandomizableContainer container)
            container.setLootTable(ResourceKey.create(Registries.LOOT_TABLE, SelroLix.id("chests/" + loot)), seed);
    }

    /**
     * Only static methods are used, so the class is never instantiated.
     */
    private Country() {
    }
}
