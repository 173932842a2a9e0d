/*
 * Builds the furnished lower level of the Institute refuge beneath a deep structure template, and
 * later watches and reopens its sealed door. draw() makes an instance bound to a world origin, the
 * lot's placement settings and a clipping box. It then runs the door, the shell, the stair and
 * each room in a fixed order. Every write goes through at() and turned(), so structure-local
 * coordinates follow the lot's rotation and mirror, and cells outside the box are skipped. A seed
 * mixed from the world seed and the origin feeds a per-position hash, so every choice repeats for
 * the same refuge. The static watch(), retrofit() and open() rebuild an instance from the
 * Institute lot in the player's 80-block cell, with an unbounded box, to restore or release the
 * Vandal, add rooms to older refuges, or open the door.
 */
package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.selrolix.ending.Cuts;
import dev.selrolix.registry.ZwBlocks;
import dev.nookworks.block.EnergyCableBlock;
import dev.nookworks.decor.PlacedBottlesBlock;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModRecycling;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.LeverBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.common.EventBusSubscriber;

/**
 * The rooms of the Institute's refuge: the sealed door, the lower floor under
 * the deep template, and the furnishing of each room, in structure-local
 * coordinates turned by the template's placement settings.
 */
@EventBusSubscriber(modid = "selrolix")
public final class RefugeRooms {
    /** Y of the lower floor, relative to the deep template. */
    public static final int FLOOR = -7;
    /** First level above the floor. */
    static final int LOW = FLOOR + 1;
    /** Top of the lower level. */
    static final int CEILING = -1;

    /** The walled volume around the lower floor. */
    static final BoundingBox SHELL = new BoundingBox(6, FLOOR - 1, 38, 58, CEILING, 64);
    /** The cut in the upper floor for the stair (x34-51). */
    static final BoundingBox OPENING = new BoundingBox(34, CEILING, 51, 51, CEILING + 2, 55);
    /** The two copper bulbs over the door; lit once it opens. */
    static final List<BlockPos> LAMPS = List.of(new BlockPos(37, 6, 35), new BlockPos(38, 6, 35));
    /** The plug in the doorway that seals it. */
    static final BoundingBox PLUG = new BoundingBox(37, 2, 36, 38, 4, 36);

    /**
     * The world written into; draw() receives a generation-time level, while the static methods
     * pass their ServerLevel.
     */
    private final WorldGenLevel level;
    /**
     * World position of the deep template's origin; at() adds it after the local position has been
     * turned.
     */
    private final BlockPos under;
    /**
     * The lot's rotation and mirror, applied to positions by at() and to block states and
     * directions by turned().
     */
    private final StructurePlaceSettings settings;
    /**
     * Clip region: set(), container(), lectern(), suit(), the door's plug and stain checks and the
     * cable writes touch only world cells inside it. The static methods pass an infinite box, so
     * nothing they draw is clipped.
     */
    private final BoundingBox box;
    /**
     * Per-refuge seed behind hash(), fixed at construction.
     */
    private final long seed;
    /** Whether door(false) turns the iron plug into bulkhead. */
    private boolean seal = true;

    /**
     * The seed is the world seed XOR the packed origin, so two refuges in one world hash the same
     * local spot differently, while one refuge always hashes a spot alike.
     */
    private RefugeRooms(WorldGenLevel level, BlockPos under, StructurePlaceSettings settings, BoundingBox box) {
        this.level = level;
        this.under = under;
        this.settings = settings;
        this.box = box;
        this.seed = level.getSeed() ^ under.asLong();
    }

    /** Draws the rooms, placing only what lies in the box. */
    public static void draw(WorldGenLevel level, BlockPos under, StructurePlaceSettings settings, BoundingBox box) {
        // Seals by default, so an iron plug found inside the box becomes bulkhead.
        draw(level, under, settings, box, true);
    }

    /** Same, choosing whether the iron plug gets sealed. */
    static void draw(WorldGenLevel level, BlockPos under, StructurePlaceSettings settings,
            BoundingBox box, boolean seal) {
        // A fresh instance per call; the box limits every write that follows to the part of the
        // rooms it covers.
        RefugeRooms rooms = new RefugeRooms(level, under, settings, box);
        // Set after construction because the constructor does not take it; door(false) reads it
        // when it converts the plug.
        rooms.seal = seal;
        // Diaries is switched to the refuge place while diaries are made by the lectern and pile
        // calls below; the finally switches it back to the town place even when a step throws.
        Diaries.at(Diaries.Place.REFUGE);
        try {
            // The door is drawn closed first. lowerFloor() must run before stair() and the rooms:
            // it fills the whole shell with tiles and a solid layer at y 0, and the stair's cut
            // and all the furnishing go into or onto that.
            rooms.door(false);
            rooms.lowerFloor();
            rooms.stair();
            rooms.upstairs();
        rooms.machines();
        rooms.records();
        rooms.chief();
        rooms.isolation();
        rooms.specimens();
        rooms.washroom();
        } finally {
            Diaries.at(Diaries.Place.TOWN);
        }
    }

    // ---- Helpers: structure-local coordinates, turned into the world ----

    BlockPos at(int x, int y, int z) {
        // calculateRelativePosition mirrors and rotates the local position as the settings say,
        // and adding under then gives the world position.
        return StructureTemplate.calculateRelativePosition(settings, new BlockPos(x, y, z)).offset(under);
    }

    BlockState turned(BlockState state) {
        // Mirror first, then rotate, the same order used for positions, so a facing given in local
        // terms keeps its place relative to the room after turning.
        return state.mirror(settings.getMirror()).rotate(settings.getRotation());
    }

    Direction turned(Direction d) {
        // Same order as for states, so a direction passed to an entity matches the blocks around
        // it.
        return settings.getRotation().rotate(settings.getMirror().mirror(d));
    }

    /** Writes only inside the box being drawn. */
    void set(int x, int y, int z, BlockState state) {
        // Cells outside the box are skipped, so each call writes only the part of the rooms that
        // lies inside its box.
        BlockPos at = at(x, y, z);
        if (box.isInside(at)) {
            // UPDATE_CLIENTS sends the change to clients without neighbour updates, so bars,
            // doors, beds and chains keep exactly the states given here and are not reshaped by
            // what is placed next to them later.
            level.setBlock(at, turned(state), Block.UPDATE_CLIENTS);
        }
    }

    void set(int x, int y, int z, Block block) {
        set(x, y, z, block.defaultBlockState());
    }

    void fill(int x0, int y0, int z0, int x1, int y1, int z1, BlockState state) {
        // Inclusive on every axis; a range whose start is past its end places nothing.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++)
                    set(x, y, z, state);
    }

    void fill(int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        fill(x0, y0, z0, x1, y1, z1, block.defaultBlockState());
    }

    /** Whether this structure-local spot is inside the box and air. */
    boolean air(int x, int y, int z) {
        BlockPos at = at(x, y, z);
        // False outside the box even when the cell there is air.
        return box.isInside(at) && level.getBlockState(at).isAir();
    }

    /** Deterministic per-position hash. */
    long hash(int x, int y, int z) {
        // Mixes the refuge seed with x*31+y and with z, so a given local spot yields the same
        // value every time the same refuge is drawn.
        return Town.hash(seed, x * 31L + y, z, 0x2EF6L);
    }

    /**
     * Places a container and puts each item into a slot chosen from the
     * position's hash, moving on to the next free slot.
     */
    void container(int x, int y, int z, BlockState state, ItemStack... items) {
        // Writes directly rather than through set() because the world position is needed again to
        // fetch the block entity; the box check here does the job of set()'s.
        BlockPos at = at(x, y, z);
        if (!box.isInside(at)) {
            return;
        }
        level.setBlock(at, turned(state), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(at) instanceof BaseContainerBlockEntity container) {
            // One random stream per container, seeded from the position hash, so slot draws follow
            // item order: the first item always takes the first draw.
            RandomSource random = RandomSource.create(hash(x, y, z));
            for (ItemStack item : items) {
                // Linear probe: start at a random slot and step forward past filled ones, wrapping
                // at the end. In a 27-slot barrel a start of 26 that is already filled moves on to
                // 0. If every slot is filled the loop runs its full count and ends back on the
                // start slot, and the item replaces what was there.
                int slot = random.nextInt(container.getContainerSize());
                for (int i = 0; i < container.getContainerSize() && !container.getItem(slot).isEmpty(); i++) {
                    slot = (slot + 1) % container.getContainerSize();
                }
                container.setItem(slot, item);
            }
            // Marks the block entity changed once, after all items are in.
            container.setChanged();
        }
    }

    BlockState barrel(Direction facing) {
        return Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, facing);
    }

    BlockState stair(Block block, Direction facing, boolean top) {
        return block.defaultBlockState()
                .setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, top ? Half.TOP : Half.BOTTOM);
    }

    BlockState slab(Block block, boolean top) {
        return block.defaultBlockState().setValue(SlabBlock.TYPE,
                top ? SlabType.TOP : SlabType.BOTTOM);
    }

    void bed(int x, int y, int z, Direction head, Block bed) {
        // The foot goes at the given spot and the head one step in the head direction, both in
        // local terms; at() turns both positions and turned() the facing, so the halves stay
        // together. NORTH from z 49 puts the head at z 48.
        BlockState state = bed.defaultBlockState().setValue(BedBlock.FACING, head);
        set(x, y, z, state.setValue(BedBlock.PART, BedPart.FOOT));
        set(x + head.getStepX(), y, z + head.getStepZ(), state.setValue(BedBlock.PART, BedPart.HEAD));
    }

    void lantern(int x, int y, int z) {
        set(x, y, z, Blocks.LANTERN.defaultBlockState().setValue(BlockStateProperties.HANGING, true));
    }

    void bottles(int x, int y, int z) {
        // 1 + floorMod(h, 4) gives 1 to 4 bottles; floorMod keeps a negative hash from giving a
        // count below 1.
        long h = hash(x, y, z);
        BlockState state = ModBlocks.PLACED_BOTTLES.get().defaultBlockState()
                .setValue(PlacedBottlesBlock.BOTTLES, 1 + (int) Math.floorMod(h, 4));
        set(x, y, z, state);
    }

    /** A lectern holding the given book. */
    void lectern(int x, int y, int z, Direction facing, ItemStack book) {
        // HAS_BOOK goes on the state and the book into the block entity; the block entity exists
        // only after setBlock, hence the order.
        BlockPos at = at(x, y, z);
        if (!box.isInside(at)) {
            return;
        }
        level.setBlock(at, turned(Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, facing)
                .setValue(LecternBlock.HAS_BOOK, true)), Block.UPDATE_CLIENTS);
        if (level.getBlockEntity(at) instanceof LecternBlockEntity lectern) {
            lectern.setBook(book);
        }
    }

    /** A rail of iron bars, each joined to its neighbours in the set. */
    void rail(Set<BlockPos> cells) {
        // Joins are worked out in local coordinates against the set, then turned() mirrors and
        // rotates the four side flags with the state, so they still point at the right neighbours
        // in the world. Only neighbours at the same height count, so cells one step apart on a
        // diagonal stay separate posts.
        for (BlockPos c : cells) {
            set(c.getX(), c.getY(), c.getZ(), Blocks.IRON_BARS.defaultBlockState()
                    .setValue(IronBarsBlock.NORTH, cells.contains(c.north()))
                    .setValue(IronBarsBlock.SOUTH, cells.contains(c.south()))
                    .setValue(IronBarsBlock.EAST, cells.contains(c.east()))
                    .setValue(IronBarsBlock.WEST, cells.contains(c.west())));
        }
    }

    // ---- Lower floor ----

    /** Clear the room up to its top and floor it in polished deepslate. */
    void room(int x0, int z0, int x1, int z1, int top) {
        // Clears from LOW up to top and floors FLOOR. Tiles above top, left by lowerFloor(), form
        // the ceiling. The machine hall's top of CEILING - 1 clears y -6 to -2; the corridor's
        // CEILING - 3 clears only up to -4.
        fill(x0, LOW, z0, x1, top, z1, Blocks.AIR);
        fill(x0, FLOOR, z0, x1, FLOOR, z1, Blocks.POLISHED_DEEPSLATE);
    }

    /** A two-high gap in a wall, with polished deepslate under it. */
    void doorway(int x, int z) {
        // Cuts y LOW and LOW + 1 through a tile wall left between two rooms, and floors the gap to
        // match them.
        fill(x, LOW, z, x, LOW + 1, z, Blocks.AIR);
        set(x, FLOOR, z, Blocks.POLISHED_DEEPSLATE);
    }

    void door(boolean open) {
        // Paints the frame in the plane z 35 for x 34 to 41 and y 2 to 7; y 1 is skipped.
        // floorMod(x + y, 4) below 2 picks yellow: x 34, y 2 gives 0, yellow; x 34, y 4 gives 2,
        // black. Colours therefore change every two steps along a diagonal.
        for (int y = CEILING + 2; y <= 7; y++)
            for (int x = 34; x <= 41; x++) {
                // side is true for the two columns at each edge, x 34, 35, 40 and 41; lintel is
                // true for rows y 6 and 7.
                boolean side = x <= 35 || x >= 40;
                boolean lintel = y >= 6;
                // Cells that are neither side nor lintel are left alone, which leaves the opening
                // x 36 to 39, y 2 to 5. The two cells at y 6, x 37 and 38, are left for the lamps.
                if (y == CEILING + 2 || !(side || lintel) || y == 6 && (x == 37 || x == 38)) {
                    continue;
                }
                // Yellow and black diagonal stripes; the lamps sit in the gap.
                set(x, y, 35, (Math.floorMod(x + y, 4) < 2
                        ? Blocks.CONCRETE.yellow() : Blocks.CONCRETE.black()).defaultBlockState());
            }
        // The lamps follow open: unlit when drawn, lit by open() through door(true). drawn() and
        // retrofit() test the first lamp to tell whether the rooms exist.
        for (BlockPos lamp : LAMPS) {
            set(lamp.getX(), lamp.getY(), lamp.getZ(), ((Block) Blocks.COPPER_BULB.waxed().unaffected())
                    .defaultBlockState().setValue(BlockStateProperties.LIT, open));
        }
        // door(true) stops here: stripes and lamps are repainted, but the plug, threshold and
        // stains are left alone.
        if (open) {
            return;
        }
        // The iron plug becomes bulkhead.
        for (int x = PLUG.minX(); x <= PLUG.maxX(); x++)
            for (int y = PLUG.minY(); y <= PLUG.maxY(); y++) {
                // Only iron blocks already in the six plug cells (x 37 to 38, y 2 to 4, z 36)
                // become bulkhead, and only when seal is set. An empty doorway stays empty. The
                // bulkhead is written in its default state, without going through turned() or
                // set().
                BlockPos at = at(x, y, PLUG.minZ());
                if (seal && box.isInside(at) && level.getBlockState(at).is(Blocks.IRON_BLOCK)) {
                    level.setBlock(at, ZwBlocks.BULKHEAD.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                }
            }
        // The approach: a threshold at the door and dark stains up the nave.
        for (int x = 36; x <= 39; x++) {
            set(x, 1, 34, Blocks.POLISHED_BLACKSTONE);
        }
        // Stains cover x 36 to 39, z 14 to 33 on the y 1 floor. The middle columns 37 and 38 get a
        // 45 in 100 chance from the hash, the outer two 12 in 100.
        for (int z = 14; z <= 33; z++)
            for (int x = 36; x <= 39; x++) {
                long h = hash(x, 1, z);
                if (Math.floorMod(h, 100) < (x == 37 || x == 38 ? 45 : 12)) {
                    BlockPos floor = at(x, 1, z);
                    // Only a solid floor cell with air above it is stained, so gaps and covered
                    // cells are skipped. The hash shifted by 8 picks black when it is 0 mod 3 and
                    // brown otherwise.
                    if (box.isInside(floor) && level.getBlockState(floor.above()).isAir()
                            && !level.getBlockState(floor).isAir()) {
                        set(x, 1, z, Math.floorMod(h >> 8, 3) == 0
                                ? Blocks.DYED_TERRACOTTA.black() : Blocks.DYED_TERRACOTTA.brown());
                    }
                }
            }
    }

    void lowerFloor() {
        BlockState bulkhead = ZwBlocks.BULKHEAD.get().defaultBlockState();
        // Fills all of SHELL (x 6 to 58, y -8 to -1, z 38 to 64). Cells on its x or z faces or its
        // bottom layer become bulkhead and the rest deepslate tiles, so the rooms are carved out
        // of solid tiles. The top layer is not a bulkhead face.
        for (int x = SHELL.minX(); x <= SHELL.maxX(); x++)
            for (int y = SHELL.minY(); y <= SHELL.maxY(); y++)
                for (int z = SHELL.minZ(); z <= SHELL.maxZ(); z++) {
                    boolean outer = x == SHELL.minX() || x == SHELL.maxX() || z == SHELL.minZ()
                            || z == SHELL.maxZ() || y == SHELL.minY();
                    set(x, y, z, outer ? bulkhead : Blocks.DEEPSLATE_TILES.defaultBlockState());
                }
        // A solid layer under the upper floor.
        fill(8, 0, 40, 56, 0, 62, Blocks.DEEPSLATE_TILES);
        // Carved after the shell fill. The corridor ends at x 29 against the hall's first column
        // at x 30, so the two open into each other with no doorway.
        room(30, 48, 55, 61, CEILING - 1);   // machine hall
        room(9, 52, 29, 53, CEILING - 3);   // corridor
        room(8, 41, 18, 50, CEILING - 1);   // records
        room(20, 43, 28, 50, CEILING - 1);   // chief's room
        room(8, 55, 13, 61, CEILING - 2);   // isolation
        room(15, 55, 22, 61, CEILING - 2);   // specimens
        room(24, 55, 28, 61, CEILING - 2);   // washroom
        // Doorways at z 51 join the records room and the chief's room (up to z 50) to the corridor
        // (z 52 to 53). Those at z 54 join it to the specimen room and the washroom (from z 55).
        // The isolation room gets its iron door in isolation().
        doorway(13, 51);
        doorway(24, 51);
        doorway(18, 54);
        doorway(26, 54);
        // A chain along the corridor ceiling, with lanterns beside it.
        for (int x = 9; x <= 29; x++) set(x, CEILING - 3, 53, Blocks.IRON_CHAIN.defaultBlockState()
                .setValue(BlockStateProperties.AXIS, Direction.Axis.X));
        // Lanterns at x 11, 17, 23 and 29, hung from the corridor's top at y -4 beside the chain
        // on z 53.
        for (int x = 11; x <= 29; x += 6) lantern(x, CEILING - 3, 52);
    }

    // ---- The stair ----

    /** The stair down from the upper floor, with a rail around the opening. */
    void stair() {
        // Clears the cut in the upper floor, which also removes the solid tile layer at y 0 that
        // lowerFloor() laid under it.
        fill(OPENING.minX(), OPENING.minY(), OPENING.minZ(), OPENING.maxX(), OPENING.maxY(),
                OPENING.maxZ(), Blocks.AIR);
        // Seven steps go down eastward, one block down per block: step k sits at x 34 + k, y -k,
        // so k 6 lands at x 40, y -6, which is LOW.
        for (int k = 0; k <= 6; k++) {
            int x = 34 + k;
            int y = -k;
            set(x, y, 51, stair(Blocks.POLISHED_DEEPSLATE_STAIRS, Direction.WEST, false));
            // A column of tiles from LOW up to just under each step holds it up; for k 6 the range
            // LOW to -7 is empty and nothing is filled.
            fill(x, LOW, 51, x, y - 1, 51, Blocks.DEEPSLATE_TILES);
        }
        // Rail around the opening upstairs...
        Set<BlockPos> rail = new java.util.HashSet<>();
        // Upper rail at y 2 along z 50 and z 56 from x 34 to 52, and along the x 52 side. The x 33
        // side starts at z 52, leaving x 33 open at z 50 and 51, in line with the top step on z
        // 51.
        for (int x = 34; x <= 52; x++) {
            rail.add(new BlockPos(x, CEILING + 3, 50));
            rail.add(new BlockPos(x, CEILING + 3, 56));
        }
        for (int z = 51; z <= 56; z++) {
            rail.add(new BlockPos(52, CEILING + 3, z));
            if (z >= 52) rail.add(new BlockPos(33, CEILING + 3, z));
        }
        // Already added by the loop above; the set keeps a single copy.
        rail.add(new BlockPos(33, CEILING + 3, 56));
        rail(rail);
        // ...and down along the stair.
        Set<BlockPos> low = new java.util.HashSet<>();
        // Bars at x 35 to 40 on z 52, each one block above its tread. None has a same-height side
        // neighbour in the set, so each stands as an unjoined post.
        for (int k = 1; k <= 6; k++) low.add(new BlockPos(34 + k, CEILING + 2 - k, 52));
        rail(low);
    }

    // ---- Upstairs ----

    void upstairs() {
        // Three stacked pairs of barrels along x 42; only the lower barrel of each pair gets
        // contents.
        for (int z = 41; z <= 43; z++) {
            container(42, CEILING + 3, z, barrel(Direction.WEST),
                    new ItemStack(Items.LEATHER_BOOTS), new ItemStack(Items.STRING, 3));
            set(42, CEILING + 4, z, barrel(Direction.WEST));
        }
        // Waxed weathered copper grates at y 1 over x 39 to 40, z 41 to 42, with downward
        // lightning rods at y 6 over the z 41 row.
        for (int x = 39; x <= 40; x++) {
            for (int z = 41; z <= 42; z++) {
                set(x, CEILING + 2, z, ((Block) Blocks.COPPER_GRATE.waxed().weathered())
                        .defaultBlockState());
            }
            set(x, 6, 41, ((Block) Blocks.LIGHTNING_ROD.waxed().weathered())
                    .defaultBlockState().setValue(BlockStateProperties.FACING, Direction.DOWN));
        }
        set(34, CEILING + 3, 43, slab(Blocks.SPRUCE_SLAB, false));
        set(35, CEILING + 3, 43, slab(Blocks.SPRUCE_SLAB, false));
        for (int[] p : new int[][] {{33, CEILING + 3, 40}, {33, CEILING + 4, 40},
                {34, CEILING + 3, 40}, {35, CEILING + 3, 40}, {40, CEILING + 3, 40},
                {41, CEILING + 3, 40}, {41, CEILING + 4, 40}, {42, CEILING + 3, 40}}) {
            set(p[0], p[1], p[2], Blocks.SPRUCE_PLANKS);
        }
        // Two dyed leather suits on stands.
        suit(33, 41, Direction.EAST, 0xD9B43A);
        suit(33, 42, Direction.EAST, 0xE0E0D8);
        // A chain under the ceiling, and clutter along z 46 below it.
        for (int x = 11; x <= 54; x++) {
            set(x, CEILING + 6, 46, Blocks.IRON_CHAIN.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.X));
        }
        // Ten fixed spots along z 46; the hash of each spot picks one of four kinds, so a given
        // refuge always gets the same mix.
        for (int x : new int[] {11, 13, 23, 25, 27, 34, 41, 43, 46, 54}) {
            long h = hash(x, CEILING + 3, 46);
            // Case 0 stacks two bales built from two parts of the same hash. Case 1 is a barrel of
            // bottles, case 2 a crate topped with bottles, and the default a decorated pot.
            switch ((int) Math.floorMod(h, 4)) {
                case 0 -> {
                    set(x, CEILING + 3, 46, Props.bale(h));
                    set(x, CEILING + 4, 46, Props.bale(h >> 4));
                }
                case 1 -> container(x, CEILING + 3, 46, barrel(Direction.UP),
                        new ItemStack(Items.GLASS_BOTTLE, 5));
                case 2 -> {
                    set(x, CEILING + 3, 46, ModBlocks.CRATE.get());
                    bottles(x, CEILING + 4, 46);
                }
                default -> set(x, CEILING + 3, 46, Blocks.DECORATED_POT);
            }
        }
        // Bottles at x 13, 16 and 19 on z 42, then at two single spots.
        for (int x : new int[] {13, 16, 19}) {
            bottles(x, CEILING + 3, 42);
        }
        bottles(29, CEILING + 3, 43);
        bottles(30, CEILING + 3, 40);
        // A table of slabs with stair seats around it.
        for (int x = 46; x <= 50; x++) {
            set(x, CEILING + 3, 42, slab(Blocks.SPRUCE_SLAB, true));
        }
        // Seats at x 46, 48 and 50 on the south side, one more at x 49 on the north.
        for (int x : new int[] {46, 48, 50}) {
            set(x, CEILING + 3, 43, stair(Blocks.SPRUCE_STAIRS, Direction.SOUTH, false));
        }
        set(49, CEILING + 3, 41, stair(Blocks.SPRUCE_STAIRS, Direction.NORTH, false));
        bottles(47, CEILING + 4, 42);
        set(49, CEILING + 4, 42, Blocks.CANDLE.defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, 2));
        set(50, CEILING + 4, 42, Blocks.FLOWER_POT);
        container(52, CEILING + 3, 43, barrel(Direction.UP),
                new ItemStack(Items.BOWL, 7), new ItemStack(Items.DRIED_KELP, 9));
        // Cots: planks under light gray wool.
        for (int x : new int[] {12, 15, 22})
            for (int z : new int[] {48, 49, 51, 52}) {
                set(x, CEILING + 3, z, Blocks.SPRUCE_PLANKS);
                set(x, CEILING + 4, z, Blocks.WOOL.lightGray());
            }
        // Spots beside the cots; each spot's hash picks a potted bush, one or two candles, a pile,
        // or a barrel of paper and a clock.
        for (int[] c : new int[][] {{13, 48}, {13, 51}, {10, 50}, {16, 49}, {20, 48}, {24, 52}}) {
            long h = hash(c[0], CEILING + 3, c[1]);
            switch ((int) Math.floorMod(h, 4)) {
                case 0 -> set(c[0], CEILING + 3, c[1], Blocks.POTTED_DEAD_BUSH);
                // 1 + (h >> 4 & 1) gives one or two candles from one bit of the hash.
                case 1 -> set(c[0], CEILING + 3, c[1], Blocks.CANDLE.defaultBlockState()
                        .setValue(BlockStateProperties.CANDLES, 1 + (int) (h >> 4 & 1)));
                // The pile's random and each book's random are both seeded from the spot's hash.
                case 2 -> Props.pile(level, box, at(c[0], CEILING + 3, c[1]), 1, 90f,
                        RandomSource.create(h), () -> Diaries.book(RandomSource.create(h)));
                default -> container(c[0], CEILING + 3, c[1], barrel(Direction.UP),
                        new ItemStack(Items.PAPER, 6), new ItemStack(Items.CLOCK));
            }
        }
        // A filled barrel with an empty one on top and a crate beside it.
        container(11, CEILING + 3, 56, barrel(Direction.UP),
                new ItemStack(Items.LEATHER_CHESTPLATE), new ItemStack(Items.BREAD, 2));
        set(11, CEILING + 4, 56, barrel(Direction.UP));
        set(12, CEILING + 3, 56, ModBlocks.CRATE.get());
    }

    /** An armour stand in a dyed leather suit with a glass helmet. */
    void suit(int x, int z, Direction facing, int colour) {
        // The stand is spawned only when its spot lies inside the box.
        BlockPos at = at(x, CEILING + 3, z);
        if (!box.isInside(at)) {
            return;
        }
        // create may return null, and then no stand is placed.
        var stand = EntityTypes.ARMOR_STAND.create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (stand == null) {
            return;
        }
        // Stands at the block's centre, with its yaw taken from the turned facing, so it faces the
        // same way relative to the room in any rotation.
        stand.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, turned(facing).toYRot(), 0);
        // Each leather piece gets the same dyed colour and goes in the slot that matches its kind;
        // the head slot gets a glass block.
        for (Item piece : new Item[] {Items.LEATHER_CHESTPLATE, Items.LEATHER_LEGGINGS, Items.LEATHER_BOOTS}) {
            ItemStack worn = new ItemStack(piece);
            worn.set(DataComponents.DYED_COLOR, new DyedItemColor(colour));
            stand.setItemSlot(piece == Items.LEATHER_CHESTPLATE ? EquipmentSlot.CHEST
                    : piece == Items.LEATHER_LEGGINGS ? EquipmentSlot.LEGS : EquipmentSlot.FEET, worn);
        }
        stand.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GLASS));
        level.addFreshEntity(stand);
    }

    /**
     * Thirteen machines in the north row and twelve in the south.
     */
    void machines() {
        // Two rows of machines along the hall, each with its own cable.
        Block[] north = {ModBlocks.DIESEL_GENERATOR.get(), ModBlocks.GENERATOR.get(),
                ModBlocks.ELECTROLYTIC_CELL.get(), ModBlocks.ELECTROLYTIC_CELL.get(),
                ModBlocks.STIRRING_TANK.get(), ModBlocks.STIRRING_TANK.get(),
                ModBlocks.DISTILLATION_COLUMN.get(), ModBlocks.CONDENSER.get(),
                ModBlocks.SIFTER.get(), ModBlocks.STONE_MAKER.get(),
                ModBlocks.ELECTRIC_FURNACE.get(), ModBlocks.CRUSHER.get(), ModBlocks.GENERATOR.get()};
        Block[] south = {ModBlocks.GENERATOR.get(), ModBlocks.IRON_STORAGE.get(),
                ModBlocks.IRON_STORAGE.get(), ModBlocks.ITEM_SORTER.get(),
                ModBlocks.COPPER_TANK.get(), ModBlocks.SIGHT_GLASS.get(),
                ModBlocks.COPPER_TANK.get(), ModBlocks.WATER_PUMP.get(),
                ModBlocks.REPAIR_BOX.get(), ModBlocks.PRINTING_PRESS.get(),
                ModBlocks.ELECTRIC_FURNACE.get(), ModBlocks.DIESEL_GENERATOR.get()};
        // North row: x 36 to 48 on z 48, facing south, cables on z 49. South row: x 37 to 48 on z
        // 61, facing north, cables on z 60.
        row(north, 36, 48, Direction.SOUTH, 49);
        row(south, 37, 61, Direction.NORTH, 60);

        // Spare machine chassis and patch sheets at the ends of the hall.
        for (int[] p : new int[][] {{31, FLOOR + 1, 49}, {31, FLOOR + 2, 49},
                {31, FLOOR + 1, 50}, {32, FLOOR + 1, 49}}) {
            set(p[0], p[1], p[2], ModBlocks.MACHINE_CHASSIS.get());
        }
        // Patch sheets in two short stacks and a single at x 54.
        for (int[] p : new int[][] {{54, FLOOR + 1, 52}, {54, FLOOR + 2, 52}, {54, FLOOR + 1, 53},
                {54, FLOOR + 1, 56}, {54, FLOOR + 2, 56}}) {
            set(p[0], p[1], p[2], ModRecycling.PATCHED_SHEET_METAL.get());
        }
        // Two filled barrels with a crate on the first.
        container(31, FLOOR + 1, 58, barrel(Direction.UP),
                new ItemStack(Items.COAL, 32), new ItemStack(Items.REDSTONE, 12));
        container(31, FLOOR + 1, 59, barrel(Direction.UP),
                new ItemStack(Items.COPPER_INGOT, 9), new ItemStack(Items.IRON_NUGGET, 20));
        set(31, FLOOR + 2, 58, ModBlocks.CRATE.get());

        // Pillars from floor to ceiling.
        for (int[] p : new int[][] {{33, 57}, {39, 57}, {45, 57}, {51, 57}, {53, 50}, {53, 54}}) {
            // Pillars run from LOW to CEILING - 1, the hall's cleared height, so each meets the
            // tile ceiling.
            fill(p[0], LOW, p[1], p[0], CEILING - 1, p[1], Blocks.POLISHED_DEEPSLATE);
        }
        // Chains hang at y -3 over z 48 and at y -2 over z 61.
        for (int x = 31; x <= 54; x++) {
            set(x, CEILING - 2, 48, Blocks.IRON_CHAIN.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.X));
            set(x, CEILING - 1, 61, Blocks.IRON_CHAIN.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.X));
        }

        // A bench of stone slabs with bottles, a candle, books and a brewing stand.
        for (int x = 43; x <= 48; x++)
            for (int z = 53; z <= 54; z++) {
                set(x, LOW, z, slab(Blocks.SMOOTH_STONE_SLAB, true));
            }
        // Bench of top slabs over x 43 to 48, z 53 to 54, with items on it.
        bottles(43, LOW + 1, 53);
        bottles(46, LOW + 1, 54);
        set(45, LOW + 1, 53, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 4));
        set(48, LOW + 1, 54, ModBlocks.PLACED_BOOKS.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        // Placed by Dress with the box and the world position, seeded from a hash taken at y 0.
        Dress.brewingStand(level, box, at(47, LOW + 1, 53), hash(47, 0, 53));

        // Crates and a barrel at the east end.
        for (int z = 50; z <= 52; z++) {
            set(55, LOW, z, ModBlocks.CRATE.get());
            // The middle crate at z 51 is left one high.
            if (z != 51) {
                set(55, LOW + 1, z, ModBlocks.CRATE.get());
            }
        }
        container(55, LOW, 55, barrel(Direction.WEST),
                new ItemStack(Items.GLASS_BOTTLE, 12), new ItemStack(Items.NETHER_WART, 4));
        set(55, LOW + 1, 55, barrel(Direction.UP));

        // Lanterns at x 32, 38, 44 and 50 over both z 49 and z 59; two more at x 44 over z 50 and
        // z 57.
        for (int x = 32; x <= 54; x += 6)
            for (int z : new int[] {49, 59}) {
                lantern(x, CEILING - 1, z);
            }
        for (int z : new int[] {50, 57}) {
            lantern(44, CEILING - 1, z);
        }

    }

    /**
     * A row of machines with an energy cable line beside it; each cable is
     * joined to neighbouring cables and to machines of the row.
     */
    void row(Block[] machines, int x0, int z, Direction facing, int cableZ) {
        // The first pass places machines and cables and collects the cables that landed in the
        // box. Joins are worked out in a second pass, so every cable of the row exists before its
        // neighbours are read.
        java.util.List<BlockPos> cables = new java.util.ArrayList<>();
        for (int i = 0; i < machines.length; i++) {
            BlockState state = machines[i].defaultBlockState();
            // Machines without a horizontal facing keep their default state; set() turns the
            // facing of those that have one.
            if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, facing);
            }
            set(x0 + i, LOW, z, state);
            // Cables go straight into the world in their default state: their side flags are set
            // below from what actually lies around them in world directions, so no turning is
            // needed.
            BlockPos cable = at(x0 + i, LOW, cableZ);
            if (box.isInside(cable)) {
                level.setBlock(cable, ModBlocks.ENERGY_CABLE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
                cables.add(cable);
            }
        }
        // A neighbour joins if it is any cable or any block kind listed for this row, checked in
        // all six directions. The cable at x 36 on z 49 joins the machine at z 48 and the cable at
        // x 37.
        java.util.List<Block> kinds = java.util.Arrays.asList(machines);
        for (BlockPos cable : cables) {
            BlockState state = level.getBlockState(cable);
            for (Direction d : Direction.values()) {
                Block next = level.getBlockState(cable.relative(d)).getBlock();
                boolean join = next instanceof EnergyCableBlock || kinds.contains(next);
                state = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d), join);
            }
            // Written once per cable, after all six flags are set.
            level.setBlock(cable, state, Block.UPDATE_CLIENTS);
        }
    }

    // ---- Records ----

    void records() {
        // A wall of bookshelves, some of them chiseled.
        for (int x = 8; x <= 18; x++)
            for (int y = LOW; y <= CEILING - 2; y++) {
                set(x, y, 41, Math.floorMod(hash(x, y, 41), 5) == 0
                        ? Blocks.CHISELED_BOOKSHELF : Blocks.BOOKSHELF);
            }

        // Barrels of paper along the west wall.
        for (int z = 43; z <= 49; z += 2)
            for (int y = LOW; y <= LOW + 1; y++) {
                // Paper count 4 + floorMod(hash, 12) gives 4 to 15 sheets. The barrels stand two
                // high at z 43, 45, 47 and 49 against the west wall.
                container(8, y, z, barrel(Direction.EAST), new ItemStack(Items.PAPER,
                        4 + (int) Math.floorMod(hash(8, y, z), 12)));
            }

        // Two desks of slabs with stair seats.
        for (int x = 11; x <= 15; x++) {
            set(x, LOW, 45, slab(Blocks.DARK_OAK_SLAB, true));
            set(x, LOW, 47, slab(Blocks.DARK_OAK_SLAB, true));
        }
        // The seats at z 44 and z 48 sit outside the desks at z 45 and z 47.
        for (int x : new int[] {12, 14}) {
            set(x, LOW, 44, stair(Blocks.DARK_OAK_STAIRS, Direction.NORTH, false));
            set(x, LOW, 48, stair(Blocks.DARK_OAK_STAIRS, Direction.SOUTH, false));
        }
        set(11, LOW + 1, 45, ModBlocks.PLACED_BOOKS.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.SOUTH));
        set(15, LOW + 1, 47, ModBlocks.PLACED_BOOKS.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
        set(13, LOW + 1, 45, Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 3));
        // A shelf on the z 41 line is chiseled where its position hash is 0 mod 5.
        bottles(14, LOW + 1, 47);
        // Two lecterns with diaries, and a cartography table.
        lectern(17, LOW, 45, Direction.WEST, Diaries.book(RandomSource.create(hash(17, LOW, 45))));
        // Each lectern's diary comes from a random seeded by that lectern's own position hash.
        lectern(17, LOW, 48, Direction.WEST, Diaries.book(RandomSource.create(hash(17, LOW, 48))));
        set(17, LOW, 43, Blocks.CARTOGRAPHY_TABLE);

        // Lanterns at x 10 and 16 over z 44 and z 48, hung from the room's top.
        for (int x : new int[] {10, 16})
            for (int z : new int[] {44, 48}) {
                lantern(x, CEILING - 1, z);
            }
    }

    // ---- The chief's room ----

    void chief() {
        // Foot at z 49, head at z 48, with a barrel and a potted bush at z 47.
        bed(21, LOW, 49, Direction.NORTH, Blocks.BED.red());
        set(21, LOW, 47, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        set(21, LOW + 1, 47, Blocks.POTTED_DEAD_BUSH);

        // The desk and a lectern with a diary.
        for (int x = 24; x <= 27; x++) {
            set(x, LOW, 44, slab(Blocks.DARK_OAK_SLAB, true));
        }
        set(25, LOW, 45, stair(Blocks.DARK_OAK_STAIRS, Direction.SOUTH, false));
        // The diary is seeded from the lectern's own hash.
        lectern(28, LOW, 47, Direction.WEST, Diaries.book(RandomSource.create(hash(28, LOW, 47))));
        // One lit candle.
        set(24, LOW + 1, 44, Blocks.CANDLE.defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, 1).setValue(BlockStateProperties.LIT, true));
        bottles(27, LOW + 1, 44);
        // The pile and its book supplier are seeded from different hashes, at y 0 and y 1.
        Props.pile(level, box, at(26, LOW + 1, 44), 2, 0f, RandomSource.create(hash(26, 0, 44)),
                () -> Diaries.book(RandomSource.create(hash(26, 1, 44))));

        // The chest's items go into slots picked by container()'s probe.
        container(28, LOW, 49, Blocks.CHEST.defaultBlockState()
                        .setValue(ChestBlock.FACING, Direction.WEST),
                new ItemStack(Items.WRITABLE_BOOK), new ItemStack(Items.COMPASS), new ItemStack(Items.GOLD_NUGGET, 6));
        // One lantern over the middle of the room.
        lantern(24, CEILING - 1, 46);
    }

    // ---- Isolation: a barred window, an iron door and a lever ----

    void isolation() {
        set(9, LOW + 1, 54, Blocks.IRON_BARS.defaultBlockState().setValue(IronBarsBlock.EAST, true));
        set(10, LOW + 1, 54, Blocks.IRON_BARS.defaultBlockState().setValue(IronBarsBlock.WEST, true));
        // The iron door stands in the z 54 wall between the corridor and the room. Both halves are
        // written directly, because setBlock with UPDATE_CLIENTS adds no upper half by itself.
        BlockState door = Blocks.IRON_DOOR.defaultBlockState().setValue(DoorBlock.FACING, Direction.NORTH);
        set(11, LOW, 54, door.setValue(DoorBlock.HALF, DoubleBlockHalf.LOWER));
        set(11, LOW + 1, 54, door.setValue(DoorBlock.HALF, DoubleBlockHalf.UPPER));
        set(11, LOW - 1, 54, Blocks.POLISHED_DEEPSLATE);
        set(12, LOW + 1, 53, Blocks.LEVER.defaultBlockState()
                .setValue(LeverBlock.FACE, AttachFace.WALL)
                .setValue(LeverBlock.FACING, Direction.NORTH));

        // Foot at z 61, head at z 60.
        bed(9, LOW, 61, Direction.NORTH, Blocks.BED.white());
        // Cracked tiles on the east wall.
        for (int z = 56; z <= 61; z++)
            for (int y = LOW + 1; y <= LOW + 2; y++) {
                // Cracks the x 14 wall wherever z mod 3 isn't 2: z 57, 58, 60 and 61 crack, while
                // z 56 and 59 stay whole, for y -5 and -4.
                if (Math.floorMod(z, 3) != 2) {
                    set(14, y, z, Blocks.CRACKED_DEEPSLATE_TILES);
                }
            }
        // Bottles and a barrel beside the bed.
        bottles(12, LOW, 61);
        set(13, LOW, 61, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
        // Hung from the room's top at CEILING - 2.
        lantern(11, CEILING - 2, 58);

        // The remains on the floor.
        BlockPos body = at(12, LOW, 57);
        // Remains are placed only when their spot is in the box, with the facing turned into world
        // terms and a random seeded from the spot's hash.
        if (box.isInside(body)) {
            Markers.remains(level, body, turned(Direction.WEST), RandomSource.create(hash(12, LOW, 57)));
        }
    }

    // ---- Specimens: a cold room ----

    void specimens() {
        // Packed ice floors the whole room, replacing the polished deepslate laid by room().
        fill(15, FLOOR, 55, 22, FLOOR, 61, Blocks.PACKED_ICE);
        set(18, FLOOR, 54, Blocks.POLISHED_DEEPSLATE);
        // Blue ice along both walls, with shelves of slabs above.
        for (int z = 56; z <= 61; z++) {
            set(15, LOW, z, Blocks.BLUE_ICE);
            set(22, LOW, z, Blocks.BLUE_ICE);
            set(15, LOW + 1, z, slab(Blocks.SMOOTH_STONE_SLAB, true));
            set(22, LOW + 1, z, slab(Blocks.SMOOTH_STONE_SLAB, true));
            // On even z (56, 58, 60) the west shelf gets a pot and the east shelf bottles.
            if (Math.floorMod(z, 2) == 0) {
                set(15, LOW + 2, z, Blocks.DECORATED_POT);
                bottles(22, LOW + 2, z);
            }
        }
        set(17, LOW, 61, Blocks.POWDER_SNOW_CAULDRON.defaultBlockState()
                .setValue(BlockStateProperties.LEVEL_CAULDRON, 3));
        set(20, LOW, 61, Blocks.POWDER_SNOW_CAULDRON.defaultBlockState()
                .setValue(BlockStateProperties.LEVEL_CAULDRON, 2));
        // Chest between the two cauldrons on the back wall.
        container(18, LOW, 61, Blocks.CHEST.defaultBlockState()
                        .setValue(ChestBlock.FACING, Direction.NORTH),
                new ItemStack(Items.ROTTEN_FLESH, 16), new ItemStack(Items.FERMENTED_SPIDER_EYE, 2),
                new ItemStack(Items.GLASS_BOTTLE, 6));
        set(19, LOW, 61, Blocks.BREWING_STAND);
        // Hung from the room's top at CEILING - 2.
        lantern(18, CEILING - 2, 58);

        // A little snow on the floor.
        set(16, LOW, 58, Blocks.SNOW.defaultBlockState().setValue(BlockStateProperties.LAYERS, 1));
        set(21, LOW, 57, Blocks.SNOW.defaultBlockState().setValue(BlockStateProperties.LAYERS, 2));
    }

    // ---- The washroom ----

    void washroom() {
        // Water cauldrons along the wall, and grates in the floor.
        for (int z = 56; z <= 60; z += 2) {
            set(24, LOW, z, Blocks.WATER_CAULDRON.defaultBlockState()
                    .setValue(BlockStateProperties.LEVEL_CAULDRON, 1 + Math.floorMod(z, 3)));
        }
        // The cauldrons above fill to 1 + floorMod(z, 3): z 56 gives 3, z 58 gives 2 and z 60
        // gives 1. Grates replace the floor at x 26 to 28, z 59 to 60, with downward rods hung
        // from the room's top over z 60.
        for (int x = 26; x <= 28; x++) {
            set(x, FLOOR, 59, ((Block) Blocks.COPPER_GRATE.waxed().weathered()).defaultBlockState());
            set(x, FLOOR, 60, ((Block) Blocks.COPPER_GRATE.waxed().weathered()).defaultBlockState());
            set(x, CEILING - 2, 60, ((Block) Blocks.LIGHTNING_ROD.waxed().weathered())
                    .defaultBlockState().setValue(BlockStateProperties.FACING, Direction.DOWN));
        }
        set(27, LOW, 57, Blocks.WOOL.white());
        // Hung from the room's top at CEILING - 2.
        lantern(26, CEILING - 2, 57);
    }

    // ---- Watching and reopening ----

    private static final java.util.Map<Long, Integer> EMPTY = new java.util.HashMap<>();
    /** How far around a refuge retrofit() runs. */
    static final int FROM = 48;

    /** How near the door a player must be for watch() to look. */
    static final int WATCH = 32;

    /** How many looks with no Vandal about before the Vandal is put back. */
    static final int EMPTY_LOOKS = 3;

    /**
     * Near a sealed refuge: opens it once its Vandal is dead; otherwise, once
     * every nearby chunk has its entities loaded, counts looks with no Vandal
     * about and puts the Vandal back after enough of them.
     */
    static void watch(ServerPlayer player) {
        ServerLevel level = player.level();
        // Nothing happens until SelroLix.fallen holds for this level.
        if (!SelroLix.fallen(level)) {
            return;
        }
        // The world is cut into 80-block cells. floorDiv keeps negative coordinates in the right
        // cell: x -1 is cell -1, x 79 is cell 0 and x 80 is cell 1.
        int bx = Math.floorDiv(player.getBlockX(), 80);
        int bz = Math.floorDiv(player.getBlockZ(), 80);
        // A cell with no refuge ends the look.
        if (Refuge.box(level, bx, bz) == null) {
            return;
        }
        // The rooms hang off the first lot in the cell whose building is the Institute. Without
        // that lot or the deep template nothing can be located.
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
                .filter(l -> l.building().map(Town.INSTITUTE::equals).orElse(false)).findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager().get(Town.INSTITUTE_DEEP).orElse(null);
        if (lot == null || deep == null) {
            return;
        }
        BlockPos under = Town.deepOrigin(lot, deep);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
        // Unbounded box: this instance is used here only to turn local spots into world ones.
        RefugeRooms rooms = new RefugeRooms(level, under, settings, BoundingBox.infinite());
        // The door reference is the local spot (37, 3, 35) in the frame; the plug test uses the
        // plug's lowest corner.
        BlockPos door = rooms.at(37, 3, 35);
        BlockPos plug = rooms.at(PLUG.minX(), PLUG.minY(), PLUG.minZ());
        // Squared distances are compared, so within 32 blocks means up to 1024. A plug that is not
        // bulkhead means the refuge is open or was drawn unsealed, and such a refuge is never
        // watched.
        if (player.blockPosition().distSqr(door) > (double) WATCH * WATCH
                || !level.isLoaded(plug) || !level.getBlockState(plug).is(ZwBlocks.BULKHEAD.get())) {
            return; // too far, not loaded, or not sealed
        }
        String key = VandalKeeper.key(level, bx, bz);
        // A dead Vandal opens the door at once; open() turns the bulkhead to air, so later looks
        // stop at the plug test.
        if (VandalKeeper.dead(level, key)) {
            open(level, door);
            return;
        }
        // Only look when every generated chunk around has its entities loaded.
        BoundingBox whole = deep.getBoundingBox(settings, under).inflatedBy(32);
        for (int cx = whole.minX() >> 4; cx <= whole.maxX() >> 4; cx++) {
            for (int cz = whole.minZ() >> 4; cz <= whole.maxZ() >> 4; cz++) {
                if (level.hasChunk(cx, cz) && !level.areEntitiesLoaded(ChunkPos.pack(cx, cz))) {
                    return;
                }
            }
        }
        // The count is keyed by the door's packed position in the static EMPTY map. It lives in
        // memory only, so it starts over when the server restarts.
        long doorKey = door.asLong();
        // A Vandal about clears the count, so only consecutive empty looks add up.
        if (VandalKeeper.about(level, key)) {
            // A Vandal is about: start the count over.
            EMPTY.remove(doorKey);
            return;
        }
        // merge adds one per empty look. The first gives 1, and the third reaches EMPTY_LOOKS,
        // which clears the count and puts the Vandal back. A look that returned early above
        // neither adds to the count nor clears it.
        int looks = EMPTY.merge(doorKey, 1, Integer::sum);
        if (looks < EMPTY_LOOKS) {
            return;
        }
        EMPTY.remove(doorKey);
        VandalKeeper.putBack(level, key, deep, under, settings);
    }

    /** Whether the rooms were drawn: the first lamp is a waxed copper bulb. */
    static boolean drawn(ServerLevel level, BlockPos under, StructurePlaceSettings settings) {
        // The same lamp test retrofit() uses: drawing the rooms makes the first lamp a waxed
        // copper bulb, so finding one at its turned spot means they were drawn.
        BlockPos lamp = StructureTemplate.calculateRelativePosition(settings, LAMPS.get(0)).offset(under);
        return level.getBlockState(lamp).is(Blocks.COPPER_BULB.waxed().unaffected());
    }

    /**
     * Turns bottom smooth stone slabs on the specimen room's shelves into top
     * slabs, once per refuge.
     */
    private static void shelves(ServerLevel level, Refuge.Retrofitted done, String number, int bx, int bz) {
        // The key is stored and marked dirty before the lot lookup, so this runs at most once per
        // refuge number, even when the lot or template is missing.
        String key = "shelves:" + number;
        if (done.refuges.contains(key)) {
            return;
        }
        done.refuges.add(key);
        done.setDirty();
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
                .filter(l -> l.building().map(Town.INSTITUTE::equals).orElse(false)).findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager().get(Town.INSTITUTE_DEEP).orElse(null);
        if (lot == null || deep == null) {
            return;
        }
        RefugeRooms rooms = new RefugeRooms(level, Town.deepOrigin(lot, deep),
                new StructurePlaceSettings().setRotation(lot.rotation()).setMirror(lot.mirror()),
                BoundingBox.infinite());
        int turned = 0;
        // Twelve shelf cells: x 15 and 22 at y -5, for z 56 to 61. Only bottom smooth stone slabs
        // change; top slabs and any other block stay.
        for (int z = 56; z <= 61; z++)
            for (int x : new int[] {15, 22}) {
                BlockPos at = rooms.at(x, LOW + 1, z);
                BlockState was = level.getBlockState(at);
                if (was.is(Blocks.SMOOTH_STONE_SLAB) && was.getValue(SlabBlock.TYPE) == SlabType.BOTTOM) {
                    level.setBlock(at, was.setValue(SlabBlock.TYPE, SlabType.TOP), Block.UPDATE_CLIENTS);
                    turned++;
                }
            }
        // Logs only when something changed, giving the room's middle as the place.
        if (turned > 0) {
            SelroLix.LOGGER.info("The refuge's cold room shelves at {} made upper slabs ({})",
                    rooms.at(18, LOW, 58), turned);
        }
    }

    /**
     * Draws the rooms into a refuge generated before they existed, once per
     * refuge, when a player is near and the chunks around it are loaded.
     */
    static void retrofit(ServerPlayer player) {
        ServerLevel level = player.level();
        // Nothing happens until SelroLix.fallen holds for this level.
        if (!SelroLix.fallen(level)) {
            return;
        }
        int bx = Math.floorDiv(player.getBlockX(), 80);
        int bz = Math.floorDiv(player.getBlockZ(), 80);
        BoundingBox refuge = Refuge.box(level, bx, bz);
        // The player must be within FROM (48) blocks of the refuge's box.
        if (refuge == null || !refuge.inflatedBy(FROM).isInside(player.blockPosition())) {
            return;
        }
        // Saved data holding the keys of refuges already handled, shared with shelves().
        Refuge.Retrofitted done = level.getServer().getDataStorage().computeIfAbsent(Refuge.Retrofitted.TYPE);
        // The number combines IfWorld's number with the cell, so each cell has its own keys.
        String number = IfWorld.get(level.getServer()).number() + ":" + bx + "," + bz;
        String key = "rooms:" + number;
        BoundingBox around = refuge.inflatedBy(12);
        // Waits until every chunk over the refuge box, widened by 12 and reaching 10 further down,
        // is present. Until then nothing is marked, so a later call tries again.
        if (!level.hasChunksAt(around.minX(), around.minY() - 10, around.minZ(),
                around.maxX(), around.maxY(), around.maxZ())) {
            return;
        }
        // The shelf pass runs before the rooms test, so refuges whose rooms are already marked
        // still get it.
        shelves(level, done, number, bx, bz);
        if (done.refuges.contains(key)) {
            return;
        }
        // Marked before the work. Every later return keeps the mark except the entity wait below,
        // which removes it.
        done.refuges.add(key);
        done.setDirty();
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
                .filter(l -> l.building().map(Town.INSTITUTE::equals).orElse(false)).findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager().get(Town.INSTITUTE_DEEP).orElse(null);
        // A missing lot or template, or the bare number already stored, ends the call with the key
        // still set.
        if (lot == null || deep == null || done.refuges.contains(number)) {
            return;
        }
        BlockPos under = Town.deepOrigin(lot, deep);
        StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
        RefugeRooms probe = new RefugeRooms(level, under, settings, BoundingBox.infinite());
        // A waxed copper bulb at the first lamp means the rooms already exist; the mark stays.
        if (level.getBlockState(probe.at(LAMPS.get(0).getX(), LAMPS.get(0).getY(), LAMPS.get(0).getZ()))
                .is(Blocks.COPPER_BULB.waxed().unaffected())) {
            return; // already drawn
        }
        // Air at the plug's corner means the doorway is open. It is read now because draw()
        // repaints the door closed.
        boolean opened = level.getBlockState(probe.at(PLUG.minX(), PLUG.minY(), PLUG.minZ())).isAir();
        // Wait until every generated chunk around has its entities loaded.
        BoundingBox whole = deep.getBoundingBox(settings, under).inflatedBy(32);
        for (int cx = whole.minX() >> 4; cx <= whole.maxX() >> 4; cx++)
            for (int cz = whole.minZ() >> 4; cz <= whole.maxZ() >> 4; cz++) {
                // A present chunk still loading its entities removes the key again, so a later
                // call retries.
                if (level.hasChunk(cx, cz) && !level.areEntitiesLoaded(ChunkPos.pack(cx, cz))) {
                    done.refuges.remove(key);
                    done.setDirty();
                    return; // try again later
                }
            }
        // The plug is sealed only while a Vandal is about.
        boolean vandal = VandalKeeper.about(level, VandalKeeper.key(level, bx, bz));
        // Unbounded box: the whole refuge is drawn in one call.
        draw(level, under, settings, BoundingBox.infinite(), vandal);
        // draw() always paints the door closed with the lamps unlit; for a doorway that was
        // already open, door(true) relights the lamps.
        if (opened) {
            // The doorway was already open; keep it open.
            probe.door(true);
        }
        // Logged once per refuge that gets its rooms here.
        SelroLix.LOGGER.info("The refuge at {} given its rooms (made before them)", refuge.getCenter());
    }

    /**
     * Opens the refuge near the given position: lights the lamps, clears the
     * plug, plays the cut and the door sounds.
     *
     * @return whether a refuge was found to open
     */
    public static boolean open(ServerLevel level, BlockPos near) {
        // The cell is found from the given position, as in watch().
        int bx = Math.floorDiv(near.getX(), 80);
        int bz = Math.floorDiv(near.getZ(), 80);
        // The first Institute lot in that cell; without it or the deep template, false is
        // returned.
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
                .filter(l -> l.building().map(Town.INSTITUTE::equals).orElse(false))
                .findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager()
                .get(Town.INSTITUTE_DEEP).orElse(null);
        if (lot == null || deep == null) {
            return false;
        }
        BlockPos under = Town.deepOrigin(lot, deep);
        RefugeRooms rooms = new RefugeRooms(level,
                under,
                new StructurePlaceSettings().setRotation(lot.rotation()).setMirror(lot.mirror()),
                BoundingBox.infinite());
        // Repaints the frame and lights the lamps. door(true) leaves the plug alone, so the plug
        // is removed below.
        rooms.door(true);

        // Take the plug away.
        for (int x = PLUG.minX(); x <= PLUG.maxX(); x++)
            for (int y = PLUG.minY(); y <= PLUG.maxY(); y++) {
                BlockPos cell = rooms.at(x, y, PLUG.minZ());
                // Both iron and bulkhead are removed, so an unsealed plug opens too. UPDATE_ALL
                // notifies neighbours as well as clients.
                if (level.getBlockState(cell).is(Blocks.IRON_BLOCK)
                        || level.getBlockState(cell).is(ZwBlocks.BULKHEAD.get())) {
                    level.setBlock(cell, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                }
            }

        // The cut looks from down the nave at the middle of the doorway.
        BlockPos door = rooms.at(37, 3, 35);
        // middle is halfway between the centres of the doorway cells at x 37 and x 38.
        Vec3 middle = Vec3.atCenterOf(door)
                .add(Vec3.atCenterOf(rooms.at(38, 3, 35)).subtract(Vec3.atCenterOf(door)).scale(0.5));
        // view is the centre of (37, 5, 26), nine blocks down the nave and two up, moved by the
        // same half-cell offset so it lines up with the middle.
        Vec3 view = Vec3.atCenterOf(rooms.at(37, 5, 26)).add(middle.subtract(Vec3.atCenterOf(door)));
        Cuts.vandal(level, Vec3.atCenterOf(door), middle, view);

        // Three sounds at the door, each with its own volume and pitch.
        level.playSound(null, door, SoundEvents.NOTE_BLOCK_BIT.value(), SoundSource.BLOCKS, 3.0f, 0.5f);
        level.playSound(null, door, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 2.0f, 0.6f);
        level.playSound(null, door, SoundEvents.IRON_DOOR_OPEN, SoundSource.BLOCKS, 2.0f, 0.7f);
        // Returns true whenever the lot and template were found, whether or not a plug was still
        // in place.
        SelroLix.LOGGER.info("The refuge's door at {} opened (its Vandal dead)", door);
        return true;
    }
}
