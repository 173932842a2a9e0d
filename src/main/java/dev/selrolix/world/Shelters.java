/*
 * Decides, for each 80-block town block, whether a buried shelter exists and where it sits, then
 * carves it into the world during generation. at() memoizes find(), which filters by capital
 * distance, district, Institute presence and a hash roll, then tries up to 24 hashed well
 * positions for one with tunnel-free ground and enough depth, and draws the side-room kinds from
 * the winning hash. draw() walks every block whose shelter could reach the given box and hands
 * each overlapping one to a Digger, which passes that box to every write. A shelter spanning
 * several boxes is built by several calls, and each sees the same layout because every choice
 * comes from seed hashes.
 */
package dev.selrolix.world;

import dev.nookworks.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Buried shelters under town blocks: a walled well shaft leads down to a
 * central room, with a passage and a side room on some of its four sides.
 * Only blocks in the centre, residential, old-town and outskirts districts
 * qualify, never near the capital and never where an Institute stands.
 */
public final class Shelters {

    /**
     * A hash reduced by floorMod into 0..99 passes when below this value, so 22 of the 100
     * residues qualify.
     */
    public static final int SHARE = 22; // % of eligible blocks that get a shelter

    /**
     * The main floor lies this many blocks below the surface height; with LOWEST at 42, the
     * surface must be at least 56.
     */
    static final int DEEP   = 14;
    /**
     * Clear height of the main room and side rooms: air fills floor+1 to floor+4, the lamps hang
     * at floor+4, and the shaft walls start at floor+5.
     */
    static final int HIGH   = 4;
    /** Distance from the well to the centre of each side room. */
    static final int REACH = 10;

    // lowest floor height a shelter may be dug at
    static final int LOWEST = 42;

    /**
     * There are six kinds but only four horizontal sides, so at most four kinds appear in a
     * shelter, each at most once; FALLEN is built as rubble with no carved room.
     */
    public enum Room { BEDS, STORES, SICK, PRAYER, WATER, FALLEN }

    /** @param well  the centre of the main room's floor, under the shaft
     *  @param rooms the room kind down each horizontal branch */
    public record Shelter(BlockPos well, int top, Map<Direction, Room> rooms,
                          long seed) {}

    /**
     * Empty results are stored too, so a rejected block is not tested again; nothing in this class
     * removes entries.
     */
    private static final Map<Long, Optional<Shelter>> CACHE = new ConcurrentHashMap<>();

    /**
     * The key puts bx in the upper 32 bits and bz in the lower 32, then adds terms for the seed
     * and District.generation(), so a different generation value gives a new key and find runs
     * again.
     */
    public static Optional<Shelter> at(long seed, int bx, int bz) {
        var key = seed * 31 + District.generation() * 0x9E3779B97F4A7C15L + ((long) bx << 32 ^ bz & 0xffffffffL);
        return CACHE.computeIfAbsent(key, k -> find(seed, bx, bz));
    }

    /**
     * Returns at the first failed filter; only a block past the capital, district, Institute and
     * share tests enters the search loop. Example: an eligible block whose hash-180 residue is 15
     * passes, while one at 22 does not.
     */
    private static Optional<Shelter> find(long seed, int bx, int bz) {
        if (Capital.near(seed, bx * 80, bz * 80, 80, 8))
            return Optional.empty();
        var d = District.of(seed, bx, bz);
        if (!EnumSet.of(District.CENTRE, District.RESIDENTIAL,
                        District.OLD_TOWN, District.OUTSKIRTS).contains(d)
                || Institute.at(seed, bx, bz)) return Optional.empty(); // never both
        if (Math.floorMod(Town.hash(seed, bx, bz, 180), 100) >= SHARE)
            return Optional.empty();
        // Tries up to 24 candidates, each from its own hash; the first that passes both tests
        // wins, and if none does the block has no shelter.
        for (int i = 0; i < 24; i++) {
            long h = Town.hash(seed, bx * 64L + i, bz, 181);
            // floorMod keeps the offset in 0..47, so the well lies 16 to 63 blocks into the block
            // on each axis; z uses the same hash shifted down 16 bits.
            int x = bx * 80 + 16 + (int) Math.floorMod(h, 48L);
            int z = bz * 80 + 16 + (int) Math.floorMod(h >> 16, 48L);
            // the whole 5x5 patch around the shaft must be free of tunnels
            boolean clear = true;
            for (int dx = -2; dx <= 2 && clear; dx++)
                for (int dz = -2; dz <= 2 && clear; dz++) clear = Tunnels.open(seed, x + dx, z + dz);
            if (!clear) continue;
            // The plan is fetched 8 blocks back on both axes, and its [8][8] cell is read as the
            // surface height at the candidate.
            int top = Town.plan(seed, x - 8, z - 8).top()[8][8];
            // Example: a surface of 60 puts the floor at 46, which is kept; a surface of 55 puts
            // it at 41, below LOWEST, so the next candidate is tried.
            if (top - DEEP < LOWEST) continue;
            // each side gets a room with a 4-in-5 chance, kinds drawn without repeats
            var kinds = new ArrayList<>(List.of(Room.values()));
            // Both generators are seeded with the same h: java.util.Random orders the kinds, and
            // RandomSource decides which sides get a room.
            var random = RandomSource.create(h);
            Collections.shuffle(kinds, new Random(h));
            var rooms = new EnumMap<Direction, Room>(Direction.class);
            int k = 0;
            // k advances only when a side is taken, so taken sides receive consecutive kinds from
            // the shuffled list and none repeats; a shelter may end up with no side rooms.
            for (var way : Direction.Plane.HORIZONTAL)
                if (random.nextInt(5) != 0) rooms.put(way, kinds.get(k++));
            // h becomes the shelter seed, so every later hash in Digger is tied to the chosen
            // candidate.
            return Optional.of(new Shelter(new BlockPos(x, top - DEEP, z), top, rooms, h));
        }
        return Optional.empty();
    }

    /**
     * Visits every block in a range widened by 24 on each side. A well lies 16 to 63 blocks into
     * its block, and the test below allows at most REACH + 6 = 16 either way, so a shelter stays
     * inside its own block's 80 columns and the margin covers it.
     */
    static void draw(WorldGenLevel level, long seed, BoundingBox box) {
        int bx0 = Math.floorDiv(box.minX() - 24, 80), bx1 = Math.floorDiv(box.maxX() + 24, 80);
        int bz0 = Math.floorDiv(box.minZ() - 24, 80), bz1 = Math.floorDiv(box.maxZ() + 24, 80);
        for (int bx = bx0; bx <= bx1; bx++) for (int bz = bz0; bz <= bz1; bz++)
            at(seed, bx, bz).ifPresent(shelter -> {
                var w = shelter.well();
                // Skips a shelter whose square of half-width 16 around the well misses the box on
                // either axis.
                if (w.getX() + REACH + 6 < box.minX() || w.getX() - REACH - 6 > box.maxX()
                        || w.getZ() + REACH + 6 < box.minZ() || w.getZ() - REACH - 6 > box.maxZ()) return;
                // The Diaries place is switched to SHELTER for the dig and set to TOWN in finally,
                // even if dig throws.
                Diaries.at(Diaries.Place.SHELTER);
                try { new Digger(level, box, shelter).dig(); }
                finally { Diaries.at(Diaries.Place.TOWN); }
            });
    }

    /**
     * Holds the level, the box being generated and the shelter; its methods read the floor height
     * and hash seed from s, and dig() is the only entry point draw uses.
     */
    private record Digger(WorldGenLevel level, BoundingBox box, Shelter s) {

        /**
         * All plain block writes go through Tower.put with the current box.
         */
        void put(int x, int y, int z, BlockState state) { Tower.put(level, box, x, y, z, state); }
        void put(int x, int y, int z, Block block) { put(x, y, z, block.defaultBlockState()); }

        /**
         * Lays a floor at the well's height over the inclusive rectangle and fills high blocks
         * above it with cave air. A column's floor is coarse dirt when its hash-182 residue mod 4
         * is 0, otherwise packed mud, so the pattern is identical in every box.
         */
        void hollow(int x0, int z0, int x1, int z1, int high) {
            int f = s.well().getY();
            for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++) {
                put(x, f, z, Math.floorMod(Town.hash(s.seed(), x, z, 182), 4) == 0
                        ? Blocks.COARSE_DIRT : Blocks.PACKED_MUD); // the dry floor
                for (int y = f + 1; y <= f + high; y++) put(x, y, z, Blocks.CAVE_AIR);
            }
        }

        void container(int x, int y, int z, BlockState state, String loot) {
            // The loot seed mixes the shelter seed with (x*31 + z)*40503 and y, which gives each
            // container position its own fixed seed.
            Tower.container(level, box, x, y, z, state, loot, s.seed() ^ (x * 31L + z) * 40503L ^ y);
        }

        /** A barrel with a lapis in slot 13, placed only into empty space
         *  inside the box. */
        void treasure(int x, int y, int z) {
            var at = new BlockPos(x, y, z);
            // Writes straight to level rather than through put, so it makes its own box and air
            // check; cave air left by hollow counts as air. Inside the following if, the pattern
            // variable box shadows the record's box.
            if (!box.isInside(at) || !level.getBlockState(at).isAir()) return;
            level.setBlock(at, Blocks.BARREL.defaultBlockState()
                    .setValue(BarrelBlock.FACING, Direction.UP), Block.UPDATE_CLIENTS);
            if (level.getBlockEntity(at) instanceof BarrelBlockEntity box)
                box.setItem(13, new ItemStack(Items.LAPIS_LAZULI));
        }

        void marker(int x, int y, int z, int count) {
            // count is passed to ZombieMarkerBlock.of together with false.
            put(x, y, z, ZombieMarkerBlock.of(count, false));
        }

        /** An unlit hanging lantern. */
        void lamp(int x, int y, int z) {
            put(x, y, z, ModBlocks.UNLIT_LANTERN.get().defaultBlockState()
                    .setValue(BlockStateProperties.HANGING, true));
        }

        void remains(int x, int y, int z, Direction facing) {
            var at = new BlockPos(x, y, z);
            // The random is seeded from the shelter seed and the position, so the same remains
            // appear whichever box reaches this spot.
            if (box.isInside(at))
                Markers.remains(level, at, facing, RandomSource.create(s.seed() ^ at.asLong()));
        }

        /**
         * Order matters: well() runs after the main room is hollowed so its ladder and backing
         * cobblestone survive, and each passage is cut before its room.
         */
        void dig() {
            var w = s.well();
            int cx = w.getX(), cz = w.getZ(), f = w.getY(), top = s.top();
            hollow(cx - 3, cz - 3, cx + 3, cz + 3, HIGH);
            well(cx, cz, top);
            // four spruce corner posts, an unlit campfire and two stair seats
            for (var p : new int[][] {{-3,-3},{3,-3},{-3,3},{3,3}})
                for (int y = f + 1; y <= f + HIGH; y++)
                    put(cx + p[0], y, cz + p[1], Blocks.SPRUCE_LOG);
            put(cx + 2, f + 1, cz + 2, Blocks.CAMPFIRE.defaultBlockState()
                    .setValue(CampfireBlock.LIT, false));
            put(cx - 2, f + 1, cz + 2, Blocks.SPRUCE_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, Direction.WEST));
            put(cx + 2, f + 1, cz - 2, Blocks.SPRUCE_STAIRS.defaultBlockState()
                    .setValue(StairBlock.FACING, Direction.NORTH));
            lamp(cx, f + HIGH, cz + 2);
            // a pile of belongings with a diary in the corner
            var pile = new BlockPos(cx - 2, f + 1, cz - 2);
            // The pile is built only when its anchor is inside box; a single random sets the angle
            // and, through the supplier, the diary.
            if (box.isInside(pile)) {
                var random = RandomSource.create(s.seed() ^ 0x5EE1);
                Props.pile(level, box, pile, 2, random.nextFloat() * 360f, random, () -> Diaries.book(random));
            }
            marker(cx + 1, f + 1, cz - 1, 2);
            // Passages run from 4 to 6 blocks out, and side rooms span REACH-3 = 7 to 13, so each
            // passage bridges the main room's edge at 3 and the side room's edge at 7.
            for (var room : s.rooms().entrySet()) {
                passage(room.getKey());
                room(room.getKey(), room.getValue());
            }
        }

        /**
         * Builds the shaft above the main room: a 3x3 column of cobblestone walls around an air
         * core from floor+HIGH+1 to top, a rim one block above the surface, and a roof on two
         * fence posts.
         */
        void well(int cx, int cz, int top) {
            int f = s.well().getY();
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                boolean shaft = dx == 0 && dz == 0;
                for (int y = f + HIGH + 1; y <= top; y++)
                    put(cx + dx, y, cz + dz, shaft ? Blocks.CAVE_AIR.defaultBlockState()
                                                   : Blocks.COBBLESTONE.defaultBlockState());
                if (!shaft) {
                    // The hash takes the offset (dx, dz) rather than world coordinates, so the rim
                    // pattern differs between shelters only through the seed.
                    long r = Town.hash(s.seed(), dx, dz, 183);
                    put(cx + dx, top + 1, cz + dz, (Math.floorMod(r, 3) == 0
                                    ? Blocks.MOSSY_COBBLESTONE : Blocks.STONE_BRICKS).defaultBlockState());
                }
            }
            put(cx, top + 1, cz, Blocks.CAVE_AIR); // the open shaft mouth inside the rim
            // ladder all the way up, backed by cobblestone where it passes through the room
            for (int y = f + 1; y <= top + 1; y++) {
                put(cx, y, cz, Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, Direction.SOUTH));
                // A south-facing ladder rests on the block to its north. Inside the room that cell
                // was hollowed, so cobblestone is put back there up to floor+HIGH; higher up, the
                // shaft wall already fills it.
                if (y <= f + HIGH) put(cx, y, cz - 1, Blocks.COBBLESTONE);
            }
            // fence posts on either side of the shaft carry the roof
            for (int dx : new int[] {-1, 1}) {
                put(cx + dx, top + 2, cz, Blocks.SPRUCE_FENCE);
                put(cx + dx, top + 3, cz, Blocks.SPRUCE_FENCE);
            }
            // a small roof of stairs and slabs, with a chain hanging over the shaft
            for (int dx = -2; dx <= 2; dx++) {
                // The north row's stairs face south and the south row's face north, toward the
                // slab row at dz 0; the chain at top+3 hangs under that slab between the posts.
                put(cx + dx, top + 4, cz - 1, Blocks.SPRUCE_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, Direction.SOUTH));
                put(cx + dx, top + 4, cz, Blocks.SPRUCE_SLAB);
                put(cx + dx, top + 4, cz + 1, Blocks.SPRUCE_STAIRS.defaultBlockState()
                        .setValue(StairBlock.FACING, Direction.NORTH));
            }
            put(cx, top + 3, cz, Blocks.IRON_CHAIN);
        }

        /**
         * Cuts a corridor two wide (the well's line and one step clockwise) and three high, from 4
         * to 6 blocks along way; at 5 the top cell becomes spruce planks, leaving two blocks of
         * headroom under that beam.
         */
        void passage(Direction way) {
            var w = s.well();
            int f = w.getY();
            var across = way.getClockWise();
            for (int d = 4; d <= 6; d++) for (int s = 0; s <= 1; s++) {
                int x = w.getX() + way.getStepX() * d + across.getStepX() * s;
                int z = w.getZ() + way.getStepZ() * d + across.getStepZ() * s;
                put(x, f, z, Blocks.PACKED_MUD);
                for (int y = f + 1; y <= f + 3; y++) put(x, y, z, Blocks.CAVE_AIR);
                put(x, f + 3, z, d == 5 ? Blocks.SPRUCE_PLANKS.defaultBlockState()
                                        : Blocks.CAVE_AIR.defaultBlockState());
            }
        }

        /**
         * The room centre lies REACH = 10 blocks along way from the well; for example, way east
         * gives (x + 10, z). FALLEN builds rubble and returns, while every other kind first gets a
         * hollow 7x7 room and a ceiling lamp.
         */
        void room(Direction way, Room kind) {
            var w = s.well();
            int f = w.getY();
            int rx = w.getX() + way.getStepX() * REACH, rz = w.getZ() + way.getStepZ() * REACH;
            if (kind == Room.FALLEN) {
                // a collapsed room: rubble of gravel and cobblestone, remains at the passage end
                for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) {
                    // Each column gets rubble 1 to 3 high from its hash-184 residue, and each
                    // layer is gravel when (r >> y) mod 3 is 0, with y the absolute height. No air
                    // is carved, so above the rubble the ground stays as it was.
                    long r = Town.hash(s.seed(), rx + dx, rz + dz, 184);
                    put(rx + dx, f, rz + dz, Blocks.PACKED_MUD);
                    int high = (int) Math.floorMod(r, 3) + 1;
                    for (int y = f + 1; y <= f + high; y++)
                        put(rx + dx, y, rz + dz, (Math.floorMod(r >> y, 3) == 0 ? Blocks.GRAVEL : Blocks.COBBLESTONE).defaultBlockState());
                }
                int ex = w.getX() + way.getStepX() * 6, ez = w.getZ() + way.getStepZ() * 6;
                put(ex, f + 1, ez, Blocks.GRAVEL);
                // Remains lie 5 out, facing back toward the well, just short of the gravel at the
                // passage end.
                remains(w.getX() + way.getStepX() * 5, f + 1, w.getZ() + way.getStepZ() * 5, way.getOpposite());
                return;
            }
            hollow(rx - 3, rz - 3, rx + 3, rz + 3, HIGH);
            lamp(rx, f + HIGH, rz);
            // back points away from the well; bx/bz is the middle of the far wall
            var back = way; var across = way.getClockWise();
            // The room spans rx-3 to rx+3, so this is the innermost hollowed row at the far end.
            int bx = rx + back.getStepX() * 3, bz = rz + back.getStepZ() * 3;
            switch (kind) {
                case BEDS -> {
                    // Beds sit at across offsets -3, -1, 1 and 3; floorMod gives 1 for -3 and 1,
                    // so those two are brown and -1 and 3 are light gray. Each head lies two steps
                    // toward the far wall, with its foot one step nearer the well.
                    for (int s : new int[] {-3, -1, 1, 3}) {
                        int x = rx + across.getStepX() * s + back.getStepX() * 2;
                        int z = rz + across.getStepZ() * s + back.getStepZ() * 2;
                        var bed = (Math.floorMod(s, 4) == 1 ? Blocks.BED.brown() : Blocks.BED.lightGray())
                                .defaultBlockState().setValue(BedBlock.FACING, back);
                        put(x, f + 1, z, bed.setValue(BedBlock.PART, BedPart.HEAD));
                        put(x - back.getStepX(), f + 1, z - back.getStepZ(),
                                bed.setValue(BedBlock.PART, BedPart.FOOT));
                    }
                    // On the centre row: a supplies barrel at across 3, the lapis barrel at -3,
                    // remains at -1 and a marker at 2, all clear of the beds, which occupy depths
                    // 1 and 2.
                    container(rx + across.getStepX() * 3, f + 1, rz + across.getStepZ() * 3,
                            Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), "supplies");
                    treasure(rx + across.getStepX() * -3, f + 1, rz + across.getStepZ() * -3);
                    remains(rx + across.getStepX() * -1, f + 1,
                            rz + across.getStepZ() * -1, back.getOpposite());
                    marker(rx + across.getStepX() * 2, f + 1,
                            rz + across.getStepZ() * 2, 2);
                }
                case STORES -> {
                    // a row of crates and barrels along the far wall
                    for (int s = -3; s <= 3; s++) {
                        int x = bx + across.getStepX() * s, z = bz + across.getStepZ() * s;
                        // this.s is needed because the loop variable s shadows the shelter.
                        // Residue 0 gives a crate, 1 a supplies barrel, and 2 or 3 a food barrel;
                        // 0 and 1 also get a plain barrel stacked above.
                        long r = Math.floorMod(Town.hash(this.s.seed(), x, z, 185), 4);
                        if (r == 0) put(x, f + 1, z, ModBlocks.CRATE.get());
                        else container(x, f + 1, z, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP),
                                r == 1 ? "supplies" : "food");
                        if (r < 2) put(x, f + 2, z, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
                    }
                    marker(rx, f + 1, rz, 1);
                }
                case SICK -> {
                    for (int s : new int[] {-2, 2}) {
                        int x = rx + across.getStepX() * s + back.getStepX() * 2;
                        int z = rz + across.getStepZ() * s + back.getStepZ() * 2;
                        var bed = Blocks.BED.white().defaultBlockState().setValue(BedBlock.FACING, back);
                        put(x, f + 1, z, bed.setValue(BedBlock.PART, BedPart.HEAD));
                        put(x - back.getStepX(), f + 1, z - back.getStepZ(),
                                bed.setValue(BedBlock.PART, BedPart.FOOT));
                    }
                    // brewing stand, cauldron and medical chest along the far wall
                    Dress.brewingStand(level, box, new BlockPos(bx, f + 1, bz), s.seed() ^ 0x51c);
                    put(bx + across.getStepX(), f + 1, bz + across.getStepZ(), Blocks.WATER_CAULDRON.defaultBlockState()
                            .setValue(BlockStateProperties.LEVEL_CAULDRON, 1));
                    container(bx - across.getStepX(), f + 1, bz - across.getStepZ(),
                            Blocks.CHEST.defaultBlockState().setValue(ChestBlock.FACING, back.getOpposite()), "medical");
                    // At floor+2, across 2 and depth 2, the remains sit directly on the head of
                    // one sick bed.
                    remains(rx + across.getStepX() * 2 + back.getStepX() * 2, f + 2, rz + across.getStepZ() * 2 + back.getStepZ() * 2, back.getOpposite());
                    marker(rx - across.getStepX(), f + 1, rz - across.getStepZ(), 1);
                }
                case PRAYER -> {
                    // an altar with candles against the far wall
                    put(bx, f + 1, bz, Blocks.CHISELED_STONE_BRICKS);
                    put(bx, f + 2, bz, Blocks.CANDLE.defaultBlockState()
                            .setValue(BlockStateProperties.CANDLES, 3));
                    for (int s : new int[] {-2, 2}) {
                        put(bx + across.getStepX() * s, f + 1, bz + across.getStepZ() * s,
                                Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 2));
                    }
                    // three rows of stair pews with an aisle down the middle
                    for (int d = -1; d <= 1; d++) for (int s : new int[] {-2, -1, 1, 2}) {
                        // d runs from -1 to 1, giving depths 1, 0 and -1 from the centre, and the
                        // across offsets skip 0 to leave the aisle; the rows stop short of the
                        // lectern at depth 2.
                        put(rx + across.getStepX() * s - back.getStepX() * d, f + 1,
                                rz + across.getStepZ() * s - back.getStepZ() * d,
                                Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(StairBlock.FACING, back.getOpposite()));
                    }
                    var lectern = new BlockPos(bx - back.getStepX(), f + 1, bz - back.getStepZ());
                    if (box.isInside(lectern)) {
                        // The lectern is written directly like treasure, so it needs its own box
                        // check; its book comes from a fixed seed.
                        level.setBlock(lectern, Blocks.LECTERN.defaultBlockState()
                                .setValue(LecternBlock.FACING, back.getOpposite()).setValue(LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
                        if (level.getBlockEntity(lectern) instanceof LecternBlockEntity stand)
                            stand.setBook(Diaries.book(RandomSource.create(s.seed() ^ 0x9a7)));
                    }
                    // Only back's z step moves this spot. A north or south room puts it two cells
                    // toward the well on the aisle (back north gives rz + 2), while an east or
                    // west room leaves it at the centre.
                    remains(rx, f + 1, rz - back.getStepZ() * 2 - back.getStepX() * 0, back);
                }
                case WATER -> {
                    for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                        // The 3x3 pool replaces the floor at floor height, with clay one block
                        // below.
                        put(rx + dx, f, rz + dz, Blocks.WATER);
                        put(rx + dx, f - 1, rz + dz, Blocks.CLAY);
                    }
                    for (int s : new int[] {-3, 3})
                        put(rx + across.getStepX() * s, f + 1, rz + across.getStepZ() * s, Blocks.WATER_CAULDRON.defaultBlockState()
                                .setValue(BlockStateProperties.LEVEL_CAULDRON, 3));
                    container(bx, f + 1, bz,
                            Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP), "food");
                    marker(rx + across.getStepX() * 2, f + 1, rz + across.getStepZ() * 2, 1);
                }
                // FALLEN returns earlier and every other kind has a case, so this branch is not
                // reached.
                default -> {}
            }
        }
    }

    /**
     * No instances; the only state is the static cache.
     */
    private Shelters() {}
}
