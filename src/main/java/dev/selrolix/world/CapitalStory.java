package dev.selrolix.world;

import dev.selrolix.entity.MutatedZombie;
import dev.selrolix.registry.ZwEntities;
import dev.nookworks.furniture.DeskBlock;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModItems;
import dev.nookworks.registry.ModWoods;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Placement passes that lay the capital's stories into its streets, river, keep, cathedral and hall. One choice per cell, driven off the cell's own hash so the same capital lays the same way every time. */
final class CapitalStory {
    // Diary ids for the capital's stories.
    static final int KING = 46, CHAMBERLAIN = 47, GUARD = 48, PETITION = 49, PRIEST = 50;
    static final int PRINTER = 51, RIVERSIDE = 52, FIRE = 53, REFUGEE = 54, MINUTES = 55;

    /** A lectern holding a diary for the given place, facing a random way. */
    static void lectern(WorldGenLevel level, BoundingBox box, BlockPos at, RandomSource random, Diaries.Place place) {
        // The facing is drawn from the same random after the book is chosen.
        lectern(level, box, at, Diaries.book(random, place), Direction.Plane.HORIZONTAL.getRandomDirection(random));
    }

    /**
     * Nothing is placed, and no book is set, when at lies outside the box.
     */
    static void lectern(WorldGenLevel level, BoundingBox box, BlockPos at, ItemStack book, Direction facing) {
        if (!box.isInside(at)) return;
        level.setBlock(at, Blocks.LECTERN.defaultBlockState()
            .setValue(LecternBlock.FACING, facing)
            .setValue(LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
        // The book goes in after setBlock has created the lectern's block entity. If none is
        // there, the lectern stays without a book item.
        if (level.getBlockEntity(at) instanceof LecternBlockEntity stand) stand.setBook(book);
    }

    /**
     * True when value falls in the unit cell [cell, cell + 1). one(-0.3, -1) holds and one(-0.3,
     * 0) does not, so negative offsets floor downward rather than toward zero.
     */
    private static boolean one(double value, int cell) {
        return Math.floor(value) == cell;
    }

    /** Sets the block only if it lies inside the box. */
    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Only the client-update flag is passed, so placing fires no neighbour updates.
        if (box.isInside(at)) level.setBlock(at, state, Block.UPDATE_CLIENTS);
    }

    /** The fountain, from the rim in: a stone wall lip, a basin of water or dried mud, and a post in the middle. */
    static void fountain(WorldGenLevel level, Capital.Site site, int x, int y, int z, double dist, BoundingBox box, BlockPos.MutableBlockPos at) {
        // Rings are set by distance from the centre: 1.6 and beyond is the lip, under 0.7 is the
        // post, and the band between is the basin. The basin goes at y rather than y + 1.
        if (dist >= 1.6) {
            set(level, box, at.set(x, y + 1, z), Blocks.STONE_BRICK_WALL.defaultBlockState());
        } else if (dist < 0.7) {
            set(level, box, at.set(x, y + 1, z), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
            set(level, box, at.set(x, y + 2, z), Blocks.STONE_BRICK_WALL.defaultBlockState()); // one post, no arch
        } else {
            // Wet or dry is decided per 8×8 cell (x >> 3, z >> 3), so a basin inside one cell is
            // all water or all mud. About one cell in three is wet, and floorMod keeps a negative
            // hash in range.
            boolean wet = Math.floorMod(Town.hash(site.seed(), x >> 3, z >> 3, 390L), 3L) == 0;
            set(level, box, at.set(x, y, z), wet ? Blocks.WATER.defaultBlockState() : Blocks.MUD.defaultBlockState());
        }
    }

    /**
     * Checks run in this order: the burn overrides everything, then lamp posts, then loose stone,
     * then scatter. Each earlier match returns.
     */
    static void onStreet(WorldGenLevel level, Capital.Site site, Capital.Column[][] grid, int gx, int gz,
                         Capital.Column column, int x, int y, int z, boolean burnt, long roll,
                         BoundingBox box, BlockPos.MutableBlockPos at) {
        double road = Math.abs(Capital.wrap(column.angle() - site.gate(0)));
        // Rolls 0–29 give black carpet, 30–49 gray, 50–69 a deepslate slab, 70–79 a log and
        // 994–999 remains; the rest stay bare.
        if (burnt) {
            // In the burn: ash, charred slabs and fallen logs, and now and then someone's remains.
            if (roll < 70) {
                set(level, box, at.set(x, y + 1, z), (roll < 30 ? Blocks.CARPET.black() : roll < 50 ? Blocks.CARPET.gray()
                    : Blocks.COBBLED_DEEPSLATE_SLAB).defaultBlockState());
            } else if (roll < 80) {
                set(level, box, at.set(x, y + 1, z), Blocks.STRIPPED_DARK_OAK_LOG.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, roll % 2 == 0 ? Direction.Axis.X : Direction.Axis.Z));
            } else if (roll > 993) {
                // Seeding from roll makes the facing repeat for the same cell on every generation.
                Markers.remains(level, at.set(x, y + 1, z).immutable(),
                    Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(roll)), RandomSource.create(roll * 3L + x));
            }
            return;
        }
        // A post needs block() 0, a street column, a neighbouring building, and (7x + 13z) mod 23
        // == 0, which spaces the posts out. Rolls under 600 get a lantern; the rest get an empty
        // top.
        if (column.block() == 0 && column.kind() == Capital.Kind.STREET && Math.floorMod(x * 7 + z * 13, 23) == 0 && edgeOfWay(grid, gx, gz)) {
            // A lamp post on the edge of the way, lit or not.
            set(level, box, at.set(x, y + 1, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(level, box, at.set(x, y + 2, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(level, box, at.set(x, y + 3, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
            set(level, box, at.set(x, y + 4, z), roll < 600 ? Blocks.LANTERN.defaultBlockState() : Blocks.AIR.defaultBlockState());
            return;
        }
        double heap = Town.noise(site.seed(), x, z, 7.0, 391L);
        // Loose stone needs both the noise and the roll, so it clusters where the noise peaks but
        // still leaves gaps.
        if (heap > 0.88 && roll < 700) {
            // Loose stone lying where it fell.
            BlockState stone = roll < 250 ? Blocks.COBBLESTONE.defaultBlockState()
                : roll < 400 ? Blocks.MOSSY_COBBLESTONE.defaultBlockState()
                : roll < 550 ? Blocks.COBBLESTONE_SLAB.defaultBlockState() : Blocks.SPRUCE_SLAB.defaultBlockState();
            set(level, box, at.set(x, y + 1, z), stone);
            return;
        }
        // Rolls 0–44 give moss, 45–51 a barrel or crate chosen by parity, and 997–999 remains.
        if (roll < 45) {
            set(level, box, at.set(x, y + 1, z), Blocks.MOSS_CARPET.defaultBlockState());
        } else if (roll < 52) {
            set(level, box, at.set(x, y + 1, z),
                (roll % 2 == 0 ? Blocks.BARREL : ModBlocks.CRATE.get()).defaultBlockState());
        } else if (roll > 996) {
            Markers.remains(level, at.set(x, y + 1, z).immutable(),
                Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(roll)), RandomSource.create(roll * 5L + z));
        }
    }

    /** A column whose neighbour is a building — a lamp post belongs beside the buildings, not in the middle of the way. */
    private static boolean edgeOfWay(Capital.Column[][] grid, int gx, int gz) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            // This reads all four horizontal neighbours, so gx and gz must sit at least one cell
            // inside the grid on every side. A null neighbour counts as not a building.
            Capital.Column neighbour = grid[gx + dir.getStepX()][gz + dir.getStepZ()];
            if (neighbour != null && neighbour.kind() == Capital.Kind.BUILDING) return true;
        }
        return false;
    }

    static void barricade(WorldGenLevel level, Capital.Site site, int x, int y, int z, long roll,
                          BoundingBox box, BlockPos.MutableBlockPos at) {
        // The piece is picked first, but only rolls up to 920 place it.
        Block piece = roll < 250 ? Blocks.COBBLESTONE : roll < 450 ? Blocks.OAK_PLANKS
            : roll < 600 ? ModBlocks.CRATE.get() : roll < 750 ? Blocks.SPRUCE_FENCE : Blocks.COBBLESTONE_WALL;
        if (roll > 920) return; // a gap somebody could have gone through
        set(level, box, at.set(x, y + 1, z), piece.defaultBlockState());
        if (roll < 700) set(level, box, at.set(x, y + 2, z),
            (roll < 300 ? Blocks.OAK_PLANKS : roll < 500 ? Blocks.SPRUCE_FENCE : Blocks.COBBLESTONE_WALL).defaultBlockState());
        // Any roll under 120 also passed roll < 700, so the remains always sit on top of a
        // two-high stack.
        if (roll < 120) Markers.remains(level, at.set(x, y + 3, z).immutable(), Direction.NORTH, RandomSource.create(roll));
    }

    static void onRiver(WorldGenLevel level, Capital.Site site, Capital.Column column, int x, int z, long roll,
                        BoundingBox box, BlockPos.MutableBlockPos at) {
        // The water itself.
        CapitalStreets.onWater(level, site, column, x, z, roll, box, at);
        // The slab sits at the fixed height 60, not at the column's own level. It is waterlogged
        // so the water around it stays.
        if (roll > 997) set(level, box, at.set(x, 60, z),
            Blocks.SPRUCE_SLAB.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, true));
    }

    static void onBridge(WorldGenLevel level, Capital.Site site, Capital.Column column, int x, int y, int z,
                         BoundingBox box, BlockPos.MutableBlockPos at) {
        long roll = Math.floorMod(Town.hash(site.seed(), x, z, 392L), 1000L);
        // Only columns whose river() lies strictly between -7.5 and -5.5 get the barricade. Other
        // bridge cells can only get remains.
        boolean nearSide = column.river() < -5.5 && column.river() > -7.5;
        if (nearSide) {
            // A barricade across the near end of the bridge.
            barricade(level, site, x, y, z, roll, box, at);
            return;
        }
        if (roll > 995) Markers.remains(level, at.set(x, y + 1, z).immutable(),
            Direction.Plane.HORIZONTAL.getRandomDirection(RandomSource.create(roll)), RandomSource.create(roll));
    }

    static void keepRoom(WorldGenLevel level, Capital.Site site, int x, int z, double fwdOff, double latOff, int top,
                         BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random, boolean ladder) {
        // Ladder columns get nothing on any storey.
        if (ladder) return;
        long d = Math.floorMod(Town.hash(site.seed(), x, z, 393L), 1000L);
        // A cell is by the wall when it lies within one block of the ±8.5 edge on either axis.
        // fwdOff 7.8 gives 8.5 − 7.8 = 0.7, so it counts; 7.4 gives 1.1, so it does not.
        boolean byWall = Math.min(8.5 - Math.abs(fwdOff), 8.5 - Math.abs(latOff)) < 1.0;
        for (int storey = 0; storey < 7; storey++) {
            // Storeys stand six blocks apart, starting one block above top. With top 70, storey 0
            // is at 71 and storey 6, the king's room, is at 107.
            int y = top + storey * 6 + 1;
            // Each storey derives its own roll from the one cell hash, so the floors differ but
            // still repeat. For example, d = 10 on storey 2 gives (310 + 194) mod 1000 = 504.
            long roll = Math.floorMod(d * 31L + storey * 97, 1000L);
            switch (storey) {
                case 0 -> { // the cellar: stores
                    if (roll < 420) {
                        Block store = roll < 140 ? Blocks.BARREL : roll < 260 ? Blocks.HAY_BLOCK
                            : roll < 340 ? ModBlocks.CRATE.get() : Blocks.BARREL;
                        set(level, box, at.set(x, y, z), store.defaultBlockState());
                        if (roll < 200) set(level, box, at.set(x, y + 1, z),
                            (roll < 100 ? Blocks.BARREL : Blocks.HAY_BLOCK).defaultBlockState());
                        // This runs after the plain barrel at the same spot, so the filled
                        // container replaces it. Roll < 30 also passes roll < 100, so a plain
                        // barrel still sits on top.
                        if (roll < 30) CapitalDraw.container(level, box, at.set(x, y, z), Blocks.BARREL, "food", Town.hash(site.seed(), x, y, z));
                    }
                }
                case 1 -> { // weapon chests along the walls, a long desk with stools
                    if (byWall && roll < 120) {
                        CapitalDraw.container(level, box, at.set(x, y, z), Blocks.CHEST, "weapon", Town.hash(site.seed(), x, y, z));
                    } else if (one(latOff, 0) && fwdOff > -5 && fwdOff < 4) {
                        set(level, box, at.set(x, y, z), ModWoods.DESKS.get("spruce").get().defaultBlockState()
                            .setValue(DeskBlock.joined(CapitalCastle.forward(site)), fwdOff < 3)
                            .setValue(DeskBlock.joined(CapitalCastle.forward(site).getOpposite()), fwdOff > -4));
                        // One to three bottles, depending on the roll.
                        if (roll < 250) CapitalRooms.bottles(level, box, at.set(x, y + 1, z).immutable(), 1 + (int) (roll % 3), random);
                        else if (roll < 330) set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
                    } else if ((one(latOff, 1) || one(latOff, -1)) && fwdOff > -5 && fwdOff < 4 && roll < 700) {
                        set(level, box, at.set(x, y, z), ModWoods.STOOLS.get("spruce").get().defaultBlockState());
                    } else if (roll > 985) {
                        set(level, box, at.set(x, y, z), ZombieMarkerBlock.of(2, false));
                    }
                }
                case 2 -> { // the kitchen: ovens along the walls, and a long table
                    if (byWall && roll < 160) {
                        set(level, box, at.set(x, y, z), (roll < 50 ? Blocks.FURNACE : roll < 90 ? Blocks.SMOKER
                            : roll < 130 ? Blocks.BARREL : Blocks.CAULDRON).defaultBlockState());
                    } else if (!byWall && Math.abs(latOff) < 1.6 && Math.abs(fwdOff) < 6) {
                        set(level, box, at.set(x, y, z), ModWoods.DESKS.get("dark_oak").get().defaultBlockState()
                            .setValue(DeskBlock.joined(CapitalCastle.forward(site)), fwdOff < 5)
                            .setValue(DeskBlock.joined(CapitalCastle.forward(site).getOpposite()), fwdOff > -5));
                        if (roll < 200) CapitalRooms.tray(level, box, at.set(x, y + 1, z).immutable(), random);
                        else if (roll < 260) set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
                    }
                }
                case 3 -> { // the library: shelves along the walls, reading desks, and the chamberlain's desk
                    if (byWall && roll < 760) {
                        Direction into = CapitalCastleRooms.into(site, fwdOff, latOff);
                        for (int k = 0; k < 3; k++) {
                            // Three bits of the roll per shelf level choose chiseled or plain.
                            // Roll 9 gives 9, 1 and 0 for k = 0, 1, 2, so the bottom and top are
                            // chiseled and the middle is a plain bookshelf. A null into always
                            // gives plain shelves.
                            if (into != null && Math.floorMod(roll >> (k * 3), 3L) == 0)
                                CapitalRooms.chiseled(level, box, at.set(x, y + k, z).immutable(), into, random);
                            else set(level, box, at.set(x, y + k, z), Blocks.BOOKSHELF.defaultBlockState());
                        }
                    } else if (!byWall && Math.abs(latOff) > 4 && Math.abs(latOff) < 6 && Math.abs(fwdOff) < 6 && roll < 400) {
                        set(level, box, at.set(x, y, z), ModWoods.DESKS.get("dark_oak").get().defaultBlockState());
                        // One to three items, turned (roll · 7) mod 360 degrees.
                        if (roll < 160) Props.pile(level, box, at.set(x, y + 1, z).immutable(), 1 + (int) (roll % 3), roll * 7 % 360, random,
                            () -> Props.found(level, random));
                        else if (roll < 200) set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
                    } else if (one(fwdOff, 0) && one(latOff, 2)) {
                        set(level, box, at.set(x, y, z), ModWoods.DESKS.get("dark_oak").get().defaultBlockState());
                        Props.pile(level, box, at.set(x, y + 1, z).immutable(), 1, CapitalCastle.forward(site).toYRot(), random,
                            () -> Diaries.book(CHAMBERLAIN));
                    } else if (one(fwdOff, 1) && one(latOff, 2)) {
                        set(level, box, at.set(x, y, z), ModWoods.CHAIRS.get("dark_oak").get().defaultBlockState()
                            .setValue(BlockStateProperties.HORIZONTAL_FACING, CapitalCastle.forward(site).getOpposite()));
                    } else if (one(fwdOff, -9) && one(latOff, 0)) {
                        set(level, box, at.set(x, y, z), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
                    } else if (one(fwdOff, -8) && Math.abs(latOff) < 1.6) {
                        set(level, box, at.set(x, y, z), Blocks.CARPET.lightGray().defaultBlockState());
                    }
                }
                case 4 -> courtRoom(level, site, x, y, z, fwdOff, latOff, byWall, roll, box, at, random);
                case 5 -> { // the chapel
                    if (one(fwdOff, 6) && one(latOff, -8)) set(level, box, at.set(x, y, z), ZombieMarkerBlock.of(1, false));
                    else if (!byWall) CapitalCastleRooms.chapelFloor(level, site, x, z, fwdOff + 12, latOff, y - 1, box, at, random);
                }
                // Storey 6 falls to the default branch. Here fwdOff and latOff are floored to
                // whole cells, while the other rooms get the fractions.
                default -> kingsRoom(level, site, x, y, z, (int) Math.floor(fwdOff), (int) Math.floor(latOff), byWall, roll, box, at, random);
            }
        }
    }

    /** The court: a carpeted dais, a backdrop behind it, rows of chairs down both sides, a cold hearth and chests by the walls. */
    private static void courtRoom(WorldGenLevel level, Capital.Site site, int x, int y, int z, double fwdOff, double latOff,
                                  boolean byWall, long roll, BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        Direction fwd = CapitalCastle.forward(site);
        int fwdCell = (int) Math.floor(fwdOff);
        int latCell = (int) Math.floor(latOff);
        // The dais covers forward cells -7 to 5 and lateral cells -3 to 2, 13 by 6, with a yellow
        // outer ring.
        if (fwdCell >= -7 && fwdCell <= 5 && latCell >= -3 && latCell <= 2) {
            // The dais carpet, bordered in yellow, with a step at its back
            boolean border = fwdCell == -7 || fwdCell == 5 || latCell == -3 || latCell == 2;
            set(level, box, at.set(x, y, z), (border ? Blocks.CARPET.yellow() : Blocks.CARPET.red()).defaultBlockState());
            // The two middle back cells overwrite the carpet just placed with deepslate, and add a
            // stair on top.
            if (fwdCell == -7 && (latCell == -1 || latCell == 0)) {
                set(level, box, at.set(x, y, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                set(level, box, at.set(x, y + 1, z),
                    Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, fwd.getOpposite()));
            }
        } else if (fwdCell == -8 && latCell >= -2 && latCell <= 1) {
            // The backdrop behind the dais: a canopy slab on two fence posts
            set(level, box, at.set(x, y, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
            set(level, box, at.set(x, y + 3, z), Blocks.DARK_OAK_SLAB.defaultBlockState().setValue(BlockStateProperties.SLAB_TYPE, SlabType.TOP));
            // Only the two outer backdrop cells get posts; the slab at y + 3 spans all four.
            if (latCell == -2 || latCell == 1) {
                set(level, box, at.set(x, y + 1, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
                set(level, box, at.set(x, y + 2, z), Blocks.DARK_OAK_FENCE.defaultBlockState());
            }
        } else if ((latCell == -5 || latCell == 4) && fwdCell >= -6 && fwdCell <= 4 && Math.floorMod(fwdCell, 2) == 0) {
            // Chairs down both sides, facing across the room.
            set(level, box, at.set(x, y, z), ModWoods.CHAIRS.get("dark_oak").get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING,
                    latCell < 0 ? CapitalCastle.sideways(site, 1) : CapitalCastle.sideways(site, -1)));
        } else if (byWall && latCell == 0 && fwdCell > 0) {
            // A cold hearth by the wall.
            set(level, box, at.set(x, y, z), Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        } else if (byWall && roll < 300) {
            CapitalDraw.container(level, box, at.set(x, y, z), Blocks.CHEST, "general", Town.hash(site.seed(), x, y, z));
        } else if (roll > 985) {
            set(level, box, at.set(x, y, z), ZombieMarkerBlock.of(1, false));
        }
    }

    /** The king's room: the king on his carpet, the throne step, his desk and diary, the hoard and treasury, his bed and stores. */
    private static void kingsRoom(WorldGenLevel level, Capital.Site site, int x, int y, int z, int fwdCell, int latCell,
                                  boolean byWall, long roll, BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        Direction forward = CapitalCastle.forward(site);
        if (fwdCell == 0 && latCell == 0) {
            // The king himself, on a square of red carpet.
            set(level, box, at.set(x, y, z), Blocks.CARPET.red().defaultBlockState());
            king(level, site, at.set(x, y, z).immutable(), box);
        } else if (fwdCell == -8 && latCell == 0) {
            // One step up onto the throne
            set(level, box, at.set(x, y, z), Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, forward.getOpposite()));
        } else if (fwdCell == -8 && Math.abs(latCell) == 1) {
            // Carpet either side of the step
            set(level, box, at.set(x, y, z), Blocks.CARPET.red().defaultBlockState());
        } else if (fwdCell == -7 && latCell == 1) {
            // A desk with the king's diary on it
            set(level, box, at.set(x, y, z), ModWoods.DESKS.get("dark_oak").get().defaultBlockState());
            Props.pile(level, box, at.set(x, y + 1, z).immutable(), 1, forward.toYRot(), random, () -> Diaries.book(KING));
        } else if (fwdCell <= -7 && latCell >= 4) {
            // The hoard: netherite, velarium and gold blocks heaped in the corner
            Block hoard = fwdCell == -9 && latCell == 8 || fwdCell == -8 && latCell == 8 ? Blocks.NETHERITE_BLOCK
                : fwdCell == -9 && latCell == 7 ? ModBlocks.VELARIUM_BLOCK.get() : Blocks.GOLD_BLOCK;
            set(level, box, at.set(x, y, z), hoard.defaultBlockState());
            // Only the back row (-9) and lateral 7 and beyond get a second block, so the heap
            // rises toward the corner.
            if (fwdCell == -9 || latCell >= 7) set(level, box, at.set(x, y + 1, z),
                (roll < 300 ? Blocks.RAW_GOLD_BLOCK : Blocks.GOLD_BLOCK).defaultBlockState());
        } else if (fwdCell == -6 && latCell == 5) {
            treasury(level, box, at.set(x, y, z).immutable(), forward);
        } else if ((fwdCell == -8 || fwdCell == -7) && latCell == -5) {
            // His bed
            set(level, box, at.set(x, y, z), Blocks.BED.red().defaultBlockState()
                .setValue(BedBlock.FACING, forward.getOpposite()).setValue(BedBlock.PART,
                    fwdCell == -8 ? BedPart.HEAD : BedPart.FOOT));
        } else if (fwdCell == -8 && latCell == -3) {
            // A barrel with a candle on it
            set(level, box, at.set(x, y, z), Blocks.BARREL.defaultBlockState());
            set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
        } else if (latCell >= 6 && fwdCell > -6 && fwdCell < 7 && roll < 520) {
            // Stores along the far wall.
            if (roll < 90) CapitalDraw.container(level, box, at.set(x, y, z), Blocks.BARREL, "food", Town.hash(site.seed(), x, y, z));
            else {
                set(level, box, at.set(x, y, z), (roll < 300 ? Blocks.BARREL : ModBlocks.CRATE.get()).defaultBlockState());
                // A second barrel is stacked only along the last lateral row.
                if (roll < 160 && latCell == 8) set(level, box, at.set(x, y + 1, z), Blocks.BARREL.defaultBlockState());
            }
        } else if (fwdCell >= -4 && fwdCell <= 3 && Math.abs(latCell + 0.5) <= 2.5) {
            // A bordered carpet in the middle of the room
            boolean border = fwdCell == -4 || fwdCell == 3 || latCell == -3 || latCell == 2;
            set(level, box, at.set(x, y, z), (border ? Blocks.CARPET.yellow() : Blocks.CARPET.red()).defaultBlockState());
        }
    }

    /** The treasury chest, filled with the kingdom's hoard. */
    private static void treasury(WorldGenLevel level, BoundingBox box, BlockPos at, Direction facing) {
        if (!box.isInside(at)) return;
        level.setBlock(at, Blocks.CHEST.defaultBlockState()
            .setValue(BlockStateProperties.HORIZONTAL_FACING, facing), Block.UPDATE_CLIENTS);
        // The block entity only exists once the chest block is set. The instanceof check skips
        // filling if it is absent.
        if (level.getBlockEntity(at) instanceof ChestBlockEntity chest) {
            ItemStack[] hoard = {
                new ItemStack(ModItems.TEMPERED_VELARIUM_INGOT.get(), 6),
                new ItemStack(Items.NETHERITE_INGOT, 3),
                new ItemStack(Items.ELYTRA),
                new ItemStack(Items.DIAMOND, 12),
                new ItemStack(Items.ENCHANTED_GOLDEN_APPLE),
                new ItemStack(Items.GOLD_INGOT, 32),
                new ItemStack(Items.EMERALD, 16),
                new ItemStack(Items.GOLDEN_APPLE, 3)
            };
            // Slot i receives hoard[i], so both arrays must keep the same length and pairing. A
            // single chest has slots 0–26, and these spread the items over its three rows.
            int[] slots = {4, 10, 13, 16, 22, 1, 25, 7};
            for (int i = 0; i < hoard.length; i++) chest.setItem(slots[i], hoard[i]);
        }
    }

    /** The king, spawned as a persistent mutated zombie in a golden helmet and a dyed robe, neither of which drops. */
    static void king(WorldGenLevel level, Capital.Site site, BlockPos at, BoundingBox box) {
        if (!box.isInside(at)) return;
        // create may return null, in which case no king is placed.
        MutatedZombie king = ZwEntities.MUTATED_ZOMBIE.get().create(level.getLevel(), EntitySpawnReason.STRUCTURE);
        if (king == null) return;
        // The king is centred on the block and turned to the castle's forward direction.
        king.snapTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, CapitalCastle.forward(site).toYRot(), 0);
        // Equipment is set after finalizeSpawn, so the helmet and robe replace whatever that call
        // put in the head and chest slots.
        king.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.STRUCTURE, null);
        king.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.GOLDEN_HELMET));
        ItemStack robe = new ItemStack(Items.LEATHER_CHESTPLATE);
        robe.set(DataComponents.DYED_COLOR, new DyedItemColor(0x7A1E2C));
        king.setItemSlot(EquipmentSlot.CHEST, robe);
        // Zero drop chance on both slots means killing the king never yields the helmet or robe.
        king.setDropChance(EquipmentSlot.HEAD, 0f);
        king.setDropChance(EquipmentSlot.CHEST, 0f);
        king.setCustomName(Component.translatable("entity.selrolix.king"));
        king.addTag("selrolix.kept");
        // This keeps the king from despawning.
        king.setPersistenceRequired();
        level.addFreshEntity(king);
    }

    /** The cathedral's floor: rubble at the front door, the nave runner and pews, candles and the fallen, candle stands at the crossing, and the sanctuary with its altar, lectern and stalls. Tower cells only get cobwebs. */
    static void cathedralFloor(WorldGenLevel level, Capital.Site site, int x, int z, double rawDepth, double rawLateral,
                               int base, BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random,
                               boolean tower) {
        int y = base + 1;
        int depth = (int) Math.round(rawDepth);      // 0 at the front door, rising toward the altar
        int lateral = (int) Math.round(rawLateral);  // 0 on the axis, +/- the aisles
        int absLateral = Math.abs(lateral);
        long roll = Math.floorMod(Town.hash(site.seed(), x, z, 395L), 1000L);
        CapitalLandmarks.Frame frame = CapitalLandmarks.cathedral(site);
        Direction toAltar = frame.front().getOpposite();
        Direction side = frame.front().getClockWise();
        // Depth 50 is the altar row. The sanctuary begins six short of it, with the step at 44.
        int nave = 50;
        if (tower) {
            // Tower floors get only the odd cobweb.
            if (roll < 40) set(level, box, at.set(x, y, z), Blocks.COBWEB.defaultBlockState());
            return;
        }
        // Cells for which CapitalLandmarks.nave returns non-null at offset 1 are left untouched.
        if (CapitalLandmarks.nave(frame, depth, lateral, 1) != null) return;
        if (depth < 4 && absLateral < 3) {
            // Wooden rubble heaped at the front door.
            if (roll < 700) {
                set(level, box, at.set(x, y, z), (roll < 300 ? Blocks.DARK_OAK_STAIRS : roll < 500 ? Blocks.OAK_PLANKS
                    : Blocks.DARK_OAK_PLANKS).defaultBlockState());
                if (roll < 350) set(level, box, at.set(x, y + 1, z), Blocks.DARK_OAK_SLAB.defaultBlockState());
            }
            // Door remains use rolls over 880, so they can appear with or without rubble, since
            // rubble only takes rolls under 700.
            if (roll > 880) Markers.remains(level, at.set(x, y, z).immutable(), frame.front(), random);
            return;
        }
        // This is called for every cell past the door rubble, including the sanctuary; chandelier
        // limits itself by depth.
        chandelier(level, site, x, z, depth, lateral, base, side, box, at);
        if (depth >= nave - 6 && absLateral < 9) {
            // The sanctuary: a step up, then the raised floor with altar, lectern, candle stands and stalls.
            if (depth == nave - 6) set(level, box, at.set(x, y, z),
                Blocks.STONE_BRICK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, toAltar));
            else {
                set(level, box, at.set(x, y, z), Blocks.POLISHED_DEEPSLATE.defaultBlockState());
                int up = y + 1;
                // The altar spans depths 50–51 and |lateral| ≤ 2. Only its front centre holds
                // gold; the other nine top cells hold 1–4 candles by roll.
                if ((depth == nave || depth == nave + 1) && absLateral <= 2) {
                    // The altar, gold at its heart and candles around it
                    set(level, box, at.set(x, up, z), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                    set(level, box, at.set(x, up + 1, z), (depth == nave && absLateral == 0
                        ? Blocks.GOLD_BLOCK.defaultBlockState()
                        : Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 1 + (int) (roll % 4))));
                } else if (depth == nave - 3 && absLateral == 0) {
                    // The priest's lectern on the axis, facing the nave
                    lectern(level, box, at.set(x, up, z).immutable(), Diaries.book(PRIEST), frame.front());
                } else if (depth == nave - 1 && absLateral == 3) {
                    // A candle on an iron-bar stand either side
                    set(level, box, at.set(x, up, z), Blocks.IRON_BARS.defaultBlockState());
                    set(level, box, at.set(x, up + 1, z), Blocks.IRON_BARS.defaultBlockState());
                    set(level, box, at.set(x, up + 2, z), Blocks.CANDLE.defaultBlockState()
                        .setValue(BlockStateProperties.CANDLES, 3));
                } else if (depth >= nave - 5 && depth <= nave - 2
                    && (absLateral == 5 || absLateral == 6)) {
                    // The clergy stalls facing each other across the altar space
                    set(level, box, at.set(x, up, z), Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING,
                        lateral > 0 ? side : side.getOpposite()));
                } else if (absLateral < 2 && depth < nave) set(level, box, at.set(x, up, z), Blocks.CARPET.red().defaultBlockState());
            }
        } else {
            // The crossing runs from depth 30 to 40; the pews leave it clear.
            boolean crossing = depth >= 30 && depth <= 40;
            // The runner test comes first, so it claims the axis through the crossing too.
            // Returning keeps the scatter off it.
            if (absLateral <= 1 && depth >= 4) {
                // The nave runner
                set(level, box, at.set(x, y, z), Blocks.CARPET.red().defaultBlockState());
                if (roll > 985) Markers.remains(level, at.set(x, y, z).immutable(), Direction.Plane.HORIZONTAL.getRandomDirection(random), random);
                return;
            } else if (!crossing && absLateral >= 2 && absLateral <= 4 && depth > 8 && depth < nave - 7 && Math.floorMod(depth, 2) == 0) {
                set(level, box, at.set(x, y, z), Blocks.DARK_OAK_STAIRS.defaultBlockState().setValue(StairBlock.FACING, frame.front()));
                // The remains face the altar, as if seated on the pew.
                if (roll < 160) Markers.remains(level, at.set(x, y, z).immutable(), toAltar, random); // seated where they stopped
                return;
            } else if (crossing && absLateral == 17 && Math.abs(depth - 35) <= 1) {
                // A candle stand at each end of the crossing.
                set(level, box, at.set(x, y, z), Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState().setValue(BlockStateProperties.CANDLES, 1 + (int) (roll % 4)));
                return;
            } else if (!crossing && absLateral == 8 && Math.floorMod(depth, 4) == 0) {
                // A wall sconce every fourth step along the aisles
                set(level, box, at.set(x, y + 2, z), ModBlocks.WALL_SCONCE.get().defaultBlockState()
                    .setValue(BlockStateProperties.HORIZONTAL_FACING, lateral > 0 ? side.getOpposite() : side));
            }
            // Sconce cells also fall through to here. Rolls 0–69 give remains, 70–99 candles and
            // 100–111 a marker with 1–3.
            if (roll < 70) Markers.remains(level, at.set(x, y, z).immutable(), Direction.Plane.HORIZONTAL.getRandomDirection(random), random);
            else if (roll < 100) set(level, box, at.set(x, y, z), Blocks.CANDLE.defaultBlockState()
                .setValue(BlockStateProperties.CANDLES, 1 + (int) (roll % 4)));
            else if (roll < 112) set(level, box, at.set(x, y, z), ZombieMarkerBlock.of(1 + (int) (roll % 3), false));
        }
    }

    /** Chandeliers hung every 12 blocks down the nave: a chain drop to a ring of iron bars, with chain arms and unlit lanterns. */
    private static void chandelier(WorldGenLevel level, Capital.Site site, int x, int z, int depth, int lateral,
                                   int base, Direction side, BoundingBox box, BlockPos.MutableBlockPos at) {
        int ring = base + 13;
        // Depth 18 gives phase (18 − 6) mod 12 = 0, which is the centre drop. Depths 16, 17, 19
        // and 20 give phases 10, 11, 1 and 2, which are the arms along the axis.
        int phase = Math.floorMod(depth - 6, 12); // one chandelier every 12 blocks
        // Only depths 12 to 27 and 41 to 43 pass this check; nothing is hung over any other depth.
        boolean lit = depth >= 12 && depth < 44 && (depth < 28 || depth > 40); // not over the crossing or the sanctuary
        if (!lit) return;
        if (phase == 0 && lateral == 0) {
            // The chain runs from one above the ring up to base + 21, which is eight links when
            // the ring is at base + 13.
            for (int y = ring + 1; y <= base + 21; y++) set(level, box, at.set(x, y, z), Blocks.IRON_CHAIN.defaultBlockState());
            set(level, box, at.set(x, ring, z), Blocks.IRON_BARS.defaultBlockState());
            set(level, box, at.set(x, ring - 1, z), ModBlocks.UNLIT_LANTERN.get().defaultBlockState()
                .setValue(BlockStateProperties.HANGING, true)); // the centre lantern
            return;
        }
        boolean armAlong = lateral == 0 && (phase == 1 || phase == 11 || phase == 2 || phase == 10); // arms along the axis
        boolean armAcross = phase == 0 && Math.abs(lateral) <= 2;                                    // arms across the nave
        if (armAlong || armAcross) {
            // Arms along the nave turn side clockwise, which gives the nave's own axis. Arms
            // across the nave use side's axis.
            Direction.Axis axis = armAlong ? side.getClockWise().getAxis() : side.getAxis();
            set(level, box, at.set(x, ring, z), Blocks.IRON_CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, axis)); // the chain arms
            // Lanterns hang only at arm tips: phases 2 and 10 along the axis, and |lateral| 2
            // across it.
            if (phase == 2 || phase == 10 || Math.abs(lateral) == 2) set(level, box, at.set(x, ring - 1, z),
                ModBlocks.UNLIT_LANTERN.get().defaultBlockState().setValue(BlockStateProperties.HANGING, true)); // lanterns at the arm ends
        }
    }

    /** The hall: a counter and stores on the ground floor; the council table with its chairs and the minute book above;
     *  bookshelves on the floor above that. */
    static void hallRooms(WorldGenLevel level, Capital.Site site, int x, int z, double depth, double lateral, int base,
                          int storey, BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        long roll = Math.floorMod(Town.hash(site.seed(), x, z, 396L), 1000L);
        CapitalLandmarks.Frame frame = CapitalLandmarks.hall(site);
        int y = base + 1;
        // The counter is the band of depth 4.4–5.6 with |lateral| under 11.
        if (Math.abs(depth - 5) < 0.6 && Math.abs(lateral) < 11) {
            // The counter across the hall
            set(level, box, at.set(x, y, z), Blocks.SPRUCE_PLANKS.defaultBlockState());
            if (roll < 120) set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
            else if (roll < 520) {
                set(level, box, at.set(x, y + 1, z), Blocks.SPRUCE_PLANKS.defaultBlockState());
                if (roll < 300) set(level, box, at.set(x, y + 2, z), Blocks.SPRUCE_FENCE.defaultBlockState());
            }
        }
        else if (depth > 6 && depth < 15 && roll < 260) {
            // Barrels behind the counter
            set(level, box, at.set(x, y, z), Blocks.BARREL.defaultBlockState()
                .setValue(BlockStateProperties.FACING, roll < 90 ? Direction.UP : frame.front().getClockWise()));
        } else if (depth < 5 && roll > 925) {
            // Someone fallen in front of the counter, sometimes with a paper.
            Markers.remains(level, at.set(x, y, z).immutable(), frame.front().getOpposite(), random,
                roll > 960 ? new ItemStack(Items.PAPER) : ItemStack.EMPTY);
        }
        // The table floor sits storey blocks above base. With base 64 and storey 5 it is at 70,
        // and the shelf floor at base + 2·storey + 1 is at 75.
        y = base + storey + 1;
        if (Math.abs(lateral) < 1.1 && depth > 3 && depth < 14) {
            // The council table down the middle, joined into one long desk.
            BlockState desk = ModWoods.DESKS.get("dark_oak").get().defaultBlockState();
            Direction inward = frame.front().getOpposite();
            Direction side = frame.front().getClockWise();
            // Each desk joins its neighbours except at the table's ends. It stops joining inward
            // from depth 13 and outward at depth 4, and at whichever lateral edge it sits on.
            desk = desk.setValue(DeskBlock.joined(inward), depth < 13).setValue(DeskBlock.joined(inward.getOpposite()), depth > 4)
                    .setValue(DeskBlock.joined(side), lateral < 1).setValue(DeskBlock.joined(side.getOpposite()), lateral > -1);
            set(level, box, at.set(x, y, z), desk);
            if (roll < 120) set(level, box, at.set(x, y + 1, z), Blocks.CANDLE.defaultBlockState());
        } else if (Math.abs(lateral) == 2 && (depth == 5 || depth == 7 || depth == 9 || depth == 11)) {
            // Chairs down both sides of the table
            Direction toTable = lateral > 0 ? frame.front().getCounterClockWise() : frame.front().getClockWise();
            boolean struck = depth == 9 && lateral == 2; // the one chair turned away
            set(level, box, at.set(x, y, z), ModWoods.CHAIRS.get("dark_oak").get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, struck ? frame.front() : toTable));
        } else if (depth == 13 && lateral == -2) {
            // Someone fallen at the table's end
            Markers.remains(level, at.set(x, y, z).immutable(), frame.front().getCounterClockWise(), random);
        } else if (depth == 14 && lateral == 0) {
            // The desk at the head of the table, with the minute book
            set(level, box, at.set(x, y, z), ModWoods.DESKS.get("dark_oak").get().defaultBlockState());
            Props.pile(level, box, at.set(x, y + 1, z).immutable(), 1, frame.front().toYRot(), random, () -> Diaries.book(MINUTES));
        } else if (depth == 15 && lateral == 0) {
            // Its chair
            set(level, box, at.set(x, y, z), ModWoods.CHAIRS.get("dark_oak").get().defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, frame.front()));
        }
        y = base + 2 * storey + 1;
        // Walls sit at depth -0.5 and 16.5 and lateral ±14.5. Depth 1, lateral 0 gives min(1.5,
        // 15.5, 14.5) = 1.5, which is under 2.2, so that cell gets a shelf.
        double edge = Math.min(Math.min(depth + 0.5, 16.5 - depth), 14.5 - Math.abs(lateral)); // distance to the nearest wall
        // Inside, every lateral row divisible by 4 between depths 3 and 14 also gets a two-high
        // shelf; floorMod counts -4 and -8 too.
        if (edge < 2.2 || (Math.floorMod((int) Math.round(lateral), 4) == 0 && depth > 3 && depth < 14)) {
            set(level, box, at.set(x, y, z), Blocks.BOOKSHELF.defaultBlockState());
            set(level, box, at.set(x, y + 1, z), Blocks.BOOKSHELF.defaultBlockState());
        }
    }

    /**
     * No instances; everything here is static.
     */
    private CapitalStory() {}
}
