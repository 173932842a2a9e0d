/*
 * Reshapes world generation inside the desert region: ground() runs once per chunk over its 16 by
 * 16 columns, turning earth to sand, heaping dunes capped by dune() and slope(), drying scrub at
 * the region's edge and placing cacti once the column pass is done. Town lots get a second layer
 * of work: erode() supplies a template processor that cuts buildings down to the height given by
 * standing() and sheltered(), drift() and sandOver() sand their floors, and finds() fills
 * suspicious sand with archaeology loot. pyramid() places a vanilla desert pyramid and may strip
 * it as looted, and traces() picks a camp, dry field or mine shaft for open lots. Randomness comes
 * from Town.noise and Town.hash, each call with its own salt number, so a given seed and position
 * always give the same result. The trace builders write through set(), which skips any position
 * outside the given box.
 */
package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import dev.selrolix.SelroLix;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.IntBinaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RailBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BrushableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RailShape;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.structures.DesertPyramidPiece;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootTable;

import org.jspecify.annotations.Nullable;

/**
 * The desert region: sand and dunes over the ground, scrub along its edge,
 * weathered buildings, a pyramid, and the traces of camps, fields and shafts.
 */
public final class Desert {
    /**
     * Holds only static members, so it is never instantiated.
     */
    private Desert() {}

    public static final Identifier PYRAMID = SelroLix.id("desert/pyramid");

    /** Highest dune, in blocks. */
    public static final int DUNE = 4;

    /**
     * Delegates the decision to Region.at for this seed and column.
     */
    public static boolean at(long seed, int x, int z) {
        return Region.at(seed, x, z) == Region.DESERT;
    }

    /**
     * A lot counts as desert by its center column; with integer division, a lot of size 9 at
     * corner x 100 is tested at x 104.
     */
    public static boolean on(long seed, Town.Lot lot) {
        return at(seed, lot.corner().getX() + lot.size() / 2,
                lot.corner().getZ() + lot.size() / 2);
    }

    /** How far inside the region the sand fully takes over. */
    public static final double EDGE = 36;

    /** Blocks of sand heaped on a column: up to four, fading out toward the
     * region's edge. */
    static int dune(long seed, int x, int z) {
        // Two noise layers with their own salts, 302 and 301, are combined into the dune height.
        double swell = Town.noise(seed, x, z, 64, 302);
        // The ridge layer is read at sheared coordinates (x + z/2, z - x/3), so its pattern is
        // skewed relative to the swell layer.
        double ridge = Town.noise(seed, x + z / 2, z - x / 3, 34, 301);
        // Weighted sum shifted down by 0.62 and scaled by 7; swell 0.8 and ridge 0.7 give (0.6 +
        // 0.42 - 0.62) * 7 = 2.8, while low noise goes negative and ends as no dune.
        double h = (swell * 0.75 + ridge * 0.6 - 0.62) * 7;
        // the sand thickens inland from the edge
        double edge = Math.max(0, Math.min(1, (Region.looksInside(seed, x, z) - 36) / 30));
        // Floors the scaled height and clamps it to 0..DUNE; the 2.8 dune above at factor 0.5
        // becomes floor(1.4) = 1 block.
        return (int) Math.max(0, Math.min(DUNE, Math.floor(h * edge)));
    }

    /** Whether a column is sand, or scrub along the region's edge. */
    static boolean sandy(long seed, int x, int z) {
        double in = Region.looksInside(seed, x, z);
        // At or beyond EDGE the column is sand; nearer the edge the noise threshold grows from 0.1
        // at depth 0 to 1.0 at EDGE, so at depth 18 a column is sand when the noise is below 0.1 +
        // 0.5 * 0.9 = 0.55.
        return in >= EDGE || Town.noise(seed, x, z, 9, 306) < 0.1 + in / EDGE * 0.9;
    }

    /** Soft ground that the sand replaces. */
    private static boolean earth(BlockState state) {
        // Gravel and moss are included, so ground() and sandOver() bury them as sand or sandstone
        // like dirt.
        return state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT)
                || state.is(Blocks.COARSE_DIRT) || state.is(Blocks.DIRT_PATH)
                || state.is(Blocks.ROOTED_DIRT) || state.is(Blocks.PODZOL)
                || state.is(Blocks.MUD) || state.is(Blocks.PACKED_MUD)
                || state.is(Blocks.GRAVEL) || state.is(Blocks.MOSS_BLOCK);
    }

    /** Replaceable plant cover, other than dead bushes. */
    private static boolean green(BlockState state) {
        // Anything replaceable that is neither air nor holding fluid; excluding dead bushes keeps
        // them from being cleared as plants.
        return !state.isAir() && state.canBeReplaced()
                && state.getFluidState().isEmpty() && !state.is(Blocks.DEAD_BUSH);
    }

    /**
     * Turns the desert ground of a chunk to sand: buries the earth, clears
     * plants, turns stone to sandstone, heaps dunes and scatters dead bushes
     * and cacti. Building lots are left alone.
     */
    static void ground(WorldGenLevel level, Town.Plan plan, int x0, int z0) {
        long seed = plan.seed();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Cactus spots are only collected during the column loop and placed afterwards, so
        // cactusRoom sees the finished sand and dunes of the neighbouring columns.
        List<int[]> cacti = new ArrayList<>();

        // Covers columns x0 + 1 through x0 + 16 and z0 + 1 through z0 + 16; plan.water, plan.top
        // and plan.kind are indexed with the same a and b.
        for (int a = 1; a <= 16; a++) {
            for (int b = 1; b <= 16; b++) {
                int x = x0 + a, z = z0 + b;
                // Skips columns whose looks-region is not the desert and columns where plan.water
                // is positive.
                if (Region.looks(seed, x, z) != Region.DESERT || plan.water()[a][b] > 0) continue;
                // the edge of the region stays scrub
                if (!sandy(seed, x, z)) { scrub(level, plan, at, a, b, x, z); continue; }
                boolean building = false;
                boolean onLot = false;
                // Every lot is checked: onLot is set if any lot covers the column, building if any
                // covering lot is a building, and a building column is left untouched.
                for (Town.Lot lot : plan.lots()) if (lot.covers(x, z)) {
                    onLot = true; building |= lot.use() == Town.Use.BUILDING;
                }
                if (building) continue;
                // The block at plan.top is taken as the ground; if it is air or a ladder, the
                // column is left as it is.
                int t = plan.top()[a][b];
                BlockState ground = level.getBlockState(at.set(x, t, z));
                if (ground.isAir() || ground.is(Blocks.LADDER)) continue;

                // bury the earth: sand on top, sandstone below
                for (int y = t - 3; y <= t; y++) {
                    // Only earth among t-3..t is replaced: levels t-1 and t become sand, t-3 and
                    // t-2 sandstone.
                    BlockState state = level.getBlockState(at.set(x, y, z));
                    if (earth(state))
                        level.setBlock(at, (y >= t - 1 ? Blocks.SAND : Blocks.SANDSTONE)
                                .defaultBlockState(), 2);
                }
                // clear plants above and turn stone to sandstone
                for (int y = t + 1; y <= t + 3; y++) {
                    // Each of the three blocks above is either cleared as a plant or passed
                    // through sandstone(), which returns the same state object when nothing
                    // matches, so only changed blocks are written.
                    BlockState state = level.getBlockState(at.set(x, y, z));
                    if (green(state)) {
                        level.setBlock(at, Blocks.AIR.defaultBlockState(), 2);
                        continue;
                    }
                    BlockState sandy = sandstone(state);
                    if (sandy != state) level.setBlock(at, sandy, 2);
                }
                // Dunes are heaped only where the block just above the ground is air after
                // clearing; anything else there ends the work on this column.
                BlockState over = level.getBlockState(at.set(x, t + 1, z));
                if (over.getBlock() instanceof SlabBlock || !over.isAir()) continue;

                // The dune height is capped by slope() near lots and is one lower on streets; dune
                // 3 with slope 4 on a street gives 2.
                int heap = Math.min(dune(seed, x, z), slope(plan.lots(), x, z));
                if (plan.kind()[a][b] == Town.Ground.STREET) heap = Math.max(0, heap - 1);
                for (int y = t + 1; y <= t + heap; y++)
                    level.setBlock(at.set(x, y, z), Blocks.SAND.defaultBlockState(), 2);

                // One roll 0..999 per column picks the decoration: below 14 a dead bush if the
                // surface is sand, otherwise below 17 a cactus of height 1 + r % 3, so r 16 gives
                // 2; a roll under 14 without sand falls through to the cactus branch.
                int r = (int) Math.floorMod(Town.hash(seed, x, z, 304), 1000L);
                // surface is the top of the heaped sand, or the ground itself when heap is 0.
                int surface = t + heap;
                if (!onLot && r < 14 && level.getBlockState(at.set(x, surface, z))
                        .is(Blocks.SAND)) {
                    level.setBlock(at.set(x, surface + 1, z), Blocks.DEAD_BUSH.defaultBlockState(), 2);
                } else if (!onLot && r < 17 && a > 1 && a < 16 && b > 1 && b < 16) {
                    cacti.add(new int[] { x, surface + 1, z, 1 + r % 3 });
                }
            }
        }
        // Each queued cactus is placed only if cactusRoom still finds sand below and air around,
        // so a cactus placed earlier in the list can block a later neighbour.
        for (int[] c : cacti) if (cactusRoom(level, at, c[0], c[1], c[2]))
            for (int y = c[1]; y < c[1] + c[3]; y++)
                level.setBlock(at.set(c[0], y, c[2]), Blocks.CACTUS.defaultBlockState(), 2);
    }

    /** The highest dune a column may carry: none on building lots, low near
     * the edge of other lots, and rising with the distance from buildings. */
    static int slope(List<Town.Lot> lots, int x, int z) {
        // Starts at 4, equal to DUNE, so with no lots nearby the cap does not limit dune().
        int cap = 4;
        for (Town.Lot lot : lots) {
            int x0 = lot.corner().getX(), z0 = lot.corner().getZ();
            int x1 = x0 + lot.size() - 1, z1 = z0 + lot.size() - 1;
            if (lot.covers(x, z)) {
                if (lot.use() == Town.Use.BUILDING) return 0;
                // Inside a non-building lot, depth is the distance to the nearest lot edge, giving
                // a cap of 2 on the edge row, 1 one step in and 0 deeper.
                int depth = Math.min(Math.min(x - x0, x1 - x), Math.min(z - z0, z1 - z));
                cap = Math.min(cap, Math.max(0, 2 - depth));
            } else if (lot.use() == Town.Use.BUILDING) {
                // Outside a building lot, out is the greatest axis distance to its footprint and
                // the cap is out - 1, so the ring next to the lot gets 0 and a column 3 away gets
                // 2.
                int out = Math.max(Math.max(x0 - x, x - x1), Math.max(z0 - z, z - z1));
                cap = Math.min(cap, out - 1);
            }
        }
        return Math.max(0, cap);
    }

    /**
     * Dries out grass at the region's edge: patches of coarse dirt and sand,
     * with grass and ferns turned to dry grass and dead bushes.
     */
    private static void scrub(WorldGenLevel level, Town.Plan plan,
            BlockPos.MutableBlockPos at, int a, int b, int x, int z) {
        long seed = plan.seed();
        // Building lots are skipped, as in ground().
        for (Town.Lot lot : plan.lots()) if (lot.covers(x, z) && lot.use() == Town.Use.BUILDING) return;
        int t = plan.top()[a][b];
        // Only grass-block ground is dried; any other surface is left untouched.
        if (!level.getBlockState(at.set(x, t, z)).is(Blocks.GRASS_BLOCK)) return;

        // in is the depth as a fraction of EDGE, 0 at the border and 1 at EDGE, so both patch
        // kinds grow more common inland.
        double in = Region.looksInside(seed, x, z) / EDGE;
        int r = (int) Math.floorMod(Town.hash(seed, x, z, 307), 100L);
        double patch = Town.noise(seed, x, z, 4, 308);
        // Coarse dirt when the patch noise is below 0.25 + 0.35 * in, otherwise sand when r is
        // below 10 + 35 * in, otherwise the grass stays (null); at in 0.5 the thresholds are 0.425
        // and 27.5.
        BlockState ground = patch < 0.25 + in * 0.35 ? Blocks.COARSE_DIRT.defaultBlockState()
                : r < 10 + in * 35 ? Blocks.SAND.defaultBlockState() : null;
        if (ground != null) level.setBlock(at, ground, 2);

        // The plant test accepts short grass, tall grass and ferns by name as well as anything
        // green().
        BlockState over = level.getBlockState(at.set(x, t + 1, z));
        if (green(over) || over.is(Blocks.SHORT_GRASS) || over.is(Blocks.TALL_GRASS)
                || over.is(Blocks.FERN)) {
            // A two-block plant carries the double-block-half property, so its top at t + 2 is
            // cleared before the lower half at t + 1 is replaced.
            boolean tall = over.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF);
            if (tall) level.setBlock(at.set(x, t + 2, z), Blocks.AIR.defaultBlockState(), 2);
            // On untouched grass, r below 60 gives dry grass; otherwise r below 64 gives a dead
            // bush and the rest air. On coarse dirt or sand the dry-grass branch is skipped, so r
            // below 64 gives a dead bush.
            level.setBlock(at.set(x, t + 1, z), ground == null && r < 60
                    ? Blocks.SHORT_DRY_GRASS.defaultBlockState()
                    : r < 64 ? Blocks.DEAD_BUSH.defaultBlockState() : Blocks.AIR.defaultBlockState(), 2);
        } else if (over.isAir() && ground == null && r < 30) {
            // at still points at t + 1 from the read above, so bare grass with r below 30 gets dry
            // grass on top.
            level.setBlock(at, Blocks.SHORT_DRY_GRASS.defaultBlockState(), 2);
        }
    }

    // Stone and stone bricks turn to the matching sandstone, gravel to sand.
    private static BlockState sandstone(BlockState state) {
        if (state.is(Blocks.COBBLESTONE) || state.is(Blocks.MOSSY_COBBLESTONE)
                || state.is(Blocks.STONE)) return Blocks.SANDSTONE.defaultBlockState();
        if (state.is(Blocks.CRACKED_STONE_BRICKS) || state.is(Blocks.STONE_BRICKS)
                || state.is(Blocks.MOSSY_STONE_BRICKS))
            return Blocks.CUT_SANDSTONE.defaultBlockState();
        // withPropertiesOf carries over the properties the slabs share, such as slab type and
        // waterlogging.
        if (state.is(Blocks.COBBLESTONE_SLAB) || state.is(Blocks.MOSSY_COBBLESTONE_SLAB))
            return Blocks.SANDSTONE_SLAB.withPropertiesOf(state);
        if (state.is(Blocks.STONE_BRICK_SLAB) || state.is(Blocks.MOSSY_STONE_BRICK_SLAB))
            return Blocks.SMOOTH_SANDSTONE_SLAB.withPropertiesOf(state);
        if (state.is(Blocks.GRAVEL)) return Blocks.SAND.defaultBlockState();
        // Any other state is returned as the same object, which ground() relies on to skip the
        // write.
        return state;
    }

    /** Cactus grows on sand with three free blocks above and beside it. */
    private static boolean cactusRoom(WorldGenLevel level, BlockPos.MutableBlockPos at,
            int x, int y, int z) {
        // y is the cactus's lowest block, so the sand must lie directly below it.
        if (!level.getBlockState(at.set(x, y - 1, z)).is(Blocks.SAND)) return false;
        // Checks levels y to y + 2 in the column and its four horizontal neighbours, which covers
        // the tallest, three-block cactus.
        for (int dy = 0; dy < 3; dy++) {
            for (Direction d : Direction.Plane.HORIZONTAL)
                if (!level.getBlockState(at.set(x + d.getStepX(), y + dy, z + d.getStepZ())).isAir()) return false;
            if (!level.getBlockState(at.set(x, y + dy, z)).isAir()) return false;
        }
        return true;
    }

    /** A mottled mix of sandstone kinds for walls. */
    static BlockState wall(long seed, int x, int y, int z) {
        // The noise is read at coordinates shifted by y, so the mottling changes from layer to
        // layer instead of repeating straight up.
        double v = Town.noise(seed, x + y * 7, z - y * 5, 3, 305);
        return v < 0.45 ? Blocks.SANDSTONE.defaultBlockState()
                : v < 0.7 ? Blocks.SMOOTH_SANDSTONE.defaultBlockState()
                : v < 0.9 ? Blocks.CUT_SANDSTONE.defaultBlockState()
                : Blocks.CHISELED_SANDSTONE.defaultBlockState();
    }

    /** How many blocks of a building stand above the lot's floor at a column:
     * a noisy base, more for vanilla buildings and sheltered lots. */
    public static int standing(Town.Lot lot, int x, int z, boolean vanilla, int sheltered) {
        long seed = lot.seed();
        // The base is 1 plus floor(noise * 4.4); noise 0.5 gives 1 + floor(2.2) = 3.
        int keep = 1 + (int) Math.floor(Town.noise(seed, x, z, 6, 310) * 4.4);
        // A second noise layer with its own salt adds two blocks where it exceeds 0.8, leaving
        // scattered taller remnants.
        if (Town.noise(seed, x, z, 2.5, 311) > 0.8) keep += 2;
        // Base 3 with a vanilla template and sheltered 4 gives 3 + 1 + 4 = 8 blocks above the
        // floor.
        return keep + (vanilla ? 1 : 0) + sheltered;
    }

    /** Extra standing height for lots near the region's edge, up to ten. */
    public static int sheltered(long seed, Town.Lot lot) {
        // Depth is read at the lot's center with Region.inside; the bonus is round((1 - in/54) *
        // 10), floored at 0, so depth 0 gives 10, 27 gives 5 and 54 or more gives 0.
        double in = Region.inside(seed, lot.corner().getX() + lot.size() / 2,
                lot.corner().getZ() + lot.size() / 2);
        return (int) Math.round(Math.max(0, 1 - in / 54) * 10);
    }

    // Town buildings that keep more of their height.
    static final Set<String> NATIVE = Set.of(
            "xs22", "xs23", "xs24", "xs25", "s26", "s27");
    /**
     * The value built() returns for NATIVE ids.
     */
    static final int NATIVE_KEEP = 3;

    static final Set<String> LANDMARK = Set.of("m16", "m17");
    /**
     * Also the marker that landmark() tests for, so it must differ from NATIVE_KEEP.
     */
    static final int LANDMARK_KEEP = 16;

    /**
     * True only for LANDMARK ids, because built() returns 16 for those alone.
     */
    public static boolean landmark(Town.Lot lot) { return built(lot) == LANDMARK_KEEP; }

    /** Extra height kept by the lot's town building, if it is listed. */
    public static int built(Town.Lot lot) {
        // Only ids in this mod's namespace under town/ are matched, by the rest of the path. For
        // example, selrolix:town/m16 gives m16, which keeps 16.
        String name = lot.building()
                .filter(id -> id.getNamespace().equals("selrolix")
                        && id.getPath().startsWith("town/"))
                .map(id -> id.getPath().substring("town/".length()))
                .orElse("");
        // An empty or unmatched name gives 0, and LANDMARK is checked before NATIVE.
        return LANDMARK.contains(name) ? LANDMARK_KEEP : NATIVE.contains(name) ? NATIVE_KEEP : 0;
    }

    /** Gives the empty suspicious sand of a placed template the desert
     * pyramid archaeology loot. */
    static void finds(WorldGenLevel level, StructureTemplate template, BlockPos origin,
            StructurePlaceSettings settings, BoundingBox box, long seed) {
        // i grows only for sand that gets a table, so each one gets its own loot seed: seed, seed
        // + 1, and so on.
        int i = 0;
        // filterBlocks yields the template's suspicious sand at positions moved by origin and
        // settings.
        for (var info : template.filterBlocks(origin, settings, Blocks.SUSPICIOUS_SAND)) {
            if (info.nbt() != null && (info.nbt().contains("LootTable") || info.nbt().contains("item")))
                continue; // already has loot
            // Only sand inside box is given loot.
            if (!box.isInside(info.pos())) continue;
            // The block entity must already exist in the level and hold no item; other blocks and
            // filled sand are left as they are.
            if (!(level.getBlockEntity(info.pos()) instanceof BrushableBlockEntity sand)
                    || !sand.getItem().isEmpty()) continue;
            sand.setLootTable(BuiltInLootTables.DESERT_PYRAMID_ARCHAEOLOGY, seed + i++);
        }
    }

    /** Whether a block lies above the height the weathering leaves standing. */
    public static boolean worn(Town.Lot lot, BlockPos pos, boolean vanilla, int sheltered) {
        // Compares against the lot floor plus standing(); with floor 64 and standing 5, blocks at
        // y 70 and above are worn.
        return pos.getY() > lot.corner().getY() + standing(lot, pos.getX(), pos.getZ(), vanilla, sheltered);
    }

    /**
     * Blocks with HANGING set, bells attached to a ceiling, and vertical chains all depend on the
     * block above them.
     */
    private static boolean hung(BlockState state) {
        return state.hasProperty(BlockStateProperties.HANGING)
                && state.getValue(BlockStateProperties.HANGING)
                || state.getBlock() instanceof BellBlock
                && state.getValue(BellBlock.ATTACHMENT) == BellAttachType.CEILING
                || state.getBlock() instanceof ChainBlock
                && state.getValue(ChainBlock.AXIS) == Direction.Axis.Y;
    }

    /** Replaces with air every block above the standing height, hanging blocks
     * whose support is worn away, and glass, wool, leaves, doors, beds and
     * impermeable blocks; drops entities above the standing height. */
    static StructureProcessor erode(Town.Lot lot, boolean vanilla, int sheltered) {
        return new StructureProcessor() {
            @Override
            public StructureTemplate.StructureBlockInfo process(LevelReader level, BlockPos target,
                    BlockPos reference, StructureTemplate.StructureBlockInfo original,
                    StructureTemplate.StructureBlockInfo processed, StructurePlaceSettings settings,
                    @Nullable StructureTemplate template) {
                // A null block was dropped earlier in the processing and stays dropped.
                if (processed == null) return null;
                BlockState state = processed.state();
                // A hung block goes if either of the two blocks above it is worn, so a hanging
                // block whose support within two blocks is cut away is removed too.
                if (Desert.worn(lot, processed.pos(), vanilla, sheltered)
                        || hung(state) && (Desert.worn(lot, processed.pos().above(), vanilla, sheltered)
                                || Desert.worn(lot, processed.pos().above(2), vanilla, sheltered))
                        || state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE)
                        || state.is(BlockTags.WOOL) || state.is(BlockTags.WOOL_CARPETS)
                        || state.getBlock() instanceof LeavesBlock
                        || state.getBlock() instanceof DoorBlock
                        || state.getBlock() instanceof BedBlock
                        || state.is(BlockTags.IMPERMEABLE))
                    return new StructureTemplate.StructureBlockInfo(processed.pos(),
                            Blocks.AIR.defaultBlockState(), null);
                return processed;
            }

            @Override
            public StructureTemplate.StructureEntityInfo processEntity(LevelReader level, BlockPos seed,
                    StructureTemplate.StructureEntityInfo raw,
                    StructureTemplate.StructureEntityInfo info, StructurePlaceSettings settings,
                    StructureTemplate template) {
                // Entities are kept only when their block position is not worn; a null entity
                // stays null.
                return info != null && !Desert.worn(lot, info.blockPos, vanilla, sheltered) ? info : null;
            }

            @Override
            public MapCodec<? extends StructureProcessor> codec() {
                // The unit codec writes no fields; the lot and settings exist only in this
                // captured instance.
                return MapCodec.unit(this);
            }
        };
    }

    /** Sands over a lot's ground and heaps a little sand on its lowest open
     * floor. */
    static void drift(WorldGenLevel level, Town.Lot lot, BoundingBox box, boolean vanilla, int sheltered) {
        // Sands the ground first, so the heaps below are laid over ground that is already sand.
        sandOver(level, lot, box);
        BoundingBox foot = lot.footprint();
        int floor = lot.corner().getY();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = Math.max(foot.minX(), box.minX()); x <= Math.min(foot.maxX(), box.maxX()); x++)
            for (int z = Math.max(foot.minZ(), box.minZ()); z <= Math.min(foot.maxZ(), box.maxZ()); z++) {
                // deep is floor(noise * 2.8); noise 0.5 gives floor(1.4) = 1 block, and 0 or less
                // skips the column.
                int deep = (int) Math.floor(Town.noise(lot.seed(), x, z, 4, 320) * 2.8);
                if (deep <= 0) continue;
                // The search stops at floor + 2 or one above the standing height, whichever is
                // lower.
                int top = Math.min(floor + 2, floor + standing(lot, x, z, vanilla, sheltered) + 1);
                // the first sturdy floor with air above takes the sand
                for (int y = floor; y <= top; y++) {
                    // The first level with a sturdy top face and air above takes up to deep blocks
                    // of sand, stopping at the first non-air block; the break limits each column
                    // to one heap.
                    if (level.getBlockState(at.set(x, y + 1, z)).isAir()
                            && level.getBlockState(at.set(x, y, z)).isFaceSturdy(level, at, Direction.UP)) {
                        for (int k = 1; k <= deep && level.getBlockState(at.set(x, y + k, z)).isAir(); k++)
                            level.setBlock(at, Blocks.SAND.defaultBlockState(), 2);
                        break;
                    }
                }
            }
    }

    /** Turns the earth around a lot's floor to sand and clears plants. */
    private static void sandOver(WorldGenLevel level, Town.Lot lot, BoundingBox box) {
        BoundingBox foot = lot.footprint();
        int floor = lot.corner().getY();
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        for (int x = Math.max(foot.minX(), box.minX()); x <= Math.min(foot.maxX(), box.maxX()); x++)
            for (int z = Math.max(foot.minZ(), box.minZ()); z <= Math.min(foot.maxZ(), box.maxZ()); z++)
                for (int y = floor - 2; y <= floor + 1; y++) {
                    BlockState state = level.getBlockState(at.set(x, y, z));
                    // Across floor - 2 to floor + 1, earth becomes sand if it is grass or has air
                    // above, so earth buried under other blocks stays; plants are cleared to air.
                    if (earth(state)
                            && (state.is(Blocks.GRASS_BLOCK) || level.getBlockState(at.set(x, y + 1, z)).isAir()))
                        level.setBlock(at.set(x, y, z), Blocks.SAND.defaultBlockState(), 2);
                    else if (green(state))
                        level.setBlock(at.set(x, y, z), Blocks.AIR.defaultBlockState(), 2);
                }
    }

    /** The vanilla desert pyramid piece, moved to stand on a given floor. */
    private static final class Pyramid extends DesertPyramidPiece {
        /**
         * Builds the vanilla piece at west and north, then shifts its box vertically so its bottom
         * sits at floor, and sets heightPosition to the same floor.
         */
        Pyramid(RandomSource random, int west, int north, int floor) {
            super(random, west, north);
            boundingBox.move(0, floor - boundingBox.minY(), 0);
            heightPosition = floor;
        }

        /**
         * Exposes the protected boundingBox so pyramid() can read the shifted extent.
         */
        BoundingBox box() { return boundingBox; }
    }

    /** Loot of the pyramid chests that aren't looted. */
    public static final ResourceKey<LootTable> PYRAMID_LOOT = ResourceKey.create(
            Registries.LOOT_TABLE, SelroLix.id("chests/pyramid"));

    /**
     * Uses the low bit of a hash of the lot seed alone, so every call for the same lot agrees.
     */
    public static boolean looted(Town.Lot lot) { return (Town.hash(lot.seed(), 9, 0, 330) & 1) == 0; }

    /**
     * Places a desert pyramid centered on the lot. A looted pyramid has empty
     * chests, no trap, an opened floor with a ladder down and a few torches.
     */
    static void pyramid(WorldGenLevel level, Town.Lot lot, BoundingBox box) {
        sandOver(level, lot, box);

        // Centers the 21-wide piece on the lot; a 25-block lot leaves a 2-block margin on each
        // side.
        int west = lot.corner().getX() + (lot.size() - 21) / 2;
        int north = lot.corner().getZ() + (lot.size() - 21) / 2;
        // Seeding with the lot seed gives the same pyramid in every chunk that places a part of
        // it.
        Pyramid piece = new Pyramid(RandomSource.create(lot.seed()),
                west, north, lot.corner().getY());
        ServerLevel server = level.getLevel();
        // postProcess is given box as its bounds and the chunk that holds box's minimum corner.
        piece.postProcess(level, server.structureManager(),
                server.getChunkSource().getGenerator(), RandomSource.create(lot.seed() ^ 0x9a3),
                box, new ChunkPos(box.minX() >> 4, box.minZ() >> 4), BlockPos.ZERO);

        // only the part of the pyramid inside this box is touched
        BoundingBox all = piece.box();
        // Returns when the pyramid's box misses this box in x or z.
        if (all.minX() > box.maxX() || all.maxX() < box.minX()
                || all.minZ() > box.maxZ() || all.maxZ() < box.minZ()) return;
        // inner is the overlap with box, reaching down to 16 blocks below the pyramid box's
        // minimum y.
        BoundingBox inner = new BoundingBox(Math.max(all.minX(), box.minX()),
                Math.max(all.minY() - 16, box.minY()), Math.max(all.minZ(), box.minZ()),
                Math.min(all.maxX(), box.maxX()), Math.min(all.maxY(), box.maxY()),
                Math.min(all.maxZ(), box.maxZ()));
        boolean looted = looted(lot);
        for (BlockPos p : BlockPos.betweenClosed(inner.minX(), inner.minY(), inner.minZ(),
                inner.maxX(), inner.maxY(), inner.maxZ())) {
            BlockState state = level.getBlockState(p);
            // Looted chests lose their loot table; the others get PYRAMID_LOOT, seeded from the
            // lot seed and the chest's x and z.
            if (state.is(Blocks.CHEST) && level.getBlockEntity(p) instanceof RandomizableContainer chest) {
                if (looted) chest.setLootTable(null);
                else chest.setLootTable(PYRAMID_LOOT, Town.hash(lot.seed(), p.getX(), p.getZ(), 331));
            } else if (looted && (state.is(Blocks.TNT) || state.is(Blocks.STONE_PRESSURE_PLATE))) {
                level.setBlock(p, Blocks.AIR.defaultBlockState(), 2);
            }
        }
        if (!looted) return;

        // cx and cz are 10 in from the piece's minimum corner, the middle of its 21 columns.
        int cx = all.minX() + 10, cz = all.minZ() + 10, floor = all.minY();
        // Opens the floor at cz - 1 and cz, directly above the top of the ladder.
        for (int dz = -1; dz <= 0; dz++)
            set(level, box, cx, floor, cz + dz, Blocks.AIR.defaultBlockState());
        // The ladder runs the nine blocks below floor at cz - 1, facing south.
        for (int y = floor - 9; y < floor; y++)
            set(level, box, cx, y, cz - 1,
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH));
        // Three torches stand on floor + 1 at fixed offsets from the center, each only if inside
        // box and the spot is air.
        for (int[] d : new int[][] { { 2, 1 }, { -2, -1 }, { 1, -3 } }) {
            BlockPos torch = new BlockPos(cx + d[0], floor + 1, cz + d[1]);
            if (box.isInside(torch) && level.getBlockState(torch).isAir())
                level.setBlock(torch, Blocks.TORCH.defaultBlockState(), 2);
        }
    }

    /**
     * Leaves a trace on two of three open lots: a walled camp on a yard, a
     * dry field on a field, a mine shaft on rubble.
     */
    static void traces(WorldGenLevel level, Town.Lot lot, BoundingBox box,
            IntBinaryOperator ground) {
        long h = Town.hash(lot.seed(), 7, 0, 340);
        // A hash divisible by 3 leaves no trace, so two of the three residues go on to build one.
        if (Math.floorMod(h, 3L) == 0) return;
        int cx = lot.corner().getX() + lot.size() / 2, cz = lot.corner().getZ() + lot.size() / 2;
        // Uses other than yard, field and rubble get no trace.
        switch (lot.use()) {
            case YARD -> camp(level, lot, box, cx, cz, ground, h);
            case FIELD -> dryField(level, lot, box, ground, h);
            case RUBBLE -> shaft(level, lot, box, cx, cz, ground, h);
            default -> { }
        }
    }

    /**
     * Every write of the trace builders goes through here, so positions outside box are skipped.
     */
    private static void set(WorldGenLevel level, BoundingBox box, int x, int y, int z,
            BlockState state) {
        BlockPos p = new BlockPos(x, y, z);
        if (box.isInside(p)) level.setBlock(p, state, 2);
    }

    private static void camp(WorldGenLevel level, Town.Lot lot, BoundingBox box,
            int cx, int cz, IntBinaryOperator ground, long h) {
        // Bits 8 and up of h pick one of four sides, matched against Direction.get2DDataValue
        // below.
        int gap = (int) Math.floorMod(h >> 8, 4); // the side with the opening
        for (int dx = -4; dx <= 4; dx++)
            for (int dz = -4; dz <= 4; dz++) {
                // Every column of the 9 by 9 square gets sand at its ground level and air in the
                // three blocks above; only the outer ring also gets a wall.
                boolean edge = Math.abs(dx) == 4 || Math.abs(dz) == 4;
                int floor = ground.applyAsInt(cx + dx, cz + dz);
                for (int y = floor; y <= floor + 2; y++)
                    set(level, box, cx + dx, y + 1, cz + dz, Blocks.AIR.defaultBlockState());
                set(level, box, cx + dx, floor, cz + dz, Blocks.SAND.defaultBlockState());
                if (!edge) continue;
                // Corners count as north or south, because the z test comes first.
                Direction side = dz == -4 ? Direction.NORTH : dz == 4 ? Direction.SOUTH
                        : dx == -4 ? Direction.WEST : Direction.EAST;
                // The opening is three blocks wide: on the side whose data value equals gap,
                // offsets -1 to 1 along that side are left open.
                boolean door = side.get2DDataValue() == gap
                        && Math.abs(side.getAxis() == Direction.Axis.X ? dz : dx) <= 1;
                // high 0 gives one sandstone block, 1 two sandstone wall blocks, and 2 two
                // sandstone blocks.
                int high = (int) Math.floorMod(Town.hash(lot.seed(), cx + dx, cz + dz, 341), 3L);
                for (int y = 1; y <= 2; y++) {
                    if (door || (y == 2 && high == 0)) continue;
                    set(level, box, cx + dx, floor + y, cz + dz,
                            (high == 1 ? Blocks.SANDSTONE_WALL : Blocks.SANDSTONE)
                                    .defaultBlockState());
                }
            }
        // the campfire, a chest, a crafting table, benches and a barrel
        set(level, box, cx, ground.applyAsInt(cx, cz) + 1, cz,
                Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // The chest is set at the camp's north-east corner inside the wall, and is given its
        // fixed-seed supplies table only when it lies inside box.
        BlockPos chest = new BlockPos(cx + 3, ground.applyAsInt(cx + 3, cz - 3) + 1, cz - 3);
        if (box.isInside(chest)) {
            level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 2);
            if (level.getBlockEntity(chest) instanceof RandomizableContainer c)
                c.setLootTable(ResourceKey.create(Registries.LOOT_TABLE,
                        SelroLix.id("chests/supplies")),
                        Town.hash(lot.seed(), 1, 1, 342));
        }
        set(level, box, cx - 3, ground.applyAsInt(cx - 3, cz + 3) + 1, cz + 3,
                Blocks.CRAFTING_TABLE.defaultBlockState());
        set(level, box, cx - 3, ground.applyAsInt(cx - 3, cz + 2) + 1, cz + 2,
                Blocks.SPRUCE_SLAB.defaultBlockState());
        set(level, box, cx - 3, ground.applyAsInt(cx - 3, cz + 1) + 1, cz + 1,
                Blocks.SPRUCE_SLAB.defaultBlockState());
        set(level, box, cx + 3, ground.applyAsInt(cx + 3, cz + 3) + 1, cz + 3,
                Blocks.BARREL.defaultBlockState());
    }

    private static void dryField(WorldGenLevel level, Town.Lot lot, BoundingBox box,
            IntBinaryOperator ground, long h) {
        BoundingBox foot = lot.footprint();
        // Bit 9 of h picks the row direction: rows run along x, with across measured in z, or
        // along z.
        boolean alongX = (h >> 9 & 1) == 0;
        // Works a two-block margin inside the footprint, limited to box.
        for (int x = Math.max(foot.minX() + 2, box.minX()); x <= Math.min(foot.maxX() - 2, box.maxX()); x++)
            for (int z = Math.max(foot.minZ() + 2, box.minZ()); z <= Math.min(foot.maxZ() - 2, box.maxZ()); z++) {
                int across = alongX ? z - foot.minZ() : x - foot.minX();
                int floor = ground.applyAsInt(x, z);
                // across equal to half the lot size is the ditch, cleared with sand one below
                // (size 16 puts it at 8); the other rows repeat every three: 0 unchanged, 1 coarse
                // dirt, 2 rooted dirt, with a dead bush on one column in seven by hash.
                if (across == lot.size() / 2) { // a dry ditch down the middle
                    set(level, box, x, floor, z, Blocks.AIR.defaultBlockState());
                    set(level, box, x, floor - 1, z, Blocks.SAND.defaultBlockState());
                } else if (across % 3 != 0) {
                    set(level, box, x, floor, z, (across % 3 == 1
                            ? Blocks.COARSE_DIRT : Blocks.ROOTED_DIRT).defaultBlockState());
                    set(level, box, x, floor + 1, z, Math.floorMod(Town.hash(
                            lot.seed(), x, z, 343), 7L) == 0
                            ? Blocks.DEAD_BUSH.defaultBlockState() : Blocks.AIR.defaultBlockState());
                }
            }
    }

    private static void shaft(WorldGenLevel level, Town.Lot lot, BoundingBox box,
            int cx, int cz, IntBinaryOperator ground, long h) {
        // Depth is 10 to 17, from bits 10 and up of h.
        int depth = 10 + (int) Math.floorMod(h >> 10, 8L);
        int floor = ground.applyAsInt(cx, cz);
        for (int dx = -2; dx <= 2; dx++)
            for (int dz = -2; dz <= 2; dz++) {
                // In the 5 by 5 square the outer ring is cobblestone at ground level; the inner 3
                // by 3 is cleared from floor - depth to floor + 2, with a cobblestone bottom
                // below.
                boolean rim = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                if (rim) {
                    set(level, box, cx + dx, floor, cz + dz, Blocks.COBBLESTONE.defaultBlockState());
                } else {
                    for (int y = floor - depth; y <= floor + 2; y++)
                        set(level, box, cx + dx, y, cz + dz, Blocks.AIR.defaultBlockState());
                    set(level, box, cx + dx, floor - depth - 1, cz + dz,
                            Blocks.COBBLESTONE.defaultBlockState());
                }
            }
        // a ladder down one wall, with wall torches every five blocks
        for (int y = floor - depth; y <= floor; y++) {
            set(level, box, cx, y, cz - 1,
                    Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH));
            // Torches go where y is a multiple of five, negative multiples included, on the block
            // east of center, facing west.
            if (y % 5 == 0)
                set(level, box, cx + 1, y, cz, Blocks.WALL_TORCH.defaultBlockState()
                        .setValue(WallTorchBlock.FACING, Direction.WEST));
        }
        // spoil heaps beside the shaft, then a broken rail line with a minecart
        for (int k = 0; k < 6; k++) {
            // Six spoil blocks land east of the shaft at x offsets 4 to 6 and z offsets -2 to 2,
            // alternating gravel and cobblestone, each on its own column's ground.
            int sx = cx + 4 + (int) Math.floorMod(Town.hash(lot.seed(), k, 0, 344), 3L);
            int sz = cz - 2 + (int) Math.floorMod(Town.hash(lot.seed(), k, 1, 344), 5L);
            set(level, box, sx, ground.applyAsInt(sx, sz) + 1, sz,
                    (k % 2 == 0 ? Blocks.GRAVEL : Blocks.COBBLESTONE).defaultBlockState());
        }
        // The rail length is 8 to 13 from bits 14 and up of h, capped at maxZ - cz - 4; the rail
        // starts 3 blocks south of center, so a center 10 blocks from the edge allows 6.
        int length = Math.min(8 + (int) Math.floorMod(h >> 14, 6L), lot.footprint().maxZ() - cz - 4);
        for (int k = 3; k < 3 + length; k++) {
            int rail = ground.applyAsInt(cx, cz + k);
            // One position in five by hash is left as a gap; the others get sand and a north-south
            // rail above it.
            if (Math.floorMod(Town.hash(lot.seed(), k, 2, 345), 5L) != 0) {
                set(level, box, cx, rail, cz + k, Blocks.SAND.defaultBlockState());
                set(level, box, cx, rail + 1, cz + k, Blocks.RAIL.defaultBlockState()
                        .setValue(RailBlock.SHAPE, RailShape.NORTH_SOUTH));
            }
        }
        // The minecart stands at cz + 4 on the track, whether or not a rail was laid there, and
        // only when that spot is inside box.
        BlockPos cart = new BlockPos(cx, ground.applyAsInt(cx, cz + 4) + 1, cz + 4);
        if (box.isInside(cart)) {
            Minecart minecart = EntityTypes.MINECART.create(
                    level.getLevel(), EntitySpawnReason.STRUCTURE);
            // create can return null, so the cart is only placed when one was made.
            if (minecart != null) {
                // Centers the cart on the block with zero yaw and pitch.
                minecart.snapTo(cart.getX() + 0.5, cart.getY(), cart.getZ() + 0.5, 0, 0);
                level.addFreshEntity(minecart);
            }
        }
    }
}
