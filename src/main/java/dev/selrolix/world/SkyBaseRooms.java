package dev.selrolix.world;

import dev.selrolix.registry.ZwBlocks;
import dev.nookworks.registry.ModBlocks;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Builds the sky base's rooms and fittings, all placed at offsets (dx, dz)
    from the base's origin column and clipped to the bounding box. */
final class SkyBaseRooms {
    private final WorldGenLevel level;
    private final BoundingBox box;
    private final BlockPos origin;
    private final int baseY;
    private final long seed;
    private final RandomSource random;

    private SkyBaseRooms(WorldGenLevel level, BoundingBox box, BlockPos origin,
                         int baseY, long seed) {
        this.level = level;
        this.box = box;
        this.origin = origin;
        this.baseY = baseY;
        this.seed = seed;
        // All pile angles and book picks draw from this one stream in call order. Adding a draw,
        // or reordering draw(), changes every later pick for the same seed.
        this.random = RandomSource.create(seed ^ 0x5eb0L);
    }

    static void draw(WorldGenLevel level, BoundingBox box, BlockPos origin,
                     int baseY, long seed) {
        // The order is load-bearing: later rooms overwrite cells that earlier ones placed. The
        // Director's room redraws the landing's shared dz=0 wall, and each room clears the layer
        // above its ceiling, where mast() later puts its rail.
        SkyBaseRooms rooms = new SkyBaseRooms(level, box, origin, baseY, seed);
        rooms.seal();
        rooms.stair();
        rooms.landing();
        rooms.director();
        rooms.mast();
        rooms.catwalk();
        rooms.tank();
        rooms.gallery();
        rooms.infirmary();
        rooms.washroom();
        rooms.coldStore();
    }

    // --- offset (dx, dz) helpers ---

    void set(int dx, int y, int dz, BlockState state) {
        Tower.put(level, box, origin.getX() + dx, y, origin.getZ() + dz, state);
    }

    void set(int dx, int y, int dz, Block block) {
        set(dx, y, dz, block.defaultBlockState());
    }

    void fill(int dx0, int y0, int dz0, int dx1, int y1, int dz1, BlockState state) {
        for (int dx = dx0; dx <= dx1; dx++)
            for (int y = y0; y <= y1; y++)
                for (int dz = dz0; dz <= dz1; dz++)
                    set(dx, y, dz, state);
    }

    void fill(int dx0, int y0, int dz0, int dx1, int y1, int dz1, Block block) {
        fill(dx0, y0, dz0, dx1, y1, dz1, block.defaultBlockState());
    }

    BlockPos at(int dx, int y, int dz) {
        return new BlockPos(origin.getX() + dx, y, origin.getZ() + dz);
    }

    /** A loot container, its loot seed derived from the base seed and its position. */
    void container(int dx, int y, int dz, BlockState state, String loot) {
        // Each container gets a loot seed from the base seed and its offset. For example, dx=20,
        // dz=-1 gives (620-1)*40503 = 25071357, and y is XORed in last.
        Tower.container(level, box, origin.getX() + dx, y, origin.getZ() + dz, state,
            loot, seed ^ ((dx * 31L + dz) * 40503L) ^ y);
    }

    void marker(int dx, int y, int dz, int count) {
        set(dx, y, dz, ZombieMarkerBlock.of(count, false));
    }

    /** A hanging lantern at ([dx], [y], [dz]). */
    void lantern(int dx, int y, int dz) {
        set(dx, y, dz, Blocks.LANTERN.defaultBlockState()
            .setValue(BlockStateProperties.HANGING, true));
    }

    /** A pile of [n] books at ([dx], [y], [dz]), turned to a random angle. */
    void pile(int dx, int y, int dz, int n, Supplier<ItemStack> books) {
        Props.pile(level, box, at(dx, y, dz), n, random.nextFloat() * 360f, random, books);
    }

    void ladder(int dx, int y0, int y1, int dz, Direction facing) {
        for (int y = y0; y <= y1; y++)
            set(dx, y, dz, Blocks.LADDER.defaultBlockState()
                .setValue(LadderBlock.FACING, facing));
    }

    /** Iron-bar rail over a set of offset cells, arms faced at live neighbours. */
    void rail(Set<BlockPos> cells) {
        // Arms connect only to cells in the same set, never to walls. Removing a cell from the set
        // also drops its neighbours' arms toward it.
        for (BlockPos p : cells)
            set(p.getX(), p.getY(), p.getZ(), Blocks.IRON_BARS.defaultBlockState()
                .setValue(IronBarsBlock.NORTH, cells.contains(p.north()))
                .setValue(IronBarsBlock.SOUTH, cells.contains(p.south()))
                .setValue(IronBarsBlock.EAST, cells.contains(p.east()))
                .setValue(IronBarsBlock.WEST, cells.contains(p.west())));
    }

    /** A hollow room: smooth stone base course, white concrete walls, light gray
        concrete ceiling with a clear cell above it. Wall faces get glass in every
        third column, except at corners and on the bottom and top rows. */
    void room(int dx0, int dz0, int dx1, int dz1, int y0, int high) {
        for (int dx = dx0; dx <= dx1; dx++)
            for (int dz = dz0; dz <= dz1; dz++) {
                // The room has no floor of its own. At the y0 row, interior cells become air and
                // wall cells become smooth stone.
                boolean wall = dx == dx0 || dx == dx1 || dz == dz0 || dz == dz1;
                boolean corner = (dx == dx0 || dx == dx1) && (dz == dz0 || dz == dz1);
                // Interior cells are cleared to air.
                for (int y = y0; y < y0 + high; y++) {
                    // floorMod keeps the column pattern steady for negative offsets. For example,
                    // dx=-16, dz=10 gives -6, so that cell is a window. Only rows y0+1 to
                    // y0+high-2 can be glass.
                    boolean window = wall && !corner
                        && y > y0 && y < y0 + high - 1
                        && Math.floorMod(dx + dz, 3) == 0;
                    set(dx, y, dz, !wall ? Blocks.AIR.defaultBlockState()
                        : window ? Blocks.GLASS.defaultBlockState()
                            : (y == y0 ? Blocks.SMOOTH_STONE
                                : Blocks.CONCRETE.white()).defaultBlockState());
                }
                // Ceiling, then a clear cell above it.
                set(dx, y0 + high, dz, Blocks.CONCRETE.lightGray().defaultBlockState());
                set(dx, y0 + high + 1, dz, Blocks.AIR.defaultBlockState());
            }
    }

    /** A doorway through a wall: two air cells. */
    void doorway(int dx, int y, int dz) {
        fill(dx, y, dz, dx, y + 1, dz, Blocks.AIR);
    }

    // --- the bulkhead seal ---

    /** A bulkhead wall at dz=-12 with a mound of rubble of random height in
        front of it, some of it topped with a sheet. */
    void seal() {
        int deck = baseY + 1;
        int sealCount = 5;
        BlockState bulkhead = ZwBlocks.BULKHEAD.get().defaultBlockState();
        fill(-1, deck, -12, 1, deck + sealCount - 1, -12, bulkhead);
        // After each column, the cell at deck+5 over dz=-11 is cleared, plus one more above the
        // middle, leaving a gap over the bulkhead top.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -11; dz <= -10; dz++) {
                // roll is always 0..99. Below 40 gives deepslate, 40..74 gives cracked bricks, and
                // 75 or more gives gray concrete.
                long roll = Math.floorMod(Town.hash(seed, dx, dz, 220L), 100);
                // Heaps at dz=-11 are 2 or 3 high, and heaps at dz=-10 are 0 or 1 high. For
                // example, roll 41 is odd, so dz=-11 rises 3 high.
                int high = dz == -11 ? 2 + (int) (roll % 2) : (int) (roll % 2);
                for (int y = deck; y < deck + high; y++)
                    set(dx, y, dz, (roll < 40 ? Blocks.COBBLED_DEEPSLATE
                        : roll < 75 ? Blocks.CRACKED_STONE_BRICKS
                        : Blocks.CONCRETE.gray()).defaultBlockState());
                // Some of the lower heaps get a sheet on top.
                if (high < 3 && Math.floorMod(roll, 3) == 0)
                    set(dx, deck + high, dz, Props.sheet(roll, Direction.UP, Direction.Axis.X, false));
            }
            set(dx, deck + sealCount, -11, Blocks.AIR.defaultBlockState());
        }
        set(0, deck + sealCount + 1, -11, Blocks.AIR.defaultBlockState());
    }

    // --- stair from the ground floor up to the landing ---

    void stair() {
        int deck = baseY + 1;
        // Step k sits at (14+k, baseY+1+k), ending at baseY+6, one below the landing floor at
        // baseY+7. Each step has three cells of headroom.
        for (int k = 0; k <= 5; k++) {
            set(14 + k, deck + k, -7, Blocks.STONE_BRICK_STAIRS.defaultBlockState()
                .setValue(StairBlock.FACING, Direction.EAST));
            fill(14 + k, deck + k + 1, -7, 14 + k, deck + k + 3, -7, Blocks.AIR);
        }
    }

    // --- the landing ---

    void landing() {
        int y = baseY + 5 + 2;
        room(14, -8, 21, 0, y, 4);
        // The floor layer under the landing opens over the stair's upper steps.
        fill(16, y - 1, -7, 18, y - 1, -7, Blocks.AIR);  // stair well through the floor
        Set<BlockPos> rail = new HashSet<>();
        for (int dx = 15; dx <= 18; dx++) rail.add(new BlockPos(dx, y, -6));
        rail(rail);
        doorway(17, y, -8);
        // The director() room redraws the whole dz=0 row as wall and fills this opening, so
        // director() has to cut it again.
        doorway(17, y, 0);                // door to the Director's quarters
        // The top rung, at y+4, replaces a ceiling cell and opens a hatch up to the mast top.
        ladder(15, y, y + 4, -2, Direction.EAST);   // ladder up to the mast top
        // Crates and a supply barrel in the corner.
        set(20, y, -2, ModBlocks.CRATE.get());
        set(20, y + 1, -2, ModBlocks.CRATE.get());
        container(20, y, -1, Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.WEST), "supplies");
        lantern(18, y + 3, -4);
        marker(19, y, -4, 2);
    }

    // --- the Director's quarters, next to the landing ---

    void director() {
        int y = baseY + 5 + 2;
        room(14, 0, 21, 8, y, 4);
        // This re-cuts the landing doorway that this room's wall row just filled. Without it the
        // two rooms are sealed from each other.
        doorway(17, y, 0);                 // back to the landing
        // Facing SOUTH puts the head at the larger dz, so the foot is at 6 and the head at 7.
        BlockState bed = Blocks.BED.red().defaultBlockState().setValue(BedBlock.FACING, Direction.SOUTH);
        set(20, y, 6, bed.setValue(BedBlock.PART, BedPart.FOOT));
        set(20, y, 7, bed.setValue(BedBlock.PART, BedPart.HEAD));
        // Desk: a dark-oak top slab row, stairs for a chair.
        for (int dx = 15; dx <= 17; dx++)
            set(dx, y, 7, Blocks.DARK_OAK_SLAB.defaultBlockState().setValue(
                SlabBlock.TYPE, SlabType.TOP));
        set(16, y, 6, Blocks.DARK_OAK_STAIRS.defaultBlockState()
            .setValue(StairBlock.FACING, Direction.NORTH));
        // Books on the desk.
        pile(15, y + 1, 7, 2, () -> Notes.book(Notes.BASE.get(random.nextInt(Notes.BASE.size()))));
        set(17, y + 1, 7, Blocks.POTTED_DEAD_BUSH);
        container(15, y, 2, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.EAST), "stash");
        lantern(17, y + 3, 4);
        SkyBase.holder(level, box, at(18, y, 4), seed ^ 0x4e2L);
    }

    // --- the mast top: rail, lightning rod, lamp and lever, lectern with a diary ---

    void mast() {
        // This is baseY+12, the cleared layer just above the landing and Director ceilings
        // (baseY+7 + 4 + 1), so the rail stands on their roofs.
        int y = baseY + 5 + 7;
        set(15, y - 1, -2, Blocks.LADDER.defaultBlockState()
            .setValue(LadderBlock.FACING, Direction.EAST));
        // Rail around all four edges.
        Set<BlockPos> rail = new HashSet<>();
        for (int dx = 14; dx <= 21; dx++) { rail.add(new BlockPos(dx, y, -8));
                                            rail.add(new BlockPos(dx, y, 8)); }
        for (int dz = -8; dz <= 8; dz++) { rail.add(new BlockPos(14, y, dz));
                                           rail.add(new BlockPos(21, y, dz)); }
        rail(rail);
        // Iron-bar mast, with north/south arms every third block, topped by a
        // weathered lightning rod.
        for (int k = 0; k <= 6; k++)
            set(20, y + k, -6, Blocks.IRON_BARS.defaultBlockState()
                .setValue(IronBarsBlock.NORTH, k % 3 == 0)
                .setValue(IronBarsBlock.SOUTH, k % 3 == 0));
        set(20, y + 7, -6, Blocks.LIGHTNING_ROD.waxed().weathered().defaultBlockState());
        // A lamp with a lever on it, and a lectern holding a diary.
        set(16, y, -6, Blocks.REDSTONE_LAMP);
        set(16, y + 1, -6, Blocks.LEVER.defaultBlockState()
            .setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR)
            .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        BlockPos lectern = at(18, y, -4);
        // The lectern is set directly rather than through set(), because its block entity must
        // exist to take the book. It is skipped outside the box, and the diary uses its own random
        // so it never shifts with the shared stream.
        if (box.isInside(lectern)) {
            level.setBlock(lectern, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.SOUTH)
                .setValue(LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
            if (level.getBlockEntity(lectern) instanceof LecternBlockEntity stand)
                stand.setBook(Diaries.book(RandomSource.create(seed ^ 0x3a57L)));
        }
    }

    // --- the catwalk: a copper grate walkway on iron-bar legs ---

    void catwalk() {
        int y = baseY + 5 + 1;
        BlockState grate = Blocks.COPPER_GRATE.waxed().weathered().defaultBlockState();
        // Walkway, railed along its edges, then a short flight of stairs
        // climbing west to a platform at x=9.
        fill(16, y, -12, 17, y, -9, grate);
        fill(9, y, -12, 18, y, -11, grate);
        Set<BlockPos> rail = new HashSet<>();
        for (int dz = -12; dz <= -9; dz++) { rail.add(new BlockPos(15, y + 1, dz));
                                             rail.add(new BlockPos(18, y + 1, dz)); }
        for (int dx = 13; dx <= 18; dx++) rail.add(new BlockPos(dx, y + 1, -13));
        for (int dx = 13; dx <= 15; dx++) rail.add(new BlockPos(dx, y + 1, -10));
        // Openings where the walkway passes through the rail.
        rail.remove(new BlockPos(15, y + 1, -11));
        rail.remove(new BlockPos(15, y + 1, -12));
        rail.remove(new BlockPos(18, y + 1, -11));
        rail.remove(new BlockPos(18, y + 1, -12));
        rail(rail);
        // Step k is at dx=13-k, raised by grate to height y+k. For k=3, dx=10 gets grate from y to
        // y+2, a stair at y+3, and air from y+4 to y+6.
        for (int k = 1; k <= 3; k++) {
            int dx = 13 - k;
            fill(dx, y, -12, dx, y + k - 1, -11, grate);
            fill(dx, y + k, -12, dx, y + k, -11,
                Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, Direction.WEST));
            fill(dx, y + k + 1, -12, dx, y + k + 3, -11, Blocks.AIR);     // headroom over the steps
        }
        // Platform at the top of the stairs, with headroom.
        fill(9, y + 3, -13, 9, y + 3, -11, grate);
        fill(9, y + 4, -13, 9, y + 6, -11, Blocks.AIR);
        for (int[] leg : new int[][]{{16, -12}, {17, -9}, {13, -12}})
            fill(leg[0], baseY + 1, leg[1], leg[0], y - 1, leg[1], Blocks.IRON_BARS);
        marker(16, y + 1, -11, 2);
    }

    // --- the tank: a copper shell on iron-bar legs ---

    void tank() {
        int y = baseY + 5 + 1;
        BlockState copper = Blocks.CUT_COPPER.waxed().weathered().defaultBlockState();
        for (int dx = 19; dx <= 21; dx++)
            for (int dz = -14; dz <= -10; dz++) {
                // Only cells at dx=20 with dz between -13 and -11 are hollow. Every other cell is
                // a solid shell, and the floor at y is always solid.
                boolean wall = dx != 20 || dz == -14 || dz == -10;   // hollow along the x=20 middle
                set(dx, y, dz, copper);
                for (int k = 1; k <= 4; k++)
                    set(dx, y + k, dz, wall ? copper : Blocks.AIR.defaultBlockState());
                // Slab roof.
                set(dx, y + 5, dz, Blocks.CUT_COPPER_SLAB.waxed().weathered()
                    .defaultBlockState());
            }
        // Iron-bar legs at the four corners.
        for (int[] leg : new int[][]{{19, -14}, {21, -14}, {19, -10}, {21, -10}})
            fill(leg[0], baseY + 1, leg[1], leg[0], y - 1, leg[1], Blocks.IRON_BARS);
        // This cuts through the west shell into the hollow core, where the chest, barrel and
        // marker sit.
        doorway(19, y + 1, -12);
        container(20, y + 1, -13, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.SOUTH), "stash");
        container(20, y + 1, -11, Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.UP), "supplies");
        set(20, y + 4, -12, Blocks.COBWEB);
        marker(20, y + 1, -12, 1);
    }

    // --- the gallery: a grate floor with ladders down to the ground and up to the roof ---

    void gallery() {
        int deck = baseY + 1;
        int floor = baseY + 5;
        int roof = baseY + 8 + 1;
        fill(5, floor, -21, 7, floor, -14, Blocks.COPPER_GRATE.waxed().weathered()
            .defaultBlockState());
        Set<BlockPos> rail = new HashSet<>();
        for (int dz = -21; dz <= -14; dz++) rail.add(new BlockPos(4, floor + 1, dz));
        rail(rail);
        // Openings in the roof for the ladder and the sentry.
        set(7, roof + 1, -17, Blocks.AIR.defaultBlockState());
        set(0, roof + 1, -18, Blocks.AIR.defaultBlockState());
        ladder(7, floor + 1, roof, -17, Direction.WEST);  // up to the roof
        // The rung at floor replaces the grate cell at (7, -21), making the hole down. It must
        // come after the grate fill.
        ladder(7, deck, floor, -21, Direction.WEST);      // down to the ground floor
        marker(6, floor + 1, -19, 1);
        // The sentry stands at dx=0, dz=-18, on the roof cell cleared just above.
        SkyBase.sentry(level, box, origin.getX(), roof + 1, origin.getZ() - 18);
    }

    // --- the annexes: infirmary to the east, washroom to the west ---

    /** A ground-floor room over a gray concrete and smooth stone floor. */
    void annex(int dx0, int dz0, int dx1, int dz1) {
        int deck = baseY + 1;
        fill(dx0, baseY - 1, dz0, dx1, baseY - 1, dz1, Blocks.CONCRETE.gray());
        fill(dx0, baseY, dz0, dx1, baseY, dz1, Blocks.SMOOTH_STONE);
        // The two floor layers sit below the deck. The ceiling is at deck+5, so deck+4 is the top
        // interior row where the lanterns hang.
        room(dx0, dz0, dx1, dz1, deck, 5);
    }

    void infirmary() {                     // x 11..15, z 10..14 inside
        int deck = baseY + 1;
        annex(10, 9, 16, 15);
        // dz=9 is the annex's north wall. dz=8 lies outside it and cuts whatever stands there.
        doorway(14, deck, 8);
        doorway(14, deck, 9);
        // Two beds.
        for (int dx : new int[]{11, 13}) {
            BlockState bed = Blocks.BED.white().defaultBlockState().setValue(BedBlock.FACING, Direction.SOUTH);
            set(dx, deck, 13, bed.setValue(BedBlock.PART, BedPart.FOOT));
            set(dx, deck, 14, bed.setValue(BedBlock.PART, BedPart.HEAD));
        }
        // Iron-bar divider between the beds.
        fill(12, deck, 13, 12, deck + 1, 14, Blocks.IRON_BARS.defaultBlockState()
            .setValue(IronBarsBlock.NORTH, true).setValue(IronBarsBlock.SOUTH, true));
        Dress.brewingStand(level, box, at(15, deck, 12), seed ^ 0x1f1L);
        set(15, deck, 11, Blocks.WATER_CAULDRON.defaultBlockState().setValue(
            BlockStateProperties.LEVEL_CAULDRON, 1));
        container(15, deck, 14, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.WEST), "medical");
        pile(11, deck, 10, 1, () -> Notes.book(Notes.BASE.get(random.nextInt(Notes.BASE.size()))));
        BlockPos body = at(13, deck, 11);
        // remains() is handed the level directly, so it runs only when the cell is inside the box.
        // It has its own seeded random.
        if (box.isInside(body))
            Markers.remains(level, body, Direction.SOUTH, RandomSource.create(seed ^ 0x1f2L));
        lantern(13, deck + 5 - 1, 12);
        marker(12, deck, 11, 2);
    }

    void washroom() {                  // x -15..-11, z 10..14 inside
        int deck = baseY + 1;
        annex(-16, 9, -10, 15);
        doorway(-14, deck, 8);
        doorway(-14, deck, 9);
        // Showers: a grate drain in the floor under downward-facing lightning rods.
        for (int dx = -15; dx <= -12; dx++) {
            set(dx, baseY, 14, Blocks.COPPER_GRATE.waxed().weathered().defaultBlockState());
            set(dx, deck + 5 - 1, 14, Blocks.LIGHTNING_ROD.waxed().weathered()
                .defaultBlockState()
                .setValue(BlockStateProperties.FACING, Direction.DOWN));
        }
        // A row of water cauldrons as basins.
        for (int dz = 10; dz <= 12; dz++)
            set(-11, deck, dz, Blocks.WATER_CAULDRON.defaultBlockState().setValue(
                BlockStateProperties.LEVEL_CAULDRON, 1 + Math.floorMod(dz, 2)));
        set(-15, deck, 10, Blocks.WOOL.white());
        set(-15, deck, 11, Blocks.CARPET.white());
        container(-15, deck, 12, Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.EAST), "supplies");
        lantern(-13, deck + 5 - 1, 12);
        marker(-13, deck, 13, 2);
    }

    /**
     * Only the east (dx=-18) and north (dz=4) walls are built. The interior is cleared on every
     * layer from deck to deck+4.
     */
    void coldStore() {                 // x -21..-19, z 5..7 inside
        int deck = baseY + 1;
        // Walls on the east and north sides, interior cleared.
        for (int y = deck; y < deck + 5; y++) {
            for (int dz = 4; dz <= 7; dz++) set(-18, y, dz, Blocks.CONCRETE.white());
            for (int dx = -21; dx <= -18; dx++) set(dx, y, 4, Blocks.CONCRETE.white());
            fill(-21, y, 5, -19, y, 7, Blocks.AIR);
        }
        // Door in the north wall.
        doorway(-20, deck, 4);
        // The ice replaces the base layer under the interior.
        fill(-21, baseY, 5, -19, baseY, 7, Blocks.PACKED_ICE);   // ice floor
        set(-21, deck, 5, Blocks.BLUE_ICE);
        set(-21, deck, 7, Blocks.POWDER_SNOW_CAULDRON.defaultBlockState().setValue(
            BlockStateProperties.LEVEL_CAULDRON, 3));
        container(-21, deck, 6, Blocks.CHEST.defaultBlockState()
            .setValue(ChestBlock.FACING, Direction.EAST), "food");
        container(-19, deck, 7, Blocks.BARREL.defaultBlockState()
            .setValue(BarrelBlock.FACING, Direction.NORTH), "food");
        set(-20, deck, 7, Blocks.SNOW.defaultBlockState().setValue(BlockStateProperties.LAYERS, 2));
        marker(-20, deck, 6, 1);
    }
}
