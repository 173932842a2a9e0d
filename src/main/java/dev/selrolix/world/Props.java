package dev.selrolix.world;

import com.mojang.serialization.MapCodec;

import dev.nookworks.decor.BookendBlock;
import dev.nookworks.decor.BookendBlockEntity;
import dev.nookworks.decor.PlacedBooksBlock;
import dev.nookworks.decor.PlacedBooksBlockEntity;
import dev.nookworks.recycling.CorrugatedSheetBlock;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModRecycling;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/**
 * World-generation dressing: dropped, leant and shelved books, corrugated
 * sheet props and boarded-up windows.
 */
public final class Props {

    /** What kind of book to lay down. */
    public enum Kind { PLAIN, DIARY, ENCHANTED, WRITABLE }

    /** The enchantments a {@link Kind#ENCHANTED} book may carry. */
    private static final List<ResourceKey<Enchantment>> LYING_ABOUT = List.of(
        Enchantments.UNBREAKING, Enchantments.EFFICIENCY, Enchantments.PROTECTION,
        Enchantments.SHARPNESS, Enchantments.POWER, Enchantments.FEATHER_FALLING,
        Enchantments.RESPIRATION, Enchantments.FIRE_PROTECTION,
        Enchantments.PROJECTILE_PROTECTION, Enchantments.SMITE,
        Enchantments.BANE_OF_ARTHROPODS, Enchantments.LUCK_OF_THE_SEA,
        Enchantments.LURE, Enchantments.AQUA_AFFINITY, Enchantments.SILK_TOUCH,
        Enchantments.FORTUNE);

    /** One book of the given kind. Deterministic under {@code random}. */
    public static ItemStack book(WorldGenLevel level, Kind kind, RandomSource random) {
        return switch (kind) {
            case DIARY -> Diaries.book(random);
            case WRITABLE -> new ItemStack(Items.WRITABLE_BOOK);
            case ENCHANTED -> {
                // Throws if the enchantment is not in the level's registry.
                var ench = level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                    .getOrThrow(LYING_ABOUT.get(random.nextInt(LYING_ABOUT.size())));
                ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
                var stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                // The level is 1 or 2, capped at the enchantment's maximum, so an enchantment
                // whose maximum is 1 always gets level 1.
                stored.set(ench, Math.min(ench.value().getMaxLevel(), 1 + random.nextInt(2)));
                book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
                yield book;
            }
            case PLAIN -> new ItemStack(Items.BOOK);
        };
    }

    /**
     * What a search finds: mostly plain, sometimes a diary, rarely an
     * enchanted or writable book.
     */
    public static ItemStack found(WorldGenLevel level, RandomSource random) {
        // Out of 20: 0 and 1 give a diary (10%), 2 enchanted (5%), 3 writable (5%), 4 to 19 plain
        // (80%).
        int roll = random.nextInt(20);
        Kind kind = roll < 2 ? Kind.DIARY
            : roll == 2 ? Kind.ENCHANTED
            : roll == 3 ? Kind.WRITABLE : Kind.PLAIN;
        return book(level, kind, random);
    }

    /**
     * Whether books can go here: only into air or something replaceable, and
     * only onto a sturdy floor.
     */
    static boolean floorFor(WorldGenLevel level, BlockPos at) {
        BlockState here = level.getBlockState(at);
        return (here.isAir() || here.canBeReplaced())
            && level.getBlockState(at.below()).isFaceSturdy(level, at.below(), Direction.UP);
    }

    /**
     * Lay a pile of 1 to 3 books flat on the floor. Returns whether this spot
     * held them.
     */
    public static boolean pile(WorldGenLevel level, BoundingBox box, BlockPos at,
                               int n, float yaw, RandomSource random, Supplier<ItemStack> books) {
        if (!box.isInside(at) || !floorFor(level, at)) return false;
        // Clamps the count to 1..3: 0 becomes 1, 5 becomes 3.
        n = Math.max(1, Math.min(3, n));
        // Only the client flag is passed, so neighbouring blocks get no update.
        level.setBlock(at,
            ModBlocks.PLACED_BOOKS.get().defaultBlockState()
                .setValue(PlacedBooksBlock.BOOKS, n)
                .setValue(PlacedBooksBlock.STANDING, false),
            Block.UPDATE_CLIENT);
        // Without the block entity the block still stands and true is returned, but it holds no
        // items.
        if (level.getBlockEntity(at) instanceof PlacedBooksBlockEntity pile) {
            // The supplier is called once per book, so each call moves the shared random on.
            for (int i = 0; i < n; i++) pile.add(books.get(), yaw, false, random);
        }
        return true;
    }

    /**
     * Stand 1 to 3 books leant against the wall behind {@code out}, facing
     * {@code out}. Returns whether this spot held them.
     */
    public static boolean leant(WorldGenLevel level, BoundingBox box, BlockPos at,
                                Direction out, int n, RandomSource random, Supplier<ItemStack> books) {
        // The wall is the block behind the books, and its face turned toward them must be sturdy.
        BlockPos wall = at.relative(out.getOpposite());
        if (!box.isInside(at) || !floorFor(level, at)
                || !level.getBlockState(wall).isFaceSturdy(level, wall, out)) return false;
        n = Math.max(1, Math.min(3, n));
        level.setBlock(at,
            ModBlocks.PLACED_BOOKS.get().defaultBlockState()
                .setValue(PlacedBooksBlock.BOOKS, n)
                .setValue(PlacedBooksBlock.STANDING, true)
                .setValue(PlacedBooksBlock.FACING, out),
            Block.UPDATE_CLIENT);
        if (level.getBlockEntity(at) instanceof PlacedBooksBlockEntity pile) {
            for (int i = 0; i < n; i++) pile.add(books.get(), out.toYRot(), true, random);
        }
        return true;
    }

    /**
     * Stand a row of books: a {@link BookendBlock} at {@code at}, the row
     * continuing along {@link BookendBlock#along} for as far as there is floor
     * for it. Returns how many stood.
     */
    public static int row(WorldGenLevel level, BoundingBox box, BlockPos at,
                          Direction spines, DoorHingeSide hinge, int count,
                          Supplier<ItemStack> books) {
        if (!box.isInside(at) || !floorFor(level, at)) return 0;
        BlockState end = ModBlocks.BOOKEND.get().defaultBlockState()
            .setValue(BookendBlock.FACING, spines)
            .setValue(BookendBlock.HINGE, hinge);
        Direction along = BookendBlock.along(end);
        int stood = 0;
        boolean first = true;
        // The first spot was checked before the loop, so only later spots must lie inside the box
        // and have floor; the row stops at the first that fails, which can leave fewer than count
        // standing.
        for (BlockPos pos = at; stood < count && (first || box.isInside(pos) && floorFor(level, pos));
                pos = pos.relative(along)) {
            // Each block holds five; the row ends itself where the floor does.
            int here = Math.min(5, count - stood);
            BlockState state = first ? end
                : ModBlocks.BOOK_ROW.get().defaultBlockState()
                    .setValue(BookendBlock.FACING, spines)
                    .setValue(BookendBlock.HINGE, hinge);
            level.setBlock(pos, state.setValue(BookendBlock.BOOKS, here), Block.UPDATE_CLIENT);
            if (level.getBlockEntity(pos) instanceof BookendBlockEntity row) {
                for (int i = 0; i < here; i++) row.add(books.get());
            }
            stood += here;
            first = false;
            // With count 12 the blocks take 5, 5 and 2, and the row ends after the 2.
            if (here < 5) break; // an under-filled block ends the row
        }
        return stood;
    }

    /** Oxidation prefixes of the sheet and bale block names. */
    private static final String[] AGES = {"", "exposed_", "weathered_", "oxidized_"};

    /** An age picked from the hash: 10% fresh, 20% exposed, 40% weathered, 30% oxidized. */
    private static String age(long h) {
        // floorMod keeps negative hashes in 0..9: 0 is fresh, 1 and 2 exposed, 3 to 6 weathered, 7
        // to 9 oxidized.
        int roll = (int) Math.floorMod(h, 10);
        return AGES[roll < 1 ? 0 : roll < 3 ? 1 : roll < 7 ? 2 : 3];
    }

    /**
     * A corrugated sheet of hash-chosen age. A horizontal facing takes the
     * axis across it; any other facing uses {@code flatAxis}.
     */
    public static BlockState sheet(long h, Direction facing, Direction.Axis flatAxis, boolean centered) {
        // The key is age plus name, for example "weathered_corrugated_sheet".
        Block block = ModRecycling.CORRUGATED_SHEETS.get(age(h) + "corrugated_sheet").get();
        // A sheet facing north lies across east, so its axis is X; one facing east gets Z.
        Direction.Axis axis = facing.getAxis().isHorizontal()
            ? facing.getClockWise().getAxis() : flatAxis;
        return block.defaultBlockState()
            .setValue(CorrugatedSheetBlock.FACING, facing)
            .setValue(CorrugatedSheetBlock.AXIS, axis)
            .setValue(CorrugatedSheetBlock.CENTERED, centered);
    }

    /** A painted sheet in a hash-chosen colour. */
    public static BlockState painted(long h, Direction facing, boolean centered) {
        List<DyeColor> paints = ModRecycling.PAINTS;
        // floorMod keeps a negative hash in range: with 16 paints, h = -1 picks index 15. An empty
        // list throws.
        Block block = ModRecycling.PAINTED_SHEETS.get(paints.get((int) Math.floorMod(h, paints.size()))).get();
        return block.defaultBlockState()
            .setValue(CorrugatedSheetBlock.FACING, facing)
            .setValue(CorrugatedSheetBlock.AXIS, facing.getAxis().isHorizontal()
                ? facing.getClockWise().getAxis() : Direction.Axis.X)
            .setValue(CorrugatedSheetBlock.CENTERED, centered);
    }

    public static BlockState bale(long h) {
        return ModRecycling.SCRAP_BALES.get(age(h) + "scrap_bale").get().defaultBlockState();
    }

    public static BlockState patched() {
        return ModRecycling.PATCHED_SHEET_METAL.get().defaultBlockState();
    }

    /** Buildings whose windows are always boarded. */
    public static final Set<String> SHELTERS = Set.of(
        "town/m7", "town/m8", "town/m9",
        "town/s26", "town/s27", "town/s28", "town/s30");

    /** The library building. */
    public static final String LIBRARY = "town/s29";

    /**
     * Whether this building's windows are boarded: always for the shelters,
     * otherwise one in twelve by seed.
     */
    static boolean boarded(Identifier building, long seed) {
        // Only the path is compared, so a shelter path in any namespace counts. Bits from 9 up
        // decide the one in twelve.
        return SHELTERS.contains(building.getPath()) || Math.floorMod(seed >> 9, 12) == 0;
    }

    /**
     * A processor that replaces about {@code percent} percent of glass panes
     * with centred corrugated sheets; every other block passes unchanged.
     */
    public static StructureProcessor boarded(int percent) {
        return new StructureProcessor() {
            @Override
            public StructureTemplate.@Nullable StructureBlockInfo process(
                    LevelReader level, BlockPos target, BlockPos reference,
                    StructureTemplate.StructureBlockInfo original,
                    StructureTemplate.StructureBlockInfo processed,
                    StructurePlaceSettings settings, @Nullable StructureTemplate template) {
                // Requires both a pane block and a name ending in glass_pane, so iron bars pass
                // unchanged.
                if (processed == null || !(processed.state().getBlock() instanceof IronBarsBlock)
                        || !BuiltInRegistries.BLOCK.getKey(
                            processed.state().getBlock()).getPath().endsWith("glass_pane")) return processed;
                BlockPos at = processed.pos();
                // Hashed from position, so a pane gets the same result whatever order the blocks
                // are processed in.
                long h = Town.hash(24295L, at.getX(), at.getY(), at.getZ());
                // A percent of 100 or more boards every pane; 0 or less boards none.
                if (Math.floorMod(h, 100) >= percent) return processed;
                BlockState pane = processed.state();
                // A pane joined east or west runs along X, so its sheet faces south.
                boolean alongX = pane.getValue(IronBarsBlock.EAST) || pane.getValue(IronBarsBlock.WEST);
                // A pane with no east or west link faces east.
                Direction facing = alongX ? Direction.SOUTH : Direction.EAST;
                return new StructureTemplate.StructureBlockInfo(at,
                    sheet(h >> 8, facing, facing.getAxis(), true), null);
            }

            @Override
            public MapCodec<? extends StructureProcessor> codec() {
                // The unit codec stores nothing, so percent is not written out.
                return MapCodec.unit(this);
            }
        };
    }

    /** The surfaces a pile of books can stand on: work tables and the mod's desks. */
    private static boolean desk(Block block) {
        String path = BuiltInRegistries.BLOCK.getKey(block).getPath();
        return block == Blocks.CRAFTING_TABLE || block == Blocks.CARTOGRAPHY_TABLE
            || block == Blocks.FLETCHING_TABLE
            || BuiltInRegistries.BLOCK.getKey(block).getNamespace().equals("nookworks") && path.endsWith("_desk");
    }

    /** Every desk and bookshelf in the template. */
    private static List<StructureTemplate.StructureBlockInfo> surfaces(
            StructureTemplate template, BlockPos origin, StructurePlaceSettings settings) {
        List<StructureTemplate.StructureBlockInfo> all = new ArrayList<>();
        Set<Block> seen = new HashSet<>();
        // Surfaces come back grouped in registry order, and that order decides which ones get
        // books before books() reaches its limit.
        for (Block block : BuiltInRegistries.BLOCK) {
            if (!(desk(block) || block == Blocks.BOOKSHELF) || !seen.add(block)) continue;
            all.addAll(template.filterBlocks(origin, settings, block));
        }
        return all;
    }

    /** Leaves found books on the desks and shelves of a building that did not burn. */
    static void dress(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                      StructurePlaceSettings settings, BoundingBox box, long seed, boolean burned) {
        if (burned) return;
        // The seed is mixed with a constant so each kind of building draws its own random stream.
        RandomSource random = RandomSource.create(seed ^ 0xb00c5L);
        books(level, template, origin, settings, box, seed, 30, 14, 8, 6, () -> found(level, random), random);
    }

    /** The institute: institute notes on its surfaces and scattered on its floors. */
    static void research(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                         StructurePlaceSettings settings, BoundingBox box, long seed) {
        RandomSource random = RandomSource.create(seed ^ 0x5e5ea5c4L);
        Supplier<ItemStack> books = () -> studied(level, Notes.INSTITUTE, random);
        books(level, template, origin, settings, box, seed, 60, 40, 15, 64, books, random);
        scatter(level, box, template.getBoundingBox(settings, origin), seed, 70, books, random);
    }

    /**
     * The camp: camp notes on its surfaces and floors, plus up to three stacks
     * of scrap bales against a wall, only where there is clear space above.
     */
    static void held(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                     StructurePlaceSettings settings, BoundingBox box, long seed) {
        RandomSource random = RandomSource.create(seed ^ 0xc4a9fL);
        Supplier<ItemStack> books = () -> studied(level, Notes.CAMP, random);
        books(level, template, origin, settings, box, seed, 50, 30, 15, 24, books, random);
        BoundingBox region = template.getBoundingBox(settings, origin);
        scatter(level, box, region, seed, 25, books, random);
        var at = new BlockPos.MutableBlockPos();
        int stacks = 0;
        // Scans the overlap of the box and the template, x then z then y, and stops after three
        // stacks, so stacks favour low x.
        for (int x = Math.max(box.minX(), region.minX()); x <= Math.min(box.maxX(), region.maxX()) && stacks < 3; x++)
        for (int z = Math.max(box.minZ(), region.minZ()); z <= Math.min(box.maxZ(), region.maxZ()) && stacks < 3; z++)
        for (int y = Math.max(box.minY(), region.minY()); y <= Math.min(box.maxY(), region.maxY()) && stacks < 3; y++) {
            long h = Town.hash(seed ^ 0xba1eL, x, y, z);
            // 6 per thousand candidate blocks.
            if (Math.floorMod(h, 1000) < 6) {
                at.set(x, y, z);
                // Two clear blocks are needed above: one for a possible second bale, one over it.
                if (floorFor(level, at) && level.getBlockState(at.above()).isAir()
                        && level.getBlockState(at.above(2)).isAir()) {
                    boolean wall = false;
                    // Any one horizontal neighbour with a sturdy face toward the spot counts as a
                    // wall.
                    for (Direction d : Direction.Plane.HORIZONTAL)
                        wall |= level.getBlockState(at.relative(d)).isFaceSturdy(level, at.relative(d), d.getOpposite());
                    if (wall) {
                        level.setBlock(at, bale(h >> 10), Block.UPDATE_CLIENT);
                        // About half the stacks get a second bale on top.
                        if ((h >> 20 & 1) == 0) level.setBlock(at.above(), bale(h >> 22), Block.UPDATE_CLIENT);
                        stacks++;
                    }
                }
            }
        }
    }

    /** The library: library notes on its surfaces and scattered on its floors. */
    static void library(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                        StructurePlaceSettings settings, BoundingBox box, long seed) {
        RandomSource random = RandomSource.create(seed ^ 0x11b4a4L);
        Supplier<ItemStack> books = () -> studied(level, Notes.LIBRARY, random);
        books(level, template, origin, settings, box, seed, 80, 55, 25, 96, books, random);
        scatter(level, box, template.getBoundingBox(settings, origin), seed, 120, books, random);
    }

    /**
     * A book for a building with the given notes: a quarter of the time one of
     * those notes, otherwise an enchanted book, a diary, a writable book or a
     * plain one.
     */
    static ItemStack studied(WorldGenLevel level, List<Notes.Note> notes, RandomSource random) {
        // Out of 20: 0 to 4 give a note (25%), 5 and 6 enchanted (10%), 7 a diary (5%), 8 writable
        // (5%), 9 to 19 plain (55%).
        int roll = random.nextInt(20);
        return roll < 5 ? Notes.any(notes, random)
            : book(level, roll < 7 ? Kind.ENCHANTED : roll == 7 ? Kind.DIARY
                : roll == 8 ? Kind.WRITABLE : Kind.PLAIN, random);
    }

    /**
     * Books left on the floor, {@code perMille} per thousand candidate blocks,
     * either leant against a wall or lying in a pile.
     */
    static void scatter(WorldGenLevel level, BoundingBox box, BoundingBox region,
                        long seed, int perMille, Supplier<ItemStack> books, RandomSource random) {
        // Only the overlap of the box and the template is scanned; when they do not overlap
        // nothing runs.
        int x0 = Math.max(box.minX(), region.minX()), x1 = Math.min(box.maxX(), region.maxX());
        int y0 = Math.max(box.minY(), region.minY()), y1 = Math.min(box.maxY(), region.maxY());
        int z0 = Math.max(box.minZ(), region.minZ()), z1 = Math.min(box.maxZ(), region.maxZ());
        var at = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) for (int z = z0; z <= z1; z++)
        for (int y = y0; y <= y1; y++) {
            long h = Town.hash(seed ^ 0xc0e7L, x, y, z);
            if (Math.floorMod(h, 1000) >= perMille) continue;
            at.set(x, y, z);
            // Only corners and alcoves: two or three sturdy walls around the spot.
            if (!level.getBlockState(at).isAir() || !level.getBlockState(at.above()).isAir()
                    || !floorFor(level, at)) continue;
            // When two or three walls are found this ends up as the last one in iteration order,
            // so leant books face away from that wall.
            Direction wall = null;
            int walls = 0;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos side = at.relative(d);
                if (level.getBlockState(side).isFaceSturdy(level, side, d.getOpposite())) {
                    walls++;
                    wall = d;
                }
            }
            // At least two walls guarantees that wall is set before it is used below.
            if (walls < 2 || walls > 3) continue;
            BlockPos here = at.immutable();
            // 1 to 3 books; bit 12 then chooses leant or pile.
            int n = 1 + (int) Math.floorMod(h >> 14, 3);
            if ((h >> 12 & 1) == 0) {
                // Face away from the last wall found.
                leant(level, box, here, wall.getOpposite(), n, random, books);
            } else {
                // A random yaw from 0 up to 360 degrees.
                pile(level, box, here, n, random.nextFloat() * 360f, random, books);
            }
        }
    }

    /**
     * Books on the template's surfaces, at most {@code most}: a desk may get a
     * pile on top; a bookshelf may get a row on top or a pile fallen beside it.
     */
    static void books(WorldGenLevel level, StructureTemplate template, BlockPos origin,
                      StructurePlaceSettings settings, BoundingBox box, long seed,
                      int deskChance, int rowChance, int fallChance, int most,
                      Supplier<ItemStack> books, RandomSource random) {
        int placed = 0;
        for (StructureTemplate.StructureBlockInfo info : surfaces(template, origin, settings)) {
            BlockPos at = info.pos();
            // Keeps looping once most is reached but places nothing more, and skips any surface
            // whose template block is no longer in the world.
            if (placed >= most || !box.isInside(at.above())
                    || level.getBlockState(at).getBlock() != info.state().getBlock()) continue;
            long h = Town.hash(seed, at.getX(), at.getY(), at.getZ());
            // Each choice reads its own bits of the hash: bit 0 for the hinge, from bit 3 the row
            // length, from bit 5 the pile size, from bit 7 this roll.
            int roll = (int) Math.floorMod(h >> 7, 100);
            if (info.state().is(Blocks.BOOKSHELF)) {
                // The chances add up: with 14 and 8, rolls 0 to 13 stand a row, 14 to 21 drop a
                // pile, and the rest leave the shelf bare.
                if (roll < rowChance) {
                    for (Direction out : Direction.Plane.HORIZONTAL) {
                        if (level.getBlockState(at.relative(out)).isAir()) {
                            // The hinge side follows the hash.
                            DoorHingeSide hinge = (h & 1) == 0
                                ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT;
                            if (row(level, box, at.above(), out, hinge,
                                    2 + (int) Math.floorMod(h >> 3, 6), books) > 0) placed++;
                            // Only the first open side is tried, even when no row stands there.
                            break;
                        }
                    }
                } else if (roll < rowChance + fallChance) {
                    // Books fallen off the shelf: a pile on the floor beside it.
                    for (Direction out : Direction.Plane.HORIZONTAL) {
                        // The pile goes on the shelf's own level beside it, trying each side until
                        // one has floor.
                        if (pile(level, box, at.relative(out),
                                1 + (int) Math.floorMod(h >> 5, 3), random.nextFloat() * 360f, random, books)) {
                            placed++;
                            break;
                        }
                    }
                }
            } else if (roll < deskChance && pile(level, box, at.above(),
                    1 + (int) Math.floorMod(h >> 5, 3), random.nextFloat() * 360f, random, books)) {
                // placed counts placements, not books.
                placed++;
            }
        }
    }

    private Props() {}
}
