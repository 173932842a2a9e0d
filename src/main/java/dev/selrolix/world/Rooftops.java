package dev.selrolix.world;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

import org.jspecify.annotations.Nullable;

/**
 * Abandoned camps on the roofs of town buildings: a cold campfire, a cauldron, barrels,
 * bedding, a banner on a fence post, a diary, and in some of them the keeper's remains.
 *
 * <p>{@link #CAMPS} lists, per building template, where on its roof the camp goes, in the
 * template's own coordinates.
 */
public final class Rooftops {
    /** Percentage of buildings with a camp entry that actually get a camp. */
    public static final int SHARE = 35;
    /**
     * Entries are "building:x,y,z,a,b" separated by spaces. They are keyed by the template path
     * without its "town/" prefix. A malformed entry fails class initialisation.
     */
    static final String CAMPS =
            "m1:55,10,24,3,4 m12:56,12,45,3,4 m14:8,25,10,3,4 m15:25,17,6,3,4 m16:15,27,47,3,4 m17:45,9,20,3,4 m3:13,8,52,3,4 s12:15,19,12,3,4 s19:7,13,4,3,4 s2:25,13,9,3,4 s24:10,8,4,3,4 s25:9,22,19,4,3 s26:22,8,18,3,4 s27:13,9,24,3,4 s28:4,8,22,3,4 xs15:7,23,4,3,4 xs24:1,9,2,3,4 xs25:1,8,1,3,4 ";
    /** Percentage of camps that still have their keeper's remains. */
    public static final int KEPT = 45;
    static final Map<String, int[]> BY_BUILDING = new HashMap<>();
    static {
        // The trim drops the trailing space, and the empty check skips doubled spaces. A repeated
        // building key keeps its last entry.
        for (String camp : CAMPS.trim().split(" ")) {
            if (camp.isEmpty()) continue;
            String[] kv = camp.split(":"), n = kv[1].split(",");
            BY_BUILDING.put(kv[0], new int[] {Integer.parseInt(n[0]), Integer.parseInt(n[1]),
                    Integer.parseInt(n[2]), Integer.parseInt(n[3]), Integer.parseInt(n[4])});
        }
    }

    /**
     * @return the camp's local x, floor y, z and its two spans, or null if this lot has no
     * camp
     */
    public static int @Nullable [] camp(Town.Lot lot) {
        // Only templates under "town/" can have a camp. substring(5) strips that prefix so the
        // path matches the keys.
        int[] camp = lot.building()
                .map(id -> id.getPath().startsWith("town/") ? BY_BUILDING.get(id.getPath().substring(5)) : null)
                .orElse(null);
        // Salt 172 keeps this choice apart from the layout hash in draw. The lot seed alone
        // decides it, so camp, where, standing and draw always agree. With SHARE 35, hash values 0
        // to 34 out of 100 pass.
        return camp != null
                && Math.floorMod(Town.hash(lot.seed(), 0, 0, 172), 100) < Rooftops.SHARE ? camp : null;
    }

    public static @Nullable BlockPos where(ServerLevel level, Town.Lot lot) {
        int[] c = camp(lot);
        StructureTemplate template = lot.building()
                .flatMap(id -> level.getServer().getStructureTemplateManager().get(id)).orElse(null);
        if (c == null || template == null) return null;
        StructurePlaceSettings s = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
        // A null level is fine here because at never reads the level.
        return new Camp(null, Town.placedAt(lot, template), s, BoundingBox.infinite(), c).at(1, 1);
    }

    /** @return the camp's middle, but only while its campfire is still there, else null. */
    public static @Nullable BlockPos standing(ServerLevel level, Town.Lot lot) {
        int[] c = camp(lot);
        StructureTemplate template = lot.building()
                .flatMap(id -> level.getServer().getStructureTemplateManager().get(id)).orElse(null);
        if (c == null || template == null) return null;
        StructurePlaceSettings s = new StructurePlaceSettings()
                .setRotation(lot.rotation()).setMirror(lot.mirror());
        Camp camp = new Camp(null, Town.placedAt(lot, template), s, BoundingBox.infinite(), c);
        // The campfire sits at (0, 0). Once it is gone this returns null even though the lot still
        // has a camp.
        return level.getBlockState(camp.at(0, 0)).is(Blocks.CAMPFIRE) ? camp.at(1, 1) : null;
    }

    /**
     * Lays the camp over a building's roof, at the same origin and settings the building was
     * placed with.
     */
    static void draw(WorldGenLevel level, Town.Lot lot, BlockPos origin,
                       StructurePlaceSettings settings, BoundingBox box, boolean whole) {
        int[] c = camp(lot);
        // Nothing is drawn unless whole is true, even on a lot whose camp where and standing still
        // report.
        if (c == null || !whole) return;
        // Each feature reads its own bits of h: bit 0 the cauldron level, bits 9 to 12 the banner
        // turn, bit 13 the supplies barrel, and h >> 17 the keeper roll.
        long h = Town.hash(lot.seed(), 1, 1, 173);
        RandomSource random = RandomSource.create(h);
        Camp camp = new Camp(level, origin, settings, box, c);

        // A cold campfire, a part-filled cauldron and a food barrel.
        camp.put(0, 0, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, false));
        // This gives a water level of 1 or 2.
        camp.put(1, 0, Blocks.WATER_CAULDRON.defaultBlockState()
                .setValue(BlockStateProperties.LEVEL_CAULDRON, 1 + (int) Math.floorMod(h, 2)));
        camp.container(2, 0, "food", h >> 3);

        // Bedding: two carpets.
        camp.put(0, 1, Blocks.CARPET.white().defaultBlockState());
        camp.put(0, 2, Blocks.CARPET.lightGray().defaultBlockState());

        // A fence post with a banner on top, turned by the seed.
        for (int k = 0; k < 2; k++) camp.put(0, 3, k, Blocks.SPRUCE_FENCE.defaultBlockState());
        camp.put(0, 3, 2, Blocks.BANNER.white().defaultBlockState()
                .setValue(BlockStateProperties.ROTATION_16, (int) Math.floorMod(h >> 9, 16)));

        // A diary on the roof, and in half the camps a barrel of supplies.
        BlockPos book = camp.at(2, 2);
        // The diary goes through Props.pile rather than Camp.put, so the box and air checks are
        // repeated here.
        if (box.isInside(book) && level.getBlockState(book).isAir())
            Props.pile(level, box, book, 1, random.nextFloat() * 360, random,
                    () -> Diaries.book(random));
        if (Math.floorMod(h >> 13, 2) == 0) camp.container(2, 3, "supplies", h >> 15);

        // Some camps still have their keeper's remains.
        BlockPos keeper = camp.at(2, 1);
        // With KEPT 45, rolls 0 to 44 of 100 keep remains. They face north turned by the template
        // rotation; mirroring is not applied.
        if (Math.floorMod(h >> 17, 100) < Rooftops.KEPT && box.isInside(keeper)
                && level.getBlockState(keeper).isAir())
            Markers.remains(level, keeper, settings.getRotation().rotate(Direction.NORTH),
                    RandomSource.create(h ^ 0x700fL));
    }

    /** The camp's own frame on the roof. Positions outside the box or not air are left
     *  alone. */
    private record Camp(WorldGenLevel level, BlockPos origin, StructurePlaceSettings settings,
            BoundingBox box, int[] c) {
        BlockPos at(int i, int j) { return at(i, j, 0); }
        BlockPos at(int i, int j, int up) {
            // A fourth number of 3 puts i along x and j along z; any other value swaps them.
            boolean alongZ = c[3] == 3;
            // Floor y plus one is the layer above the roof. For m1 (55,10,24,3,4), at(1, 1) is
            // local (56, 11, 25) and at(2, 0) is (57, 11, 24).
            BlockPos local = new BlockPos(
                    c[0] + (alongZ ? i : j), c[1] + 1 + up, c[2] + (alongZ ? j : i));
            // This uses the same rotation, mirror and origin the template was placed with.
            return StructureTemplate.calculateRelativePosition(settings, local).offset(origin);
        }
        void put(int i, int j, BlockState state) { put(i, j, 0, state); }
        void put(int i, int j, int up, BlockState state) {
            BlockPos at = at(i, j, up);
            // Template blocks are never overwritten, and nothing is written outside the box.
            if (!box.isInside(at) || !level.getBlockState(at).isAir()) return;
            // This only notifies clients and makes no neighbour updates.
            level.setBlock(at, state, Block.UPDATE_CLIENTS);
        }
        void container(int i, int j, String loot, long seed) {
            BlockPos at = at(i, j);
            if (!box.isInside(at) || !level.getBlockState(at).isAir()) return;
            Tower.container(level, box, at.getX(), at.getY(), at.getZ(),
                    Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP),
                    loot, seed);
        }
    }

    private Rooftops() {}
}
