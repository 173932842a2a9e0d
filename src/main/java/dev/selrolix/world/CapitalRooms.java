package dev.selrolix.world;

import dev.nookworks.cooking.TrayBlockEntity;
import dev.nookworks.decor.PlacedBottlesBlock;
import dev.nookworks.decor.PlacedBottlesBlockEntity;
import dev.nookworks.furniture.DeskBlock;
import dev.nookworks.registry.GlazedPots;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModCooking;
import dev.nookworks.registry.ModKitchen;
import dev.nookworks.registry.ModWoods;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChiseledBookShelfBlock;
import net.minecraft.world.level.block.entity.ChiseledBookShelfBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Furnishes the rooms of capital houses: every choice is a pure function of the seed, the house and the cell. */
final class CapitalRooms {
    private CapitalRooms() {}

    /** What a storey of a house is for. */
    enum Room { SHOP, WORKSHOP, KITCHEN, LIVING, BEDROOM, STORE }

    /** The trade of a house, shown in its shop and workshop. */
    enum Trade { BAKER, APOTHECARY, GROCER, SMITH, CARPENTER, TAILOR, SCRIBE }

    /** Everything the per-block decorators read: the site, the house, the cell and the grid of columns around it. */
    record Here(Capital.Site site, Capital.Column[][] grid, int gridA, int gridB, int x, int z,
            CapitalHouses.House house, int storey, int floor, int[] ladder) {
        /** The column under another cell: from the grid where it has one, computed otherwise. */
        Capital.Column col(int dx, int dz) {
            int na = gridA + dx, nb = gridB + dz;
            // Off the grid, or where the grid holds null, the column is computed from the seed
            // instead.
            if (na >= 0 && nb >= 0 && na < grid.length && nb < grid.length && grid[na][nb] != null)
                return grid[na][nb];
            return Capital.column(site.seed(), x + dx, z + dz);
        }
    }

    /** The room of a storey: the ground floor keeps a shop, workshop or kitchen, the top of a tall house a store
     *  or bedroom, the first floor a kitchen or living room, and the rest bedrooms or living rooms. */
    static Room room(CapitalHouses.House house, int storey) {
        // pick runs 0 to 99 per house and storey. The ground-floor test comes first, so a
        // one-storey house never gets a store; the top-floor rule needs more than two storeys, so
        // the upper floor of a two-storey house is a kitchen or living room.
        long pick = Math.floorMod(Town.hash(house.hash(), storey, 0, 420), 100);
        if (storey == 0) return pick < 45 ? Room.SHOP : pick < 75 ? Room.WORKSHOP : Room.KITCHEN;
        if (storey == house.storeys() - 1 && house.storeys() > 2) return pick < 45 ? Room.STORE : Room.BEDROOM;
        if (storey == 1) return pick < 55 ? Room.KITCHEN : Room.LIVING;
        return pick < 60 ? Room.BEDROOM : Room.LIVING;
    }

    /** The trade of a house. */
    static Trade trade(CapitalHouses.House house) {
        // floorMod keeps the index within 0 to 6 for negative hashes too.
        return Trade.values()[(int) Math.floorMod(Town.hash(house.hash(), 7, 7, 421),
                (long) Trade.values().length)];
    }

    /** The wood of a house's furniture. */
    private static String wood(CapitalHouses.House house) {
        // The wood reads bits 29–30 of the house hash, the bed colour bits 33–34 and the diary
        // bits 37–40. floorMod by a power of two keeps just those bits, non-negative even for a
        // negative hash, so the three choices never constrain each other.
        return switch ((int) Math.floorMod(house.hash() >> 29, 4)) {
            case 0 -> "spruce"; case 1 -> "dark_oak"; case 2 -> "oak"; default -> "birch";
        };
    }

    /** Whether a column belongs to the house being decorated. */
    private static boolean ours(Capital.Column n, CapitalHouses.House house) {
        // Multiplication binds before xor, so this is (block × constant) ^ parcel; the house key
        // must be formed the same way or no column counts as the house's.
        return n != null && n.kind() == Capital.Kind.BUILDING && (n.block() * 0x9E3779B97F4A7C95L ^ n.parcel()) == house.key();
    }

    /** How far a column lies inside this storey's room, or 0 outside it. */
    private static double inside(Here h, Capital.Column n) {
        if (!ours(n, h.house()))
            return 0.0;
        double edge = CapitalHouses.edgeAt(n, h.house(), h.floor() + 1);
        // Yields 0 or a value of at least 1; callers read 1 or more as in the room and 2 or more
        // as deep inside, one ring in from the edge.
        return edge < 1.0 || n.party() < 1.0 ? 0.0 : Math.min(edge, n.party());
    }

    /** Whether the cell at (dx, dz) is one of this storey's two ladder cells. */
    private static boolean ladderAt(Here h, int dx, int dz) {
        int[] ladderPos = h.ladder();
        // The ladder spans two cells along x at one z; a null ladder means none.
        return ladderPos != null && ladderPos[1] == h.z() + dz
                && (ladderPos[0] == h.x() + dx || ladderPos[0] + 1 == h.x() + dx);
    }

    /** Whether the cell lies deep inside the room, off the ladder. */
    private static boolean deep(Here h, int dx, int dz) {
        return inside(h, h.col(dx, dz)) >= 2.0 && !ladderAt(h, dx, dz);
    }

    /** The single off-footprint neighbour of a cell — the wall a piece stands against — if it is unique, a
        building's wall, and the cell beyond is another building's ground; null otherwise. */
    private static Direction sharedWall(Here h, int dx, int dz) {
        // Only cells in the room and off the ladder can stand against a wall.
        if (!(inside(h, h.col(dx, dz)) < 1.0) && !ladderAt(h, dx, dz)) {
        Direction found = null;
        // Exactly one neighbour may lie outside the room; a corner cell with two returns null.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            if (inside(h, h.col(dx + d.getStepX(), dz + d.getStepZ())) >= 1.0) continue;
            if (found != null) return null;
            found = d;
        }
        if (found == null) return null;
        // The cell one step out must be a building, and the cell two steps out a building that is
        // either another house or outside this storey's room.
        Capital.Column beyond = h.col(dx + 2 * found.getStepX(), dz + 2 * found.getStepZ());
        Capital.Column wall = h.col(dx + found.getStepX(), dz + found.getStepZ());
        boolean party = wall != null && wall.kind() == Capital.Kind.BUILDING
                && beyond != null && beyond.kind() == Capital.Kind.BUILDING
                && (!ours(beyond, h.house()) || !(inside(h, beyond) >= 1.0));
        return party ? found : null;
        }
        return null;
    }

    /** Any off-footprint neighbour — the plainer backing a lower piece may lean against. */
    private static Direction anyWall(Here h, int dx, int dz) {
        for (Direction d : Direction.Plane.HORIZONTAL)
            if (inside(h, h.col(dx + d.getStepX(), dz + d.getStepZ())) < 1.0) return d;
        return null;
    }

    private static boolean tables(Room r) {
        return r == Room.KITCHEN || r == Room.LIVING || r == Room.WORKSHOP || r == Room.SHOP;
    }

    /** The table a 5×5 cell chose, as its west half {x, z}, or null: seven cells in ten take one, and both
     *  halves must stand deep inside the room. */
    private static int[] table(Here h, int cellX, int cellZ) {
        // The floor is mixed into the seed, so each floor gets its own table layout. The west half
        // lands at offset 1 to 3 and the east half at 2 to 4 along x, and z at 1 to 3, so the
        // table stays within its cell.
        long hash = Town.hash(h.site().seed() ^ h.floor(), cellX, cellZ, 422);
        if (Math.floorMod(hash, 100) >= 70) return null;
        int ax = cellX * 5 + 1 + (int) Math.floorMod(hash >> 8, 3);
        int az = cellZ * 5 + 1 + (int) Math.floorMod(hash >> 12, 3);
        int dx = ax - h.x(), dz = az - h.z();
        return deep(h, dx, dz) && deep(h, dx + 1, dz) ? new int[]{ax, az} : null;
    }

    /** One cell's chosen piece of furniture, shared by the floor level, the level above it and the ceiling. */
    private enum Piece { NONE, TABLE, CHAIR, BED_HEAD, BED_FOOT, BOOKS_TALL, CUPBOARD, COUNTER, HEARTH, STACK, LOW }

    /** The piece with its facing: toward the wall for pieces against one, toward the other half for a table,
     *  toward the table for a chair. */
    private record Placed(Piece piece, Direction facing, int[] table) {}

    private static final Placed NOTHING = new Placed(Piece.NONE, null, null);

    private static Placed piece(Here h, Room room) {
        if (tables(room)) {
            // A table's west half lies at offset 1 to 3 within its 5×5 cell, so its east-end chair
            // can reach offset 5, which is offset 0 of the next cell east; that is why the cell to
            // the west is checked as well. With offset 3 in cell 2, the west half is at x = 13,
            // the east half at 14 and that chair at 15.
            int cx = Math.floorDiv(h.x(), 5), cz = Math.floorDiv(h.z(), 5);
            for (int k = 0; k <= 1; k++) {
                int[] t = table(h, cx - k, cz);
                if (t == null) continue;
                int tx = t[0] - h.x(), tz = t[1] - h.z();
                // A table's halves always fall at offsets 1 to 4 of their own cell; tx 0 is the
                // west half, joined east, and -1 the east half, joined west.
                if (tz == 0 && (tx == 0 || tx == -1))
                    return new Placed(Piece.TABLE, tx == 0 ? Direction.EAST : Direction.WEST, t);
                // && binds tighter than ||. The four chair places are north of the west half,
                // south of the east half and one beyond each end, and the deep check applies to
                // all four.
                if ((tz == 1 && tx == 0 || tz == -1 && tx == -1
                        || tz == 0 && (tx == 1 || tx == -2)) && deep(h, 0, 0)) {
                    Direction facing = tz == 1 ? Direction.SOUTH : tz == -1 ? Direction.NORTH
                            : tx == 1 ? Direction.EAST : Direction.WEST;
                    return new Placed(Piece.CHAIR, facing, t);
                }
            }
        }
        if (room == Room.BEDROOM) {
            Direction wall = sharedWall(h, 0, 0);
            if (wall != null && bedHead(h, 0, 0, wall)) return new Placed(Piece.BED_HEAD, wall, null);
            for (Direction d : Direction.Plane.HORIZONTAL) {
                // A foot cell: the neighbour toward d holds the head against its wall.
                Direction headWall = sharedWall(h, d.getStepX(), d.getStepZ());
                if (headWall == d && bedHead(h, d.getStepX(), d.getStepZ(), d))
                    return new Placed(Piece.BED_FOOT, d, null);
            }
        }
        Direction wall = sharedWall(h, 0, 0);
        long roll = Math.floorMod(Town.hash(h.site().seed() ^ h.floor(), h.x(), h.z(), 423), 1000);
        // Every room returns here when the cell has a shared wall, even with NONE, so such cells
        // never reach the low fallback below. Rolls are out of 1000; a shop, for example, gives
        // 45% counters, 30% stacks and 25% cupboards.
        if (wall != null) switch (room) {
            case SHOP -> { return new Placed(roll < 450 ? Piece.COUNTER : roll < 750 ? Piece.STACK : Piece.CUPBOARD, wall, null); }
            case WORKSHOP -> { return new Placed(roll < 350 ? Piece.COUNTER : roll < 650 ? Piece.LOW : roll < 850 ? Piece.STACK : Piece.NONE, wall, null); }
            case KITCHEN -> { return new Placed(roll < 200 ? Piece.HEARTH : roll < 520 ? Piece.COUNTER : roll < 700 ? Piece.CUPBOARD : roll < 850 ? Piece.LOW : Piece.NONE, wall, null); }
            case LIVING -> { return new Placed(roll < 380 ? Piece.BOOKS_TALL : roll < 560 ? Piece.CUPBOARD : roll < 720 ? Piece.LOW : Piece.NONE, wall, null); }
            case BEDROOM -> { return new Placed(roll < 250 ? Piece.CUPBOARD : roll < 450 ? Piece.LOW : roll < 560 ? Piece.BOOKS_TALL : Piece.NONE, wall, null); }
            case STORE -> { return new Placed(roll < 700 ? Piece.STACK : Piece.LOW, wall, null); }
            default -> {
            }
        }
        // Only cells without a shared wall get here, corners among them. About one in six (roll <
        // 160) takes a low piece against the first off-footprint side in Plane.HORIZONTAL order,
        // never in a shop.
        Direction low = anyWall(h, 0, 0);
        if (low != null && inside(h, h.col(0, 0)) >= 1.0 && !ladderAt(h, 0, 0)
                && roll < 160 && room != Room.SHOP) return new Placed(Piece.LOW, low, null);
        return NOTHING;
    }

    /** Whether the cell at (dx, dz) holds a bed's head against the given wall: one cell in six, with its foot
     *  cell inside the room, off the ladder and by at most one wall. */
    private static boolean bedHead(Here h, int dx, int dz, Direction wall) {
        // The hash is taken at the absolute head cell, so the head cell and a foot cell asking
        // about it through its neighbour reach the same answer.
        long bits = Town.hash(h.site().seed() ^ h.floor(), h.x() + dx, h.z() + dz, 424);
        if (Math.floorMod(bits, 6) != 0) return false;
        int fx = dx - wall.getStepX(), fz = dz - wall.getStepZ();
        return inside(h, h.col(fx, fz)) >= 1.0 && !ladderAt(h, fx, fz) && anyWallCount(h, fx, fz) <= 1;
    }

    private static int anyWallCount(Here h, int dx, int dz) {
        int count = 0;
        for (Direction d : Direction.Plane.HORIZONTAL)
            if (inside(h, h.col(dx + d.getStepX(), dz + d.getStepZ())) < 1.0) count++;
        return count;
    }

    /** Furnishes one block of a house interior: a burnt house gets charred leftovers, otherwise the floor level,
     *  the level above it and the ceiling level of each storey are dressed from the cell's piece. */
    static void furnish(WorldGenLevel level, Capital.Site site, Capital.Column[][] grid, int gridA, int gridB, Capital.Column column,
            CapitalHouses.House house, int[] ladder, int x, int y, int z,
            boolean burnt, BoundingBox box, BlockPos.MutableBlockPos at) {
        // Each storey is four blocks: inStorey 0 is the floor itself and gets nothing, 1 the floor
        // level, 2 the level above, 3 the ceiling. With level 64 and y = 70, storey is 1, inStorey
        // 2 and floor 68. Below the house level inStorey goes negative and nothing is placed.
        int storey = (y - house.level()) / 4, inStorey = (y - house.level()) % 4;
        int floor = house.level() + storey * 4;
        Here h = new Here(site, grid, gridA, gridB, x, z, house, storey, floor, ladder);
        // Seeded from the block's own position, so each block's choices repeat whatever order
        // blocks are furnished in.
        RandomSource random = RandomSource.create(Town.hash(site.seed(), x * 31L + y, z, 425));
        // This roll depends only on the column and the floor, never on y, so the floor level, the
        // level above and the ceiling all see the same value. A wall shelf placed by upon and the
        // goods set on it at the ceiling therefore always agree, and so do both halves of a tall
        // bookcase.
        long roll = Math.floorMod(Town.hash(site.seed() ^ floor, x, z, 349), 1000);
        if (burnt) { charred(level, h, inStorey, roll, y, box, at, random); return; }
        Room room = room(house, storey);
        Placed p = piece(h, room);
        if (inStorey == 1) ground(level, h, room, p, roll, y, box, at, random);
        else if (inStorey == 2) upon(level, h, room, p, roll, y, box, at, random);
        else if (inStorey == 3) {
            // At the ceiling: shelf goods, a hanging lantern over one table in three, or a cobweb by a wall.
            Direction shelf = shelf(h, room, p, roll);
            // The goods face the same way as the shelf placed below them by upon: away from the
            // wall.
            if (shelf != null) shelfTop(level, h, room, roll, new BlockPos(x, y, z), box, random, shelf.getOpposite());
            else if (p.piece() == Piece.TABLE && p.facing() == Direction.EAST
                    && Math.floorMod(Town.hash(site.seed(), x, y, 426), 3) == 0)
                set(level, box, at.set(x, y, z), ModBlocks.UNLIT_LANTERN.get().defaultBlockState()
                        .setValue(BlockStateProperties.HANGING, true));
            else if (roll < 18 && anyWall(h, 0, 0) != null)
                set(level, box, at.set(x, y, z), Blocks.COBWEB.defaultBlockState());
        }
    }

    /** The level just above the floor: the piece itself, or loose litter where there is none. */
    private static void ground(WorldGenLevel level, Here h, Room room, Placed p, long r, int y,
            BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        String wood = wood(h.house());
        int x = h.x(), z = h.z();
        Direction out = p.facing() == null ? null : p.facing().getOpposite();
        switch (p.piece()) {
            case NONE -> loose(level, h, room, r, y, box, at, random);
            case TABLE -> // Each half is joined on the side of the other half.
                    set(level, box, at.set(x, y, z), ModWoods.DESKS.get(wood).get().defaultBlockState()
                            .setValue(DeskBlock.joined(p.facing()), true));
            case CHAIR -> {
                // About one seat in eight is a stool turned sideways; workshops and shops seat on stools.
                boolean over = r < 120;
                Block chair = over || room == Room.WORKSHOP || room == Room.SHOP
                        ? ModWoods.STOOLS.get(wood).get() : ModWoods.CHAIRS.get(wood).get();
                set(level, box, at.set(x, y, z), chair.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING,
                        over ? p.facing().getClockWise() : p.facing()));
            }
            case BED_HEAD, BED_FOOT -> {
                // The colour comes from the house hash alone, so a bed's head and foot, and every
                // bed in a house, match.
                Block bed = switch ((int) Math.floorMod(h.house().hash() >> 33, 4)) {
                    case 0 -> Blocks.BED.red(); case 1 -> Blocks.BED.brown(); case 2 -> Blocks.BED.white(); default -> Blocks.BED.lightGray();
                };
                set(level, box, at.set(x, y, z), bed.defaultBlockState()
                        .setValue(BedBlock.FACING, p.facing()).setValue(BedBlock.PART,
                                p.piece() == Piece.BED_HEAD ? BedPart.HEAD : BedPart.FOOT));
            }
            case BOOKS_TALL -> {
                if (r % 3 == 0) chiseled(level, box, at.set(x, y, z).immutable(), out, random);
                else set(level, box, at.set(x, y, z), Blocks.BOOKSHELF.defaultBlockState());
            }
            case CUPBOARD -> {
                if (r % 2 == 0) {
                    CapitalDraw.container(level, box, at.set(x, y, z), Blocks.CHEST,
                            h.storey() == 0 ? "general" : "supplies", Town.hash(h.site().seed(), x, y, z));
                    // Chests are turned to face into the room after drawing; barrels keep the
                    // facing they were drawn with.
                    orient(level, box, at.set(x, y, z), out);
                } else CapitalDraw.container(level, box, at.set(x, y, z), Blocks.BARREL,
                        room == Room.KITCHEN ? "food" : "general", Town.hash(h.site().seed(), x, y, z));
            }
            case COUNTER -> set(level, box, at.set(x, y, z), ModWoods.DESKS.get(wood).get().defaultBlockState());
            case HEARTH -> set(level, box, at.set(x, y, z), (r % 3 == 0 ? Blocks.SMOKER : Blocks.FURNACE)
                    .defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, out));
            case STACK -> {
                Block stackBlock = switch (room) {
                    case STORE -> r % 4 == 0 ? Blocks.HAY_BLOCK : r % 4 == 1 ? ModBlocks.CRATE.get() : Blocks.BARREL;
                    case SHOP -> trade(h.house()) == Trade.BAKER || trade(h.house()) == Trade.GROCER
                            ? Blocks.BARREL : ModBlocks.CRATE.get();
                    default -> Blocks.BARREL;
                };
                // One stack in five is a filled container.
                if (r % 5 == 0) CapitalDraw.container(level, box, at.set(x, y, z), stackBlock,
                        room == Room.STORE ? "supplies" : "general", Town.hash(h.site().seed(), x, y, z));
                else set(level, box, at.set(x, y, z), stackBlock.defaultBlockState());
            }
            case LOW -> {
                if (room == Room.WORKSHOP) {
                    Block tool = switch (trade(h.house())) {
                        case SMITH -> r % 2 == 0 ? Blocks.ANVIL : Blocks.GRINDSTONE;
                        case CARPENTER -> r % 2 == 0 ? Blocks.CRAFTING_TABLE : Blocks.STRIPPED_SPRUCE_LOG;
                        case TAILOR -> r % 2 == 0 ? Blocks.LOOM : ModBlocks.CRATE.get();
                        case SCRIBE -> Blocks.CARTOGRAPHY_TABLE;
                        default -> r % 2 == 0 ? Blocks.CRAFTING_TABLE : Blocks.BARREL;
                    };
                    BlockState state = tool.defaultBlockState();
                    // Only tools with a horizontal facing are turned, a quarter turn clockwise
                    // from facing out of the wall. out is never null here, since a LOW piece
                    // always carries a wall.
                    if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
                        state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, out.getClockWise());
                    set(level, box, at.set(x, y, z), state);
                } else if (r % 3 == 0) set(level, box, at.set(x, y, z),
                        ModWoods.STOOLS.get(wood(h.house())).get().defaultBlockState()
                                .setValue(BlockStateProperties.HORIZONTAL_FACING, out));
                else if (r % 3 == 1) set(level, box, at.set(x, y, z), Blocks.BARREL.defaultBlockState()
                        .setValue(BlockStateProperties.FACING, Direction.UP));
                else {
                    CapitalDraw.container(level, box, at.set(x, y, z), Blocks.CHEST, "food",
                            Town.hash(h.site().seed(), x, y, z));
                    orient(level, box, at.set(x, y, z), out);
                }
            }
            default -> {
            }
        }
    }

    /** The second level of a storey: what stands on tables, counters and hearths, the upper half of tall pieces
     *  and stacks, and wall shelves. */
    private static void upon(WorldGenLevel level, Here h, Room room, Placed p, long r, int y, BoundingBox box,
            BlockPos.MutableBlockPos at, RandomSource random) {
        int x = h.x(), z = h.z();
        BlockPos here = new BlockPos(x, y, z);
        switch (p.piece()) {
            case TABLE -> {
                // Every west half on the diary storey of a diary house takes a diary in place of
                // its usual dressing.
                if (p.facing() == Direction.EAST && diaryHouse(h) && h.storey() == diaryStorey(h.house())) {
                    // The diary lies on this table instead of the usual dressing.
                    Props.pile(level, box, here, 1, r % 360, random, () -> Diaries.book(random, Diaries.Place.CAPITAL));
                    return;
                }
                tableTop(level, h, room, r, here, box, random);
            }
            case BOOKS_TALL -> {
                // Both levels of a tall bookcase test the same r, so both are chiseled or both
                // plain; their slots fill independently, since the random source is seeded per
                // block.
                if (r % 3 == 0) chiseled(level, box, here, p.facing().getOpposite(), random);
                else set(level, box, here, Blocks.BOOKSHELF.defaultBlockState());
            }
            case CUPBOARD, LOW, NONE -> {
                Direction wall = shelf(h, room, p, r);
                if (wall != null) set(level, box, here, ModWoods.WALL_SHELVES.get(wood(h.house())).get()
                        .defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, wall.getOpposite()));
            }
            case HEARTH -> {
                if (r % 2 == 0) set(level, box, here, ModCooking.IRON_POT.get().defaultBlockState()
                        .setValue(BlockStateProperties.HORIZONTAL_FACING, p.facing().getOpposite()));
            }
            case COUNTER -> counterTop(level, h, room, r, here, box, random);
            case STACK -> {
                // Two stacks in three get a second block, chosen by r % 2 apart from the lower
                // one, so top and bottom may differ.
                if (r % 3 != 0) set(level, box, here, (room == Room.STORE && r % 2 == 0 ? Blocks.HAY_BLOCK
                        : r % 2 == 0 ? Blocks.BARREL : ModBlocks.CRATE.get()).defaultBlockState());
            }
            default -> {
            }
        }
    }

    /** The wall a shelf hangs on above this cell, if any: one cell in three, over a cupboard, a low piece or
     *  bare floor, never in a store. */
    private static Direction shelf(Here h, Room room, Placed p, long r) {
        // This uses the same roll as the ceiling level, so shelf and goods agree. A bookcase,
        // counter, hearth, stack, table, chair or bed never has a shelf above it.
        if (room == Room.STORE || r % 3 != 0) return null;
        if (p.piece() != Piece.CUPBOARD && p.piece() != Piece.LOW && p.piece() != Piece.NONE) return null;
        return sharedWall(h, 0, 0);
    }

    /** What stands on a table: a candle, a tray in kitchens, bottles, a small pile or a flower pot, or nothing. */
    private static void tableTop(WorldGenLevel level, Here h, Room room, long r, BlockPos at,
            BoundingBox box, RandomSource random) {
        // Outside kitchens, k of 2 and 3 fall through to bottles, so bottles take three tenths
        // there and one tenth in kitchens; 7 to 9 leave the table bare.
        long k = r % 10;
        if (k < 2) set(level, box, at, Blocks.CANDLE.defaultBlockState());
        else if (k < 4 && room == Room.KITCHEN) tray(level, box, at, random);
        else if (k < 5) bottles(level, box, at, 1 + (int) (r % 3), random);
        else if (k < 6) Props.pile(level, box, at, 1 + (int) (r % 2), r * 37 % 360,
                random, () -> Props.found(level, random));
        else if (k < 7) set(level, box, at, (r % 2 == 0 ? Blocks.FLOWER_POT : Blocks.POTTED_DEAD_BUSH).defaultBlockState());
    }

    /** What stands on a counter: the trade's own goods in shops, otherwise a tray, bottles, a pile or a candle
     *  by the roll. */
    private static void counterTop(WorldGenLevel level, Here h, Room room, long r, BlockPos at,
            BoundingBox box, RandomSource random) {
        Trade trade = trade(h.house());
        // The first match wins. A kitchen with r % 3 == 0 gets a tray even where a later test
        // would also match.
        if ((room == Room.SHOP && trade == Trade.BAKER) || (room == Room.KITCHEN && r % 3 == 0))
            tray(level, box, at, random);
        else if ((room == Room.SHOP && trade == Trade.APOTHECARY) || r % 4 == 1)
            bottles(level, box, at, 1 + (int) (r % 4), random);
        else if ((room == Room.SHOP && trade == Trade.SCRIBE) || r % 5 == 2)
            Props.pile(level, box, at, 1 + (int) (r % 3), r * 53 % 360, random,
                    () -> Props.found(level, random));
        else if (r % 4 == 3) set(level, box, at, Blocks.CANDLE.defaultBlockState());
    }

    /** What stands on a shelf: a row of found things, bottles, a pot or an unlit lantern; living rooms favour
     *  the row. */
    private static void shelfTop(WorldGenLevel level, Here h, Room room, long r, BlockPos at,
            BoundingBox box, RandomSource random, Direction out) {
        // k reads r / 4, so r % 4 and r & 1, which set the row length and side, do not constrain
        // it. For example, r = 12 gives k = 3, a lantern; k of 4 and 5 leave the shelf empty.
        long k = (r >> 2) % 6;
        if (k == 0 || (room == Room.LIVING && k < 3)) Props.row(level, box, at, out,
                (r & 1) == 0 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT, 2 + (int) (r % 4),
                () -> Props.found(level, random));
        else if (k == 1) bottles(level, box, at, 1 + (int) (r % 3), random);
        else if (k == 2) set(level, box, at, (r % 2 == 0 ? GlazedPots.EMPTY.get() : Blocks.POTTED_DEAD_BUSH).defaultBlockState());
        else if (k == 3) set(level, box, at, ModBlocks.UNLIT_LANTERN.get().defaultBlockState());
        // The rest of the six stay empty.
    }

    /** Litter on bare floor: carpets in living rooms and bedrooms, small piles, a zombie marker downstairs,
     *  remains or pebbles. */
    private static void loose(WorldGenLevel level, Here h, Room room, long r, int y, BoundingBox box,
            BlockPos.MutableBlockPos at, RandomSource random) {
        int x = h.x(), z = h.z();
        // Thresholds are out of 1000. Outside living rooms and bedrooms, r < 40 falls through to a
        // pile. Above the ground floor, r of 48 to 53 falls through to remains.
        if (r < 40 && (room == Room.LIVING || room == Room.BEDROOM)) {
            // Carpets where the rugs would be — red, brown, or grey.
            Block carpet = r < 15 ? Blocks.CARPET.red() : r < 28 ? Blocks.CARPET.brown() : Blocks.CARPET.gray();
            set(level, box, at.set(x, y, z), carpet.defaultBlockState());
        } else if (r < 48) Props.pile(level, box, at.set(x, y, z).immutable(), 1, r * 29 % 360,
                random, () -> Props.found(level, random));
        else if (r < 54 && h.storey() == 0) set(level, box, at.set(x, y, z),
                ZombieMarkerBlock.of(1 + (int) (r % 2), false));
        else if (r < 56) Markers.remains(level, at.set(x, y, z).immutable(),
                Direction.Plane.HORIZONTAL.getRandomDirection(random), random);
        else if (r < 58) set(level, box, at.set(x, y, z), ModBlocks.PEBBLES.get().defaultBlockState());
    }

    /** Leftovers in a burnt house, on the level above each floor only: soot carpets, coal, fallen beams, a
     *  cauldron or anvil, or remains. */
    private static void charred(WorldGenLevel level, Here h, int inStorey, long r, int y,
            BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        // Only the level just above the floor gets anything. Out of 1000: 25 black carpet, 20 grey
        // carpet, 15 coal, 15 beams, 7 cauldron or anvil, 3 remains.
        if (inStorey != 1) return;
        int x = h.x(), z = h.z();
        if (r < 60) set(level, box, at.set(x, y, z), (r < 25 ? Blocks.CARPET.black()
                : r < 45 ? Blocks.CARPET.gray() : Blocks.COAL_BLOCK).defaultBlockState());
        else if (r < 75) set(level, box, at.set(x, y, z),
                Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState().setValue(BlockStateProperties.AXIS,
                        r % 2 == 0 ? Direction.Axis.X : Direction.Axis.Z));
        else if (r < 82) set(level, box, at.set(x, y, z), r % 2 == 0
                ? Blocks.CAULDRON.defaultBlockState() : Blocks.ANVIL.defaultBlockState());
        else if (r < 85) Markers.remains(level, at.set(x, y, z).immutable(),
                Direction.Plane.HORIZONTAL.getRandomDirection(random), random);
    }

    /** One house in sixteen keeps a diary on a table. */
    private static boolean diaryHouse(Here h) {
        return Math.floorMod(h.house().hash() >> 37, 16) == 0;
    }

    /** The storey holding the diary: the first living room or kitchen above the ground floor, else the ground
     *  floor. */
    private static int diaryStorey(CapitalHouses.House house) {
        // The search starts at 1, so the ground floor is chosen only when no upper storey is a
        // living room or kitchen, and always in a one-storey house.
        for (int k = 1; k < house.storeys(); k++) {
            Room r = room(house, k);
            if (r == Room.LIVING || r == Room.KITCHEN) return k;
        }
        return 0;
    }

    /** A chiseled bookshelf with about two thirds of its slots filled with found things. */
    static void chiseled(WorldGenLevel level, BoundingBox box, BlockPos at, Direction out, RandomSource random) {
        if (!box.isInside(at)) return;
        boolean[] filled = new boolean[6];
        BlockState state = Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                .setValue(ChiseledBookShelfBlock.FACING, out);
        // Each slot is filled with chance two in three. The occupied flags and the stored items
        // come from the same array, so they match. Flag 2 sends the change to clients without
        // neighbour updates.
        for (int i = 0; i < 6; i++) { filled[i] = random.nextInt(3) != 0;
            state = state.setValue(ChiseledBookShelfBlock.SLOT_OCCUPIED_PROPERTIES.get(i), filled[i]); }
        level.setBlock(at, state, 2);
        if (level.getBlockEntity(at) instanceof ChiseledBookShelfBlockEntity shelf)
            for (int i = 0; i < 6; i++) if (filled[i]) shelf.getItems().set(i, Props.found(level, random));
    }

    /** A chiseled bookshelf holding the given book in one random slot, the other slots about half filled with
     *  found things. */
    static void chiseledWith(WorldGenLevel level, BoundingBox box, BlockPos at, Direction out,
            ItemStack book, RandomSource random) {
        if (!box.isInside(at)) return;
        int slot = random.nextInt(6);
        BlockState state = Blocks.CHISELED_BOOKSHELF.defaultBlockState()
                .setValue(ChiseledBookShelfBlock.FACING, out);
        boolean[] filled = new boolean[6];
        // The book's slot is always filled, the others one time in two.
        for (int i = 0; i < 6; i++) { filled[i] = i == slot || random.nextInt(2) == 0;
            state = state.setValue(ChiseledBookShelfBlock.SLOT_OCCUPIED_PROPERTIES.get(i), filled[i]); }
        level.setBlock(at, state, 2);
        if (level.getBlockEntity(at) instanceof ChiseledBookShelfBlockEntity shelf)
            for (int i = 0; i < 6; i++) if (filled[i])
                shelf.getItems().set(i, i == slot ? book : Props.found(level, random));
    }

    static void bottles(WorldGenLevel level, BoundingBox box, BlockPos at, int n, RandomSource random) {
        if (!box.isInside(at)) return;
        // Counts are clamped to 1 to 4, and the state and the bottles added use the same clamped
        // n.
        n = Math.max(1, Math.min(4, n));
        level.setBlock(at, ModBlocks.PLACED_BOTTLES.get().defaultBlockState()
                .setValue(PlacedBottlesBlock.BOTTLES, n), 2);
        if (level.getBlockEntity(at) instanceof PlacedBottlesBlockEntity bottles)
            for (int i = 0; i < n; i++) bottles.add(new ItemStack(Items.GLASS_BOTTLE));
    }

    static void tray(WorldGenLevel level, BoundingBox box, BlockPos at, RandomSource random) {
        if (!box.isInside(at)) return;
        level.setBlock(at, ModKitchen.WOODEN_TRAY.get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.Plane.HORIZONTAL.getRandomDirection(random)), 2);
        if (level.getBlockEntity(at) instanceof TrayBlockEntity tray) {
            // One to three items go into slots 0 to 2, so the tray must hold at least three; about
            // one in three is a bowl.
            int n = 1 + random.nextInt(3);
            for (int i = 0; i < n; i++) tray.items().set(i, new ItemStack(random.nextInt(3) == 0 ? Items.BOWL : Items.BREAD));
        }
    }

    /** Turns the block at a cell to face out, if it has a horizontal facing. */
    private static void orient(WorldGenLevel level, BoundingBox box, BlockPos at, Direction out) {
        // A null out leaves the block as it is.
        if (!box.isInside(at) || out == null) return;
        BlockState state = level.getBlockState(at);
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
            level.setBlock(at, state.setValue(BlockStateProperties.HORIZONTAL_FACING, out), 2);
    }

    /** Places a block if it lies inside the box. */
    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        if (box.isInside(at)) level.setBlock(at, state, 2);
    }

    private static Supplier<ItemStack> none() {
        return () -> ItemStack.EMPTY;
    }
}
