/*
 * Works out where each district's refuge sits in the world, and draws its hull, the note, the
 * pearls and the workshop when it is generated. It also repairs refuges in worlds that already
 * exist, on a player tick. box() turns the refuge's template box into world coordinates using the
 * district's institute lot and the deep template's rotation and mirror, and caches the result per
 * seed and district in PLACED. The generation methods take a clipping box and write only into it.
 * The tick handler runs every 100 ticks per player and calls the seal, room, lodestone,
 * pearl-restock and note retrofits. Each one-time retrofit is recorded in the Retrofitted saved
 * data so it is not repeated.
 */
package dev.selrolix.world;

import com.mojang.serialization.Codec;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwBlocks;
import dev.nookworks.block.EnergyCableBlock;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.pearl.LodePearlItem;
import dev.nookworks.recycling.RecyclerBlock;
import dev.nookworks.registry.ModBlocks;
import dev.nookworks.registry.ModItems;
import dev.nookworks.registry.ModRecycling;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

// The refuge below a district's institute: its box, its bulkhead hull, the note and pearls left
// in it and its workshop, with retrofits for refuges placed before these existed.
@EventBusSubscriber(modid = "selrolix")
public final class Refuge {
    /** The refuge's box in the deep template's coordinates. */
    public static final BoundingBox LOCAL = new BoundingBox(8, -7, 37, 56, 8, 62);

    /**
     * Cache of world boxes, keyed by seed and district. Districts whose lot or template could not
     * be found are stored as NONE, and stay stored, so the lookup is not repeated for them.
     */
    private static final Map<Long, BoundingBox> PLACED = new ConcurrentHashMap<>();
    /**
     * Sentinel for "no refuge", because ConcurrentHashMap cannot hold null values. It is compared
     * by identity in box(), so no real box can be mistaken for it even if its corners match.
     */
    private static final BoundingBox NONE = new BoundingBox(0, 0, 0, 0, 0, 0);

    /** The hull in template coordinates, as space-separated runs `y,z,xLo,xHi`. */
    static final String HULL =
        // floor
        "0,39,7,57 0,40,7,57 0,41,7,57 0,42,7,57 0,43,7,57 0,44,7,57 0,45,7,57 0,46,7,57 0,47,7,57 0,48,7,57 0,49,7,57 0,50,7,57 0,51,7,57 0,52,7,57 0,53,7,57 0,54,7,57 0,55,7,57 0,56,7,57 0,57,7,57 0,58,7,57 0,59,7,57 0,60,7,57 0,61,7,57 0,62,7,57 0,63,7,57 "
        // y=1
        + "1,35,36,39 1,36,36,39 1,37,36,39 1,38,7,57 1,39,6,6 1,39,58,58 1,40,6,6 1,40,58,58 1,41,6,6 1,41,58,58 1,42,6,6 1,42,58,58 1,43,6,6 1,43,58,58 1,44,6,6 1,44,58,58 1,45,6,6 1,45,58,58 1,46,6,6 1,46,58,58 1,47,6,6 1,47,58,58 1,48,6,6 1,48,58,58 1,49,6,6 1,49,58,58 1,50,6,6 1,50,58,58 1,51,6,6 1,51,58,58 1,52,6,6 1,52,58,58 1,53,6,6 1,53,58,58 1,54,6,6 1,54,58,58 1,55,6,6 1,55,58,58 1,56,6,6 1,56,58,58 1,57,6,6 1,57,58,58 1,58,6,6 1,58,58,58 1,59,6,6 1,59,58,58 1,60,6,6 1,60,58,58 1,61,6,6 1,61,58,58 1,62,6,6 1,62,58,58 1,63,6,6 1,63,58,58 1,64,7,57 "
        // y=2
        + "2,35,36,36 2,35,39,39 2,36,36,36 2,36,39,39 2,37,36,36 2,37,39,39 2,38,7,36 2,38,39,57 2,39,6,6 2,39,58,58 2,40,6,6 2,40,58,58 2,41,6,6 2,41,58,58 2,42,6,6 2,42,58,58 2,43,6,6 2,43,58,58 2,44,6,6 2,44,58,58 2,45,6,6 2,45,58,58 2,46,6,6 2,46,58,58 2,47,6,6 2,47,58,58 2,48,6,6 2,48,58,58 2,49,6,6 2,49,58,58 2,50,6,6 2,50,58,58 2,51,6,6 2,51,58,58 2,52,6,6 2,52,58,58 2,53,6,6 2,53,58,58 2,54,6,6 2,54,58,58 2,55,6,6 2,55,58,58 2,56,6,6 2,56,58,58 2,57,6,6 2,57,58,58 2,58,6,6 2,58,58,58 2,59,6,6 2,59,58,58 2,60,6,6 2,60,58,58 2,61,6,6 2,61,58,58 2,62,6,6 2,62,58,58 2,63,6,6 2,63,58,58 2,64,7,57 "
        // y=3
        + "3,35,36,36 3,35,39,39 3,36,36,36 3,36,39,39 3,37,36,36 3,37,39,39 3,38,7,36 3,38,39,57 3,39,6,6 3,39,58,58 3,40,6,6 3,40,58,58 3,41,6,6 3,41,58,58 3,42,6,6 3,42,58,58 3,43,6,6 3,43,58,58 3,44,6,6 3,44,58,58 3,45,6,6 3,45,58,58 3,46,6,6 3,46,58,58 3,47,6,6 3,47,58,58 3,48,6,6 3,48,58,58 3,49,6,6 3,49,58,58 3,50,6,6 3,50,58,58 3,51,6,6 3,51,58,58 3,52,6,6 3,52,58,58 3,53,6,6 3,53,58,58 3,54,6,6 3,54,58,58 3,55,6,6 3,55,58,58 3,56,6,6 3,56,58,58 3,57,6,6 3,57,58,58 3,58,6,6 3,58,58,58 3,59,6,6 3,59,58,58 3,60,6,6 3,60,58,58 3,61,6,6 3,61,58,58 3,62,6,6 3,62,58,58 3,63,6,6 3,63,58,58 3,64,7,57 "
        // y=4
        + "4,35,36,36 4,35,39,39 4,36,36,36 4,36,39,39 4,37,36,36 4,37,39,39 4,38,7,36 4,38,39,57 4,39,6,6 4,39,58,58 4,40,6,6 4,40,58,58 4,41,6,6 4,41,58,58 4,42,6,6 4,42,58,58 4,43,6,6 4,43,58,58 4,44,6,6 4,44,58,58 4,45,6,6 4,45,58,58 4,46,6,6 4,46,58,58 4,47,6,6 4,47,58,58 4,48,6,6 4,48,58,58 4,49,6,6 4,49,58,58 4,50,6,6 4,50,58,58 4,51,6,6 4,51,58,58 4,52,6,6 4,52,58,58 4,53,6,6 4,53,58,58 4,54,6,6 4,54,58,58 4,55,6,6 4,55,58,58 4,56,6,6 4,56,58,58 4,57,6,6 4,57,58,58 4,58,6,6 4,58,58,58 4,59,6,6 4,59,58,58 4,60,6,6 4,60,58,58 4,61,6,6 4,61,58,58 4,62,6,6 4,62,58,58 4,63,6,6 4,63,58,58 4,64,7,57 "
        // y=5
        + "5,35,36,39 5,36,36,39 5,37,36,39 5,38,7,57 5,39,6,6 5,39,58,58 5,40,6,6 5,40,58,58 5,41,6,6 5,41,58,58 5,42,6,6 5,42,58,58 5,43,6,6 5,43,58,58 5,44,6,6 5,44,58,58 5,45,6,6 5,45,58,58 5,46,6,6 5,46,58,58 5,47,6,6 5,47,58,58 5,48,6,6 5,48,58,58 5,49,6,6 5,49,58,58 5,50,6,6 5,50,58,58 5,51,6,6 5,51,58,58 5,52,6,6 5,52,58,58 5,53,6,6 5,53,58,58 5,54,6,6 5,54,58,58 5,55,6,6 5,55,58,58 5,56,6,6 5,56,58,58 5,57,6,6 5,57,58,58 5,58,6,6 5,58,58,58 5,59,6,6 5,59,58,58 5,60,6,6 5,60,58,58 5,61,6,6 5,61,58,58 5,62,6,6 5,62,58,58 5,63,6,6 5,63,58,58 5,64,7,57 "
        // y=6
        + "6,38,7,57 6,39,6,6 6,39,58,58 6,40,6,6 6,40,58,58 6,41,6,6 6,41,58,58 6,42,6,6 6,42,58,58 6,43,6,6 6,43,58,58 6,44,6,6 6,44,58,58 6,45,6,6 6,45,58,58 6,46,6,6 6,46,58,58 6,47,6,6 6,47,58,58 6,48,6,6 6,48,58,58 6,49,6,6 6,49,58,58 6,50,6,6 6,50,58,58 6,51,6,6 6,51,58,58 6,52,6,6 6,52,58,58 6,53,6,6 6,53,58,58 6,54,6,6 6,54,58,58 6,55,6,6 6,55,58,58 6,56,6,6 6,56,58,58 6,57,6,6 6,57,58,58 6,58,6,6 6,58,58,58 6,59,6,6 6,59,58,58 6,60,6,6 6,60,58,58 6,61,6,6 6,61,58,58 6,62,6,6 6,62,58,58 6,63,6,6 6,63,58,58 6,64,7,57 "
        // y=7
        + "7,38,7,57 7,39,6,6 7,39,58,58 7,40,6,6 7,40,58,58 7,41,6,6 7,41,58,58 7,42,6,6 7,42,58,58 7,43,6,6 7,43,58,58 7,44,6,6 7,44,58,58 7,45,6,6 7,45,58,58 7,46,6,6 7,46,58,58 7,47,6,6 7,47,58,58 7,48,6,6 7,48,58,58 7,49,6,6 7,49,58,58 7,50,6,6 7,50,58,58 7,51,6,6 7,51,58,58 7,52,6,6 7,52,58,58 7,53,6,6 7,53,58,58 7,54,6,6 7,54,58,58 7,55,6,6 7,55,58,58 7,56,6,6 7,56,58,58 7,57,6,6 7,57,58,58 7,58,6,6 7,58,58,58 7,59,6,6 7,59,58,58 7,60,6,6 7,60,58,58 7,61,6,6 7,61,58,58 7,62,6,6 7,62,58,58 7,63,6,6 7,63,58,58 7,64,7,57 "
        // y=8
        + "8,38,7,57 8,39,6,6 8,39,17,28 8,39,31,33 8,39,35,35 8,39,37,39 8,39,41,44 8,39,46,46 8,39,58,58 8,40,6,6 8,40,58,58 8,41,6,6 8,41,58,58 8,42,6,6 8,42,58,58 8,43,6,6 8,43,58,58 8,44,6,6 8,44,58,58 8,45,6,6 8,45,58,58 8,46,6,6 8,46,58,58 8,47,6,6 8,47,58,58 8,48,6,6 8,48,58,58 8,49,6,6 8,49,58,58 8,50,6,6 8,50,58,58 8,51,6,6 8,51,58,58 8,52,6,6 8,52,58,58 8,53,6,6 8,53,58,58 8,54,6,6 8,54,58,58 8,55,6,6 8,55,58,58 8,56,6,6 8,56,58,58 8,57,6,6 8,57,58,58 8,58,6,6 8,58,58,58 8,59,6,6 8,59,58,58 8,60,6,6 8,60,58,58 8,61,6,6 8,61,58,58 8,62,6,6 8,62,58,58 8,63,6,6 8,63,58,58 8,64,7,57 "
        // y=9
        + "9,39,7,16 9,39,29,30 9,39,34,34 9,39,36,36 9,39,40,40 9,39,45,45 9,39,47,57 9,40,7,57 9,41,7,57 9,42,7,57 9,43,7,57 9,44,7,57 9,45,7,57 9,46,7,57 9,47,7,57 9,48,7,57 9,49,7,57 9,50,7,57 9,51,7,57 9,52,7,57 9,53,7,57 9,54,7,57 9,55,7,57 9,56,7,57 9,57,7,57 9,58,7,57 9,59,7,57 9,60,7,57 9,61,7,57 9,62,7,57 9,63,7,57 ";

    /** Whether the position lies in a refuge; only ever in a fallen world. */
    public static boolean inside(LevelReader level, BlockPos pos) {
        // Accepts a live ServerLevel, or a generation accessor that can give one. Any other reader
        // yields null, and the method answers false.
        ServerLevel server = level instanceof ServerLevel direct ? direct
            : level instanceof ServerLevelAccessor accessor ? accessor.getLevel() : null;
        // This gate means refuges only count in levels that SelroLix.fallen accepts. Every caller
        // of inside() therefore gets false elsewhere.
        if (!(server != null && SelroLix.fallen(server))) return false;
        // Districts are 80-block squares, found with floorDiv so negative coordinates round down.
        // For example, x = -1 gives district -1, not 0, and x = 159 gives 1.
        BoundingBox box = box(server, Math.floorDiv(pos.getX(), 80),
            Math.floorDiv(pos.getZ(), 80));
        // The box is null when the district has no institute. It can also be null when its lot or
        // template was missing.
        return box != null && box.isInside(pos);
    }

    /** Inside a refuge, or near a sanctuary. */
    public static boolean guarded(LevelReader level, BlockPos pos) {
        // Either test is enough. A position in a refuge counts as guarded even if no sanctuary is
        // near, and the reverse also holds.
        return inside(level, pos) || Sanctuary.near(level, pos);
    }

    /** The refuge's box in its district, null where the district has no institute. */
    public static @Nullable BoundingBox box(ServerLevel level, int bx, int bz) {
        // The seed feeds both the institute test and the cache key, so boxes from different worlds
        // on the same server never mix.
        long seed = level.getSeed();
        // Checked before the cache, so districts without an institute never add an entry to
        // PLACED.
        if (!Institute.at(seed, bx, bz)) return null;
        // The key is seed*31 plus a packed district: bx in the high 32 bits, bz masked into the
        // low 32 bits. For example, bx=1 and bz=2 pack to 0x1_0000_0002 before the seed term is
        // added.
        BoundingBox box = PLACED.computeIfAbsent(seed * 31 + ((long) bx << 32 ^ (bz & 0xffffffffL)), k -> {
            // Takes the first lot of the district whose building is the institute. onTick and
            // sealOld repeat this same search.
            Town.Lot lot = Town.lots(seed, bx, bz).stream()
                .filter(candidate -> candidate.building().map(Town.INSTITUTE::equals).orElse(false))
                .findFirst().orElse(null);
            StructureTemplate deep = level.getServer().getStructureTemplateManager()
                .get(Town.INSTITUTE_DEEP).orElse(null);
            // A missing lot or template is cached as NONE, so box() returns null for this district
            // from then on.
            if (lot == null || deep == null) return NONE;
            // The world position the deep template is placed from. The template's coordinates are
            // offset from here after being rotated and mirrored.
            BlockPos under = Town.deepOrigin(lot, deep);
            StructurePlaceSettings settings = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
            // Both corners go through the same rotation and mirror as the template. For example, a
            // 180° turn maps (8,-7,37) to (-8,-7,-37) before the offset is added.
            BlockPos lowCorner = StructureTemplate.calculateRelativePosition(settings,
                new BlockPos(LOCAL.minX(), LOCAL.minY(), LOCAL.minZ())).offset(under);
            BlockPos hiCorner = StructureTemplate.calculateRelativePosition(settings,
                new BlockPos(LOCAL.maxX(), LOCAL.maxY(), LOCAL.maxZ())).offset(under);
            // fromCorners takes the minimum and maximum on each axis. This matters because
            // rotating can swap which corner is lower. In the 180° example the transformed "low"
            // corner has the larger x and z.
            return BoundingBox.fromCorners(lowCorner, hiCorner);
        });
        // Turns the cached sentinel back into null for callers.
        return box == NONE ? null : box;
    }

    /** The hull drawn as bulkheads over every non-air block of it inside the box. */
    public static void hull(LevelAccessor level, BlockPos under, StructurePlaceSettings settings,
                             BoundingBox box) {
        // Each run in HULL reads as y, z and an inclusive x range. For example, "1,39,6,6" is the
        // single block x=6, y=1, z=39, and "0,39,7,57" is 51 blocks along x.
        BlockState bulkhead = ZwBlocks.BULKHEAD.get().defaultBlockState();
        // trim() drops the trailing space of the string, so split does not give a last empty run
        // that parseInt would reject.
        for (String run : HULL.trim().split(" ")) {
            String[] parts = run.split(",");
            int y = Integer.parseInt(parts[0]);
            int z = Integer.parseInt(parts[1]);
            // The upper bound is parsed again on each pass. The range is inclusive, so a run with
            // xLo equal to xHi still places one block.
            for (int x = Integer.parseInt(parts[2]); x <= Integer.parseInt(parts[3]); x++) {
                // Template positions are turned and offset exactly as in box(), so the hull lines
                // up with the placed refuge.
                BlockPos at = StructureTemplate.calculateRelativePosition(settings, new BlockPos(x, y, z)).offset(under);
                // Only existing solid blocks become bulkheads. Air is left open, so the hull turns
                // walls into bulkheads without filling doorways or rooms. Blocks outside the box
                // are skipped; sealOld passes an infinite box to draw the whole hull at once.
                if (box.isInside(at) && !level.getBlockState(at).isAir())
                    level.setBlock(at, bulkhead, Block.UPDATE_CLIENTS);
            }
        }
    }

    // Template positions of the note's lectern, the pearl chest and the candle barrel.
    static final BlockPos NOTE = new BlockPos(21, 2, 60);
    /**
     * Next to the note, one block over in template x. A chest is expected here from the template;
     * leftBehind only fills it and does not create it.
     */
    static final BlockPos PEARLS = new BlockPos(22, 2, 60);
    /**
     * The candle barrel sits one block the other way from the note, at template x 20.
     */
    static final BlockPos CANDLES = new BlockPos(20, 2, 60);
    /**
     * Size of the pearl stack put into the chest at generation.
     */
    public static final int LEFT = 3;
    /** Ticks before a chest's pearl is restocked, kept per chest. */
    public static final long REFILL = 24_000;
    /** How near the refuge a player must be for its hull to be sealed. */
    static final int SEAL_FROM = 48;

    /** Sets the note on a lectern with candles beside it, and stocks the chest with pearls to
     *  the ascent's lodestone and the preparation notes. */
    public static void leftBehind(WorldGenLevel level, BlockPos under, StructurePlaceSettings settings,
                                   BoundingBox box) {
        // Both positions are placed with the same settings as the template, so the lectern and
        // chest land where the template's layout has them.
        BlockPos note = StructureTemplate.calculateRelativePosition(settings, NOTE).offset(under);
        BlockPos chest = StructureTemplate.calculateRelativePosition(settings, PEARLS).offset(under);
        if (box.isInside(note)) {
            // North is mirrored first and then rotated, matching how the positions are
            // transformed, so the lectern faces the same way within the room in every placement.
            Direction facing = settings.getRotation().rotate(
                settings.getMirror().mirror(Direction.NORTH));
            level.setBlock(note, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, facing)
                .setValue(LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
            // The book goes in only if a lectern block entity exists at that point.
            if (level.getBlockEntity(note) instanceof LecternBlockEntity lectern)
                lectern.setBook(note());
            // The barrel and its three lit candles go in only when both the barrel spot and the
            // block above it are air, so nothing the template placed there is overwritten.
            BlockPos stand = StructureTemplate.calculateRelativePosition(settings, CANDLES).offset(under);
            if (box.isInside(stand) && level.getBlockState(stand).isAir()
                && level.getBlockState(stand.above()).isAir()) {
                level.setBlock(stand, Blocks.BARREL.defaultBlockState()
                    .setValue(BarrelBlock.FACING, Direction.UP), Block.UPDATE_CLIENTS);
                level.setBlock(stand.above(), Blocks.CANDLE.defaultBlockState()
                    .setValue(CandleBlock.CANDLES, 3).setValue(CandleBlock.LIT, true), Block.UPDATE_CLIENTS);
            }
        }
        // Only a chest the template already placed is stocked. If the chest lies outside the box
        // or is missing, the chest part is skipped.
        if (box.isInside(chest) && level.getBlockEntity(chest) instanceof ChestBlockEntity stash) {
            // The pearls are bound to the ascent site's lodestone in the IfWorld dimension,
            // derived from the seed alone.
            Ascent.Site site = Ascent.site(level.getSeed());
            // Slot 13 if free, else the first free slot from the start.
            int slot = 13;
            // If slot 13 is taken, the loop walks i from 0 and stops at the first empty slot. For
            // example, with slots 13 and 0 full and 1 empty, slot ends as 1. In a full chest it
            // ends on the last slot, which is not empty, so no pearls are added.
            for (int i = 0; i < stash.getContainerSize() && !stash.getItem(slot).isEmpty(); i++)
                slot = i;
            // Checked again because the search above can end on a full slot.
            if (stash.getItem(slot).isEmpty()) {
                stash.setItem(slot, LodePearlItem.bound(GlobalPos.of(IfWorld.KEY, site.lodestone()))
                    .copyWithCount(LEFT));
                stash.setChanged();
            }
            // After the pearls, one preparation book goes into the first empty slot, and the
            // method returns at once so only one book is placed.
            for (int i = 0; i < stash.getContainerSize(); i++) {
                if (stash.getItem(i).isEmpty()) {
                    stash.setItem(i, Notes.book(Notes.PREPARATION));
                    stash.setChanged();
                    return;
                }
            }
        }
    }


    /** Restocks the refuge's chest with a pearl to the ascent's lodestone, at most once per
     *  REFILL, unless the player or the chest already holds one. */
    static void wayOn(ServerPlayer player, ServerLevel level, BlockPos at) {
        // The same bound target as the generated pearls. The predicate below matches only lode
        // pearls pointing at this exact lodestone, not pearls bound elsewhere.
        GlobalPos to = GlobalPos.of(IfWorld.KEY, Ascent.site(level.getSeed()).lodestone());
        Predicate<ItemStack> pearl = stack -> stack.is(ModItems.LODE_PEARL.get())
            && LodePearlItem.lodestone(stack).map(to::equals).orElse(false);
        // A player already carrying a matching pearl gets no restock.
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            if (pearl.test(player.getInventory().getItem(i))) return;
        // Unloaded chunks are skipped rather than loaded by the block reads below.
        if (!level.isLoaded(at)) return;
        // A chest that has been broken is put back as an empty chest before it is checked.
        if (level.getBlockState(at).isAir()) level.setBlock(at, Blocks.CHEST.defaultBlockState(), Block.UPDATE_ALL);
        if (!(level.getBlockEntity(at) instanceof ChestBlockEntity stash)) return;
        // Records the first empty slot while scanning. Any matching pearl already in the chest
        // stops the method before a slot is used.
        int free = -1;
        for (int i = 0; i < stash.getContainerSize(); i++) {
            if (pearl.test(stash.getItem(i))) return;
            if (free < 0 && stash.getItem(i).isEmpty()) free = i;
        }
        long now = level.getGameTime();
        // With no timestamp yet, the default is half of Long.MIN_VALUE. The subtraction then stays
        // in range: at game time 0 it is about 4.6e18, which passes the REFILL test. With
        // Long.MIN_VALUE itself, 0 minus it would overflow to a negative number.
        long last = stash.getPersistentData().getLongOr("selrolix_refilled", Long.MIN_VALUE / 2);
        // A full chest gets nothing, and its timestamp stays, so it can be restocked as soon as a
        // slot is freed. The timestamp lives in the chest's own persistent data, which makes the
        // wait per chest.
        if (free >= 0 && now - last >= REFILL) {
            stash.setItem(free, LodePearlItem.bound(to));
            stash.getPersistentData().putLong("selrolix_refilled", now);
            stash.setChanged();
            SelroLix.LOGGER.info("The refuge's chest at {} has a Lode Pearl to the second institute again", at);
        }
    }

    /** Restores the lodestones at the ascent site and at three tower decks once a player is
     *  within 48 blocks of one and nobody stands on it. */
    static void standing(ServerPlayer player) {
        // The ascent site lodestone plus one lodestone on each of the three tower decks, four in
        // all.
        ServerLevel level = player.level();
        Ascent.Site site = Ascent.site(level.getSeed());
        List<BlockPos> stones = new ArrayList<>(List.of(site.lodestone()));
        for (int deck : new int[]{Tower.R1, Tower.R2, Tower.R3}) stones.add(Tower.lodestone(site, deck));
        for (BlockPos stone : stones) {
            // Squared distances avoid a square root: 48 * 48 = 2304. Stones in unloaded chunks,
            // stones already in place and stones with a player within 1.5 blocks of their block
            // are left alone.
            if (player.distanceToSqr(Vec3.atCenterOf(stone)) < 48 * 48 && level.isLoaded(stone)
                && !level.getBlockState(stone).is(Blocks.LODESTONE)
                && level.getEntitiesOfClass(Player.class, new AABB(stone).inflate(1.5)).isEmpty())
                level.setBlock(stone, Blocks.LODESTONE.defaultBlockState(), Block.UPDATE_ALL);
        }
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        // Runs on each player's own tickCount, so the checks fall every 100 ticks per player
        // rather than in step for all players.
        if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 100 != 0) return;
        // These retrofits run on every 100th tick, wherever the player is. Only the lodestone
        // check is limited to fallen levels here; the rest limit themselves or not inside their
        // own code.
        sealOld(player);
        RefugeRooms.retrofit(player);
        RefugeRooms.watch(player);
        SkyBase.refit(player);
        if (SelroLix.fallen(player.level())) standing(player);
        // The pearl restock and the note retrofit below need the player to stand in the refuge
        // itself.
        if (!inside(player.level(), player.blockPosition())) return;
        ServerLevel level = player.level();
        int bx = Math.floorDiv(player.getBlockX(), 80);
        int bz = Math.floorDiv(player.getBlockZ(), 80);
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
            .filter(candidate -> candidate.building().map(Town.INSTITUTE::equals).orElse(false))
            .findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager()
            .get(Town.INSTITUTE_DEEP).orElse(null);
        if (lot == null || deep == null) return;
        BlockPos under = Town.deepOrigin(lot, deep);
        StructurePlaceSettings settings = new StructurePlaceSettings()
            .setRotation(lot.rotation()).setMirror(lot.mirror());
        // The restock runs on each check while the player is inside, before and apart from the
        // one-time note check.
        wayOn(player, level, StructureTemplate
            .calculateRelativePosition(settings, PEARLS).offset(under));
        // Created empty on first use and loaded from saves afterwards.
        Retrofitted done = level.getServer().getDataStorage().computeIfAbsent(Retrofitted.TYPE);
        // The key joins the IfWorld number and the district, in the form "number:bx,bz". The hull
        // keys in sealOld carry a "hull:" prefix, so both kinds share the one set.
        String key = IfWorld.get(level.getServer()).number() + ":" + bx + "," + bz;
        if (done.refuges.contains(key)) return;
        BlockPos note = StructureTemplate.calculateRelativePosition(settings, NOTE).offset(under);
        // A lectern already at the note's spot means the refuge has its note. The key is only
        // recorded, so the lectern's book is not replaced.
        if (level.getBlockState(note).is(Blocks.LECTERN)) {
            done.refuges.add(key);
            done.setDirty();
            return;
        }
        // An infinite box, because this is a one-off write into a loaded world and not a clipped
        // generation piece. The chest is stocked only if it still exists.
        leftBehind(level, under, settings, BoundingBox.infinite());
        done.refuges.add(key);
        done.setDirty();
        SelroLix.LOGGER.info("The refuge at {} given its note (made before 0.3)", note);
    }

    /** Sets out the workshop: a row of machines joined by energy cable, a barrel of coal, a
     *  pile of bales and two sheets. */
    public static void workshop(WorldGenLevel level, BlockPos under, StructurePlaceSettings settings,
                                 BoundingBox box) {
        // South in the template, mirrored and rotated with the placement, so the machines face the
        // same way within the room every time.
        Direction south = settings.getRotation().rotate(
            settings.getMirror().mirror(Direction.SOUTH));
        // Thirteen machines set out along template x 34 to 46, at y 2 and z 48, in this order.
        Block[] row = {ModBlocks.GENERATOR.get(), ModBlocks.GENERATOR.get(),
            ModBlocks.ELECTRIC_FURNACE.get(), ModBlocks.ELECTRIC_FURNACE.get(),
            ModBlocks.CRUSHER.get(), ModBlocks.CRUSHER.get(), ModRecycling.COMPRESSOR.get(),
            ModRecycling.COMPRESSOR.get(), ModBlocks.PRINTING_PRESS.get(),
            ModBlocks.REPAIR_BOX.get(), ModRecycling.RECYCLER.get(),
            ModRecycling.RECYCLER.get(), ModBlocks.GENERATOR.get()};
        List<BlockPos> cables = new ArrayList<>();
        // Each machine has its cable one block further along z, at z 49, so cable i lies directly
        // behind machine i.
        for (int i = 0; i < row.length; i++) {
            BlockPos at = StructureTemplate.calculateRelativePosition(
                settings, new BlockPos(34 + i, 2, 48)).offset(under);
            BlockState state = row[i].defaultBlockState();
            // Only blocks that have a horizontal facing get the turned direction. The others keep
            // their default state.
            if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
                state = state.setValue(BlockStateProperties.HORIZONTAL_FACING, south);
            // Only into air inside the box.
            if (box.isInside(at) && level.getBlockState(at).isAir()) {
                level.setBlock(at, state, Block.UPDATE_CLIENTS);
                // The recycler takes its upper half above it.
                if (row[i] instanceof RecyclerBlock && level.getBlockState(at.above()).isAir())
                    level.setBlock(at.above(), state.setValue(
                        RecyclerBlock.HALF, DoubleBlockHalf.UPPER),
                        Block.UPDATE_CLIENTS);
            }
            // A cable behind each machine.
            BlockPos cable = StructureTemplate.calculateRelativePosition(
                settings, new BlockPos(34 + i, 2, 49)).offset(under);
            // Cables, like machines, go only into air inside the box. Only the cables actually
            // placed are listed for joining.
            if (box.isInside(cable) && level.getBlockState(cable).isAir()) {
                level.setBlock(cable, ModBlocks.ENERGY_CABLE.get()
                    .defaultBlockState(), Block.UPDATE_CLIENTS);
                cables.add(cable);
            }
        }
        // Joining happens after every cable and machine is placed. Done during the first loop, a
        // cable would miss neighbours placed after it.
        for (BlockPos cable : cables) {  // connect each cable to its neighbours
            BlockState state = level.getBlockState(cable);
            // All six directions are set each time, so each side is set to true or false rather
            // than left at its default.
            for (Direction d : Direction.values()) {
                BlockState next = level.getBlockState(cable.relative(d));
                // Cables join other cables and the row's machines, the recycler only at its lower half.
                boolean join = next.getBlock() instanceof EnergyCableBlock
                    || (Arrays.asList(row).contains(next.getBlock())
                        && (!(next.getBlock() instanceof RecyclerBlock)
                            || next.getValue(RecyclerBlock.HALF) == DoubleBlockHalf.LOWER));
                state = state.setValue(PipeBlock.PROPERTY_BY_DIRECTION.get(d), join);
            }
            level.setBlock(cable, state, Block.UPDATE_CLIENTS);
        }
        // The coal barrel stands at template x 33, just before the first generator, facing the
        // same way as the machines.
        BlockPos coal = StructureTemplate.calculateRelativePosition(
            settings, new BlockPos(33, 2, 48)).offset(under);
        if (box.isInside(coal) && level.getBlockState(coal).isAir()) {
            level.setBlock(coal, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, south),
                Block.UPDATE_CLIENTS);
            // Four full stacks, 256 coal in all, in slots 0 to 3.
            if (level.getBlockEntity(coal) instanceof BarrelBlockEntity barrel)
                for (int slot = 0; slot < 4; slot++) barrel.setItem(slot, new ItemStack(Items.COAL, 64));
        }
        // A fixed start value, so every refuge gets the same bale layout. h changes on every
        // column of the 3×3 square, even those given no bales.
        long h = 378025L;
        for (int x = 26; x <= 28; x++) for (int z = 48; z <= 50; z++) {
            h = h * 6364136223846793005L + x * 31L + z;
            // Columns on x 26 or z 48 (five of them) are two bales high, the centre (27,49) is
            // one, and the other three are empty, so at most 11 bales are placed.
            int high = (x == 26 || z == 48) ? 2 : (x == 27 && z == 49) ? 1 : 0;
            for (int y = 2; y < 2 + high; y++) {
                BlockPos at = StructureTemplate.calculateRelativePosition(
                    settings, new BlockPos(x, y, z)).offset(under);
                // Each height takes a different shift of the hash, h >> 6 for y 2 and h >> 9 for y
                // 3, so stacked bales are given different values.
                if (box.isInside(at) && level.getBlockState(at).isAir())
                    level.setBlock(at, Props.bale(h >> (y * 3)), Block.UPDATE_CLIENTS);
            }
        }
        // Two sheets at template x 29, z 49 and 50, the column just past the bales. Each takes its
        // own value from z * 7919.
        for (int z = 49; z <= 50; z++) {
            BlockPos at = StructureTemplate.calculateRelativePosition(
                settings, new BlockPos(29, 2, z)).offset(under);
            // East, turned with the placement like the positions.
            Direction east = settings.getRotation().rotate(
                settings.getMirror().mirror(Direction.EAST));
            // Sheets too go only into air inside the box, and are turned with the same
            // mirror-then-rotate as the other facings.
            if (box.isInside(at) && level.getBlockState(at).isAir())
                level.setBlock(at, Props.sheet(z * 7919L, east, east.getAxis(), false),
                    Block.UPDATE_CLIENTS);
        }
    }

    /** Seals a refuge placed before the bulkheads in them, once per refuge, when a player is
     *  near it and the chunks around it are loaded. */
    static void sealOld(ServerPlayer player) {
        ServerLevel level = player.level();
        // Bulkhead sealing applies only in fallen levels, matching where inside() can answer true.
        if (!SelroLix.fallen(level)) return;
        int bx = Math.floorDiv(player.getBlockX(), 80);
        int bz = Math.floorDiv(player.getBlockZ(), 80);
        BoundingBox refuge = box(level, bx, bz);
        // The box grown by SEAL_FROM on every side, height included. A player within 48 blocks of
        // any face triggers the check.
        if (refuge == null || !refuge.inflatedBy(SEAL_FROM).isInside(player.blockPosition())) return;
        Retrofitted done = level.getServer().getDataStorage().computeIfAbsent(Retrofitted.TYPE);
        // The "hull:" prefix keeps sealing separate from the note retrofit, which uses the same
        // set with unprefixed keys.
        String key = "hull:" + IfWorld.get(level.getServer()).number() + ":" + bx + "," + bz;
        BoundingBox within = refuge.inflatedBy(12);
        // The done check comes first, so sealed refuges skip the chunk query. Sealing waits until
        // chunks covering the box plus 12 blocks are all loaded, so the hull writes stay within
        // loaded terrain.
        if (done.refuges.contains(key)
            || !level.hasChunksAt(within.minX(), within.minY(), within.minZ(),
                within.maxX(), within.maxY(), within.maxZ())) return;
        Town.Lot lot = Town.lots(level.getSeed(), bx, bz).stream()
            .filter(candidate -> candidate.building().map(Town.INSTITUTE::equals).orElse(false))
            .findFirst().orElse(null);
        StructureTemplate deep = level.getServer().getStructureTemplateManager()
            .get(Town.INSTITUTE_DEEP).orElse(null);
        if (lot == null || deep == null) return;
        StructurePlaceSettings settings = new StructurePlaceSettings()
            .setRotation(lot.rotation()).setMirror(lot.mirror());
        BlockPos origin = Town.deepOrigin(lot, deep);
        // When RefugeRooms.drawn reports true, the hull is not drawn, but the refuge is still
        // marked as sealed below.
        if (!RefugeRooms.drawn(level, origin, settings))
            hull(level, origin, settings, BoundingBox.infinite());
        // Marked after the attempt whatever drawn() returned, so each refuge is handled at most
        // once per world number and district.
        done.refuges.add(key);
        done.setDirty();
        SelroLix.LOGGER.info("The refuge at {} sealed in bulkheads (made before them)", refuge.getCenter());
    }

    /** Keys of the refuges already given their note or sealed, by world number and district. */
    static final class Retrofitted extends SavedData {
        /**
         * Saved as a plain list of strings and read back into a HashSet, so duplicate entries in a
         * save collapse into one.
         */
        static final Codec<Retrofitted> CODEC = Codec.STRING.listOf()
            .xmap(list -> new Retrofitted(new HashSet<>(list)), r -> List.copyOf(r.refuges));
        /**
         * Saved under the id "refuges_seen". The factory gives an empty set when no save exists
         * yet.
         */
        static final SavedDataType<Retrofitted> TYPE = new SavedDataType<>(
            SelroLix.id("refuges_seen"), () -> new Retrofitted(new HashSet<>()), CODEC);
        /**
         * Changed in place by callers. Each add must be followed by setDirty(), as the callers do,
         * or the change is not saved.
         */
        final Set<String> refuges;

        Retrofitted(Set<String> refuges) { this.refuges = refuges; }
    }

    /** The note left on the refuge's lectern. */
    public static ItemStack note() {
        // A fresh written book each call, so each lectern gets its own stack.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Title "Note", author "?", and one page holding a translatable component. The text
        // follows the reader's language.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
            Filterable.passThrough("Note"), "?", 3, List.of(Filterable.passThrough(
            Component.translatable("book.selrolix.refuge_note"))), true));
        // A translatable custom name, which replaces the book's default name wherever the item is
        // shown.
        book.set(DataComponents.CUSTOM_NAME, Component.translatable("item.selrolix.refuge_note"));
        return book;
    }

    /**
     * Holds only static members and the event handler, so no instances are made.
     */
    private Refuge() {}
}
