package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.selrolix.mixin.StructureTemplateAccessor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

import org.jspecify.annotations.Nullable;

/**
 * The town plan, all pure functions of the seed: avenues on the lines between the 80-block
 * cells, the lots inside each cell, the ground height, and the drawing of each chunk from it.
 */
public final class Town {
    private Town() {}

    /** The institute over a refuge, and the deep template of the refuge under it. */
    public static final Identifier INSTITUTE = SelroLix.id("institute");
    public static final Identifier INSTITUTE_DEEP = SelroLix.id("institute_deep");

    /** The ground height of flat country, the surface block's y. */
    static final int BASE = 64;
    /** Where the lots of a cell start, in from its west and north line, and how far they reach. */
    static final int INSET = 7, INNER = 66;
    /** How far below the institute's floor the deep template's origin lies. */
    static final int DEEP = 14;

    public enum Use { BUILDING, FIELD, YARD, RUBBLE }

    /** What a column is: lot ground, an avenue, or an alley between lots. */
    public enum Ground { LOT, STREET, ALLEY }

    /** A square lot: its corner (y is its floor, the ground its building stands on), its use, and
     *  the building turned so its door faces {@code front}. */
    public record Lot(long seed, BlockPos corner, int size, Use use, Optional<Identifier> building,
                      Rotation rotation, Mirror mirror, Direction front) {
        public boolean covers(int x, int z) {
            return x >= corner.getX() && x < corner.getX() + size && z >= corner.getZ() && z < corner.getZ() + size;
        }

        public BoundingBox footprint() {
            return new BoundingBox(corner.getX(), corner.getY(), corner.getZ(),
                    corner.getX() + size - 1, corner.getY(), corner.getZ() + size - 1);
        }

        /** A lot whose building is turned so its entrance faces {@code front}. Vanilla templates
         *  have their door where {@link Vanilla#entrance} says, the town's own on the south. */
        public static Lot facing(BlockPos corner, int size, Use use, Optional<Identifier> building, long seed,
                                 Direction front) {
            Direction door = building.filter(Vanilla::is).map(Vanilla::entrance).orElse(Direction.SOUTH);
            Rotation turn = Rotation.NONE;
            for (Rotation r : Rotation.values()) if (r.rotate(door) == front) turn = r;
            return new Lot(seed, corner, size, use, building, turn, Mirror.NONE, front);
        }
    }

    /** The ground of 18 by 18 columns from (x0, z0); index a is column x0 + a. {@code top} is the
     *  surface block's y, {@code water} the water level (0 for none). */
    public record Plan(long seed, int x0, int z0, Ground[][] kind, int[][] top, int[][] water,
                       boolean[][] built, boolean[][] paved, List<Lot> lots) {}

    /** A cell's lots and its alley: 0 none, 1 running north-south, 2 east-west. */
    private record Cell(List<Lot> lots, int alley) {}

    private record Key(long seed, int bx, int bz) {}

    private static final Map<Key, Cell> CELLS = new ConcurrentHashMap<>();

    /** Drops the cached lots, so building lists changed by {@link Buildings} are picked from. */
    public static void forget() {
        CELLS.clear();
    }

    // ---- Hash and noise ----

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** A well-mixed 64-bit hash of a seed, two coordinates and a salt. */
    public static long hash(long seed, long x, long z, long salt) {
        long h = mix(seed ^ salt * 0x9E3779B97F4A7C15L);
        h = mix(h + x * 0xC2B2AE3D27D4EB4FL);
        return mix(h + z * 0x165667B19E3779F9L);
    }

    private static double unit(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Smooth value noise in [0, 1), its features about {@code scale} blocks wide. */
    public static double noise(long seed, int x, int z, double scale, long salt) {
        double gx = x / scale, gz = z / scale;
        long ix = (long) Math.floor(gx), iz = (long) Math.floor(gz);
        double fx = gx - ix, fz = gz - iz;
        fx = fx * fx * (3 - 2 * fx);
        fz = fz * fz * (3 - 2 * fz);
        double a = unit(hash(seed, ix, iz, salt)), b = unit(hash(seed, ix + 1, iz, salt));
        double c = unit(hash(seed, ix, iz + 1, salt)), d = unit(hash(seed, ix + 1, iz + 1, salt));
        double top = a + (b - a) * fx, bottom = c + (d - c) * fx;
        return Math.min(0.9999999999, top + (bottom - top) * fz);
    }

    // ---- Heights ----

    /** The ground before a sea or peak shapes it: the hills alone. */
    public static double groundBefore(long seed, int x, int z) {
        return BASE + Terrain.hills(seed, x, z);
    }

    /** The ground's height: hills and peaks, sunk where a sea lies. */
    public static double height(long seed, int x, int z) {
        double h = BASE + Terrain.lift(seed, x, z);
        Terrain.Sea sea = Terrain.sea(seed, x, z);
        return sea == null ? h : sea.shape(x, z, h);
    }

    /** The height of an avenue's paving: the ground it runs over. */
    public static double streetHeight(long seed, int x, int z) {
        return height(seed, x, z);
    }

    // ---- Avenues ----

    /** Whether the avenue line runs through as a main avenue, wide and with carts. */
    public static boolean through(long seed, boolean northSouth, int line) {
        return line == 0 || Math.floorMod(hash(seed, line, northSouth ? 1 : 0, 60), 4) == 0;
    }

    /** The avenue's extent across its line at a position along it, as {start, end}: it wanders
     *  one block either way and stays within five of the line. */
    public static int[] band(long seed, boolean northSouth, int line, int along) {
        int width = through(seed, northSouth, line) ? 8 : 5 + (int) Math.floorMod(hash(seed, line, northSouth ? 1 : 0, 61), 2);
        int x = northSouth ? line * 80 : along, z = northSouth ? along : line * 80;
        int centre = line * 80 + (int) Math.round((noise(seed, x, z, 90, northSouth ? 62 : 63) - 0.5) * 2.9);
        int start = centre - width / 2;
        return new int[] {start, start + width};
    }

    /** Whether one 80-block stretch of an avenue line is paved: always in settlements and the
     *  capital, mostly in the city (an unpaved stretch between city quarters may hold a canal),
     *  less often out in the country. */
    public static Ground line(long seed, boolean northSouth, int line, int stretch) {
        Region a = northSouth ? Region.of(seed, line - 1, stretch) : Region.of(seed, stretch, line - 1);
        Region b = northSouth ? Region.of(seed, line, stretch) : Region.of(seed, stretch, line);
        int share = Math.max(share(a), share(b));
        return Math.floorMod(hash(seed, line, stretch, northSouth ? 64 : 65), 100) < share ? Ground.STREET : Ground.LOT;
    }

    private static int share(Region region) {
        return switch (region) {
            case SETTLEMENT, CAPITAL -> 100;
            case CITY -> 85;
            case DESERT -> 60;
            case FARMLAND -> 55;
            case WILDS -> 20;
        };
    }

    /** Whether the zone is country, where villages stand. */
    public static boolean rural(Region region) {
        return region == Region.FARMLAND || region == Region.WILDS;
    }

    /** The paved square around the crossing at (bx * 80, bz * 80), or null where it has none. */
    public static @Nullable BoundingBox square(long seed, int bx, int bz) {
        District d = District.of(seed, bx, bz);
        if (d != District.CENTRE && d != District.OLD_TOWN || Math.floorMod(hash(seed, bx, bz, 66), 100) >= 12
                || line(seed, true, bx, bz) != Ground.STREET || line(seed, false, bz, bx) != Ground.STREET) return null;
        for (int dx = -1; dx <= 0; dx++) for (int dz = -1; dz <= 0; dz++)
            if (Institute.at(seed, bx + dx, bz + dz)) return null;
        return new BoundingBox(bx * 80 - 14, 0, bz * 80 - 14, bx * 80 + 13, 0, bz * 80 + 13);
    }

    /** What the column is: avenue where a paved stretch's band covers it, alley, or lot ground. */
    public static Ground ground(long seed, int x, int z) {
        int i = Math.floorDiv(x + 10, 80);
        int[] v = band(seed, true, i, z);
        if (x >= v[0] && x < v[1] && line(seed, true, i, Math.floorDiv(z, 80)) == Ground.STREET) return Ground.STREET;
        int k = Math.floorDiv(z + 10, 80);
        int[] h = band(seed, false, k, x);
        if (z >= h[0] && z < h[1] && line(seed, false, k, Math.floorDiv(x, 80)) == Ground.STREET) return Ground.STREET;
        int bx = Math.floorDiv(x, 80), bz = Math.floorDiv(z, 80);
        int lx = x - bx * 80 - INSET, lz = z - bz * 80 - INSET;
        if (lx < 0 || lz < 0 || lx >= INNER || lz >= INNER) return Ground.LOT;
        int alley = cell(seed, bx, bz).alley();
        return alley == 1 && (lx == 32 || lx == 33) || alley == 2 && (lz == 32 || lz == 33) ? Ground.ALLEY : Ground.LOT;
    }

    // ---- Lots ----

    /** The lots of one 80-block cell, in a fixed order. */
    public static List<Lot> lots(long seed, int bx, int bz) {
        return cell(seed, bx, bz).lots();
    }

    private static Cell cell(long seed, int bx, int bz) {
        Key key = new Key(seed, bx, bz);
        Cell cell = CELLS.get(key);
        if (cell == null) {
            cell = layout(seed, bx, bz);
            if (CELLS.size() > 20000) CELLS.clear();
            CELLS.put(key, cell);
        }
        return cell;
    }

    private static Cell layout(long seed, int bx, int bz) {
        List<Lot> lots = new ArrayList<>();
        int ox = bx * 80 + INSET, oz = bz * 80 + INSET;
        long h = hash(seed, bx, bz, 67);
        District d = District.of(seed, bx, bz);
        int alley = 0;
        if (Institute.at(seed, bx, bz)) {
            lots.add(lot(seed, ox + 1, oz + 1, 64, Use.BUILDING, Optional.of(INSTITUTE), ox, oz));
            return new Cell(List.copyOf(lots), 0);
        }
        if (Vanilla.villageAt(seed, bx, bz))
            return new Cell(List.copyOf(Vanilla.village(seed, bx, bz, (x, z) -> (int) Math.round(height(seed, x, z)))), 0);
        double r = unit(h);
        if (r < d.medium) {
            add(lots, seed, d, ox + 1, oz + 1, 64, ox, oz);
        } else if (r < d.medium + d.ring) {
            Identifier court = District.pick(d.courts, hash(seed, bx, bz, 68));
            lots.add(lot(seed, ox + 16, oz + 16, 34, Use.BUILDING, Optional.of(court), ox, oz));
            for (int c = 0; c < 4; c++) add(lots, seed, d, ox + (c & 1) * 50, oz + (c >> 1) * 50, 16, ox, oz);
        } else {
            if (unit(hash(seed, bx, bz, 69)) < d.alleys) alley = 1 + (int) (h >>> 63);
            for (int q = 0; q < 4; q++) {
                int qx = ox + (q & 1) * 34, qz = oz + (q >> 1) * 34;
                if (unit(hash(seed, qx, qz, 70)) < d.small) {
                    for (int s = 0; s < 4; s++) add(lots, seed, d, qx + (s & 1) * 16, qz + (s >> 1) * 16, 16, ox, oz);
                } else {
                    add(lots, seed, d, qx, qz, 32, ox, oz);
                }
            }
        }
        // Lots keep off the capital, the ascent, seas, steep peaks, lakes and squares.
        List<BoundingBox> squares = new ArrayList<>();
        for (int dx = 0; dx <= 1; dx++) for (int dz = 0; dz <= 1; dz++) {
            BoundingBox s = square(seed, bx + dx, bz + dz);
            if (s != null) squares.add(s);
        }
        Terrain.Lake lake = Terrain.lake(seed, bx, bz);
        lots.removeIf(l -> {
            int x = l.corner().getX(), z = l.corner().getZ(), n = l.size();
            if (Capital.near(seed, x, z, n, 4) || Ascent.near(seed, x, z, n) || !Terrain.free(seed, x, z, n)) return true;
            if (lake != null && Math.max(Math.max(lake.in(x, z), lake.in(x + n - 1, z + n - 1)),
                    Math.max(Math.max(lake.in(x + n - 1, z), lake.in(x, z + n - 1)), lake.in(x + n / 2, z + n / 2))) > -3)
                return true;
            for (BoundingBox s : squares)
                if (x <= s.maxX() && x + n - 1 >= s.minX() && z <= s.maxZ() && z + n - 1 >= s.minZ()) return true;
            return false;
        });
        return new Cell(List.copyOf(lots), alley);
    }

    /** A lot of the district's own: open ground by its shares, else a building of its size. */
    private static void add(List<Lot> lots, long seed, District d, int x, int z, int size, int ox, int oz) {
        long h = hash(seed, x, z, 71);
        double u = unit(h);
        Use use = u < d.rubble ? Use.RUBBLE : u < d.rubble + d.field ? Use.FIELD
                : u < d.rubble + d.field + d.yard ? Use.YARD : Use.BUILDING;
        Optional<Identifier> building = Optional.empty();
        if (use == Use.BUILDING) {
            double rare = unit(hash(seed, x, z, 72));
            List<District.Weighted> table = size >= 64 ? (rare < District.RARE_M ? d.rareM : d.mBuildings)
                    : size >= 32 ? (rare < District.RARE_S ? d.rareS : d.sBuildings) : d.xsBuildings;
            building = Vanilla.portal(h, size).or(() -> Optional.of(District.pick(table, hash(seed, x, z, 73))));
        }
        lots.add(lot(seed, x, z, size, use, building, ox, oz));
    }

    /** A lot facing the nearest edge of its cell, its floor at the ground of its middle. */
    private static Lot lot(long seed, int x, int z, int size, Use use, Optional<Identifier> building, int ox, int oz) {
        long h = hash(seed, x, z, 74);
        int dx = x + size / 2 - (ox + INNER / 2), dz = z + size / 2 - (oz + INNER / 2);
        boolean alongX = Math.abs(dx) != Math.abs(dz) ? Math.abs(dx) > Math.abs(dz) : (h & 1) == 0;
        Direction front = dx == 0 && dz == 0 ? Direction.from2DDataValue((int) Math.floorMod(h >> 4, 4))
                : alongX ? (dx > 0 ? Direction.EAST : Direction.WEST) : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
        int y = (int) Math.round(height(seed, x + size / 2, z + size / 2));
        return Lot.facing(new BlockPos(x, y, z), size, use, building, h, front);
    }

    // ---- Templates on lots ----

    /** The origin a template is placed at on its lot: turned as the lot says and centred on it,
     *  its lowest layer on the lot's floor. */
    public static BlockPos placedAt(Lot lot, StructureTemplate template) {
        StructurePlaceSettings s = new StructurePlaceSettings().setRotation(lot.rotation()).setMirror(lot.mirror());
        BoundingBox b = template.getBoundingBox(s, BlockPos.ZERO);
        return lot.corner().offset((lot.size() - (b.maxX() - b.minX() + 1)) / 2 - b.minX(), -b.minY(),
                (lot.size() - (b.maxZ() - b.minZ() + 1)) / 2 - b.minZ());
    }

    /** The origin of the refuge's deep template under an institute lot, centred like the
     *  institute itself and {@value #DEEP} below its floor. */
    public static BlockPos deepOrigin(Lot lot, StructureTemplate deep) {
        return placedAt(lot, deep).below(DEEP);
    }

    /** The highest block the placed template has in a world column, or the lowest int if none. */
    public static int roof(StructureTemplate template, BlockPos origin, StructurePlaceSettings settings, int x, int z) {
        int top = Integer.MIN_VALUE;
        var palettes = ((StructureTemplateAccessor) template).selrolix$palettes();
        if (palettes.isEmpty()) return top;
        for (StructureTemplate.StructureBlockInfo info : palettes.get(0).blocks()) {
            if (info.state().isAir()) continue;
            BlockPos at = StructureTemplate.calculateRelativePosition(settings, info.pos()).offset(origin);
            if (at.getX() == x && at.getZ() == z) top = Math.max(top, at.getY());
        }
        return top;
    }

    /** The world position of the template's {@code index}-th floor spot on a lot, or null. */
    public static @Nullable BlockPos floorIn(ServerLevel level, Lot lot, int index) {
        StructureTemplate template = lot.building()
                .flatMap(id -> level.getServer().getStructureTemplateManager().get(id)).orElse(null);
        if (template == null) return null;
        List<BlockPos> floors = Markers.floors(template);
        if (index < 0 || index >= floors.size()) return null;
        StructurePlaceSettings s = new StructurePlaceSettings().setRotation(lot.rotation()).setMirror(lot.mirror());
        return StructureTemplate.calculateRelativePosition(s, floors.get(index)).offset(placedAt(lot, template));
    }

    // ---- The plan ----

    /** The plan of the 18 by 18 columns from (x0, z0). */
    public static Plan plan(long seed, int x0, int z0) {
        int n = 18;
        List<Lot> lots = new ArrayList<>();
        for (int bx = Math.floorDiv(x0 - 6, 80); bx <= Math.floorDiv(x0 + n + 6, 80); bx++)
            for (int bz = Math.floorDiv(z0 - 6, 80); bz <= Math.floorDiv(z0 + n + 6, 80); bz++)
                for (Lot lot : lots(seed, bx, bz)) {
                    int x = lot.corner().getX(), z = lot.corner().getZ();
                    if (x <= x0 + n + 6 && x + lot.size() > x0 - 6 && z <= z0 + n + 6 && z + lot.size() > z0 - 6) lots.add(lot);
                }
        Ground[][] kind = new Ground[n][n];
        int[][] top = new int[n][n], water = new int[n][n];
        boolean[][] built = new boolean[n][n], paved = new boolean[n][n];
        // Only the crossing nearest the middle can have a square reaching these columns.
        BoundingBox s = square(seed, Math.floorDiv(x0 + 49, 80), Math.floorDiv(z0 + 49, 80));
        for (int a = 0; a < n; a++) for (int b = 0; b < n; b++) {
            int x = x0 + a, z = z0 + b;
            int[] col = column(seed, x, z, lots);
            kind[a][b] = Ground.values()[col[0]];
            top[a][b] = col[1];
            water[a][b] = col[2];
            built[a][b] = col[3] == 1;
            paved[a][b] = s != null && kind[a][b] == Ground.LOT && water[a][b] == 0 && x >= s.minX() && x <= s.maxX()
                    && z >= s.minZ() && z <= s.maxZ() && lots.stream().noneMatch(l -> l.covers(x, z));
        }
        return new Plan(seed, x0, z0, kind, top, water, built, paved, List.copyOf(lots));
    }

    /** One column as {ground ordinal, top, water, built}. */
    private static int[] column(long seed, int x, int z, List<Lot> lots) {
        Ground kind = ground(seed, x, z);
        int top = (int) Math.round(kind == Ground.STREET ? streetHeight(seed, x, z) : height(seed, x, z));
        int water = 0;
        boolean built = false;
        // Building lots are levelled at their floor; open lots keep the ground's lie.
        for (Lot lot : lots) if (lot.use() == Use.BUILDING && lot.covers(x, z)) {
            built = true;
            top = lot.corner().getY();
        }
        if (!built) {
            Terrain.Lake lake = Terrain.lake(seed, Math.floorDiv(x, 80), Math.floorDiv(z, 80));
            Terrain.Sea sea = Terrain.sea(seed, x, z);
            int canal = Traces.canal(seed, x, z);
            if (sea != null && sea.in(x, z) > 0) {
                water = sea.water();
                top = Math.min(top, water - 1);
            } else if (lake != null && lake.in(x, z) > 0) {
                water = lake.water();
                top = water - 1 - (int) Math.min(3, lake.in(x, z) / 3);
            } else if (canal > 0) {
                water = canal;
                top = canal - 2;
            }
        }
        return new int[] {kind.ordinal(), top, water, built ? 1 : 0};
    }

    // ---- Drawing ----

    /** Draws what of the town lies in the chunk: its ground, the country, the traces, the lots'
     *  buildings, the tunnels, shelters, the ascent and the capital. */
    public static void decorate(WorldGenLevel level, ChunkAccess chunk) {
        long seed = level.getSeed();
        int minX = chunk.getPos().getMinBlockX(), minZ = chunk.getPos().getMinBlockZ();
        BoundingBox box = new BoundingBox(minX, level.getMinY(), minZ, minX + 15, level.getMaxY(), minZ + 15);
        int x0 = minX - 1, z0 = minZ - 1;
        Plan plan = plan(seed, x0, z0);
        boolean[][] capital = new boolean[18][18];
        BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();
        // Remains are laid once the chunk's blocks are all placed; the capital holds its own.
        Markers.defer(true);
        try {
            town(level, seed, plan, box, capital, at);
        } finally {
            Markers.defer(false);
        }
        CapitalDraw.decorate(level, box);
    }

    private static void town(WorldGenLevel level, long seed, Plan plan, BoundingBox box, boolean[][] capital,
                             BlockPos.MutableBlockPos at) {
        int x0 = plan.x0(), z0 = plan.z0();
        // A chunk lies within one 80-block cell (80 is five chunks), so one district paves it.
        Block[] paving = District.of(seed, Math.floorDiv(x0 + 1, 80), Math.floorDiv(z0 + 1, 80)).streets;
        for (int a = 1; a <= 16; a++) for (int b = 1; b <= 16; b++) {
            int x = x0 + a, z = z0 + b;
            int top = plan.top()[a][b];
            BlockState surface;
            Capital.Column c = Capital.owns(seed, x, z) ? Capital.column(seed, x, z) : null;
            capital[a][b] = c != null;
            if (c != null && c.kind() != Capital.Kind.APRON && c.kind() != Capital.Kind.ROAD
                    && c.kind() != Capital.Kind.BERM) top = c.ground();
            long r = hash(seed, x, z, 75);
            if (c != null || plan.water()[a][b] > 0) surface = Blocks.DIRT.defaultBlockState();
            else if (plan.kind()[a][b] == Ground.STREET || plan.paved()[a][b])
                surface = paving[(int) Math.floorMod(r, paving.length)].defaultBlockState();
            else if (plan.kind()[a][b] == Ground.ALLEY)
                surface = (Math.floorMod(r, 3) == 0 ? Blocks.COARSE_DIRT : Blocks.GRAVEL).defaultBlockState();
            else surface = Blocks.GRASS_BLOCK.defaultBlockState();
            shape(level, at, x, z, top, surface);
        }
        // Scorched and quarantined lot ground, and what lies on the lots' open ground.
        for (int a = 1; a <= 16; a++) for (int b = 1; b <= 16; b++) {
            if (capital[a][b] || plan.water()[a][b] > 0 || plan.built()[a][b]) continue;
            int x = x0 + a, z = z0 + b, y = plan.top()[a][b];
            if (plan.kind()[a][b] == Ground.STREET) {
                if (!Traces.wall(level, seed, at, x, z, y) && !Traces.barricade(level, seed, at, x, z, y))
                    Traces.flight(level, seed, at, x, z, y);
                continue;
            }
            if (plan.kind()[a][b] != Ground.LOT || plan.paved()[a][b]) continue;
            Traces.scorched(level, seed, at, x, z, y);
            Traces.inside(level, seed, at, x, z, y);
            for (Lot lot : plan.lots()) {
                if (!lot.covers(x, z) || Desert.on(seed, lot) && !graveyard(lot)) continue;
                long r = hash(lot.seed(), x, z, 76);
                switch (lot.use()) {
                    case FIELD -> Country.field(level, lot, x, z, y, (int) Math.floorMod(r, 1000), at);
                    case YARD -> {
                        if (Traces.graveyard(lot) && !rural(Region.at(seed, x, z))) Traces.graves(level, lot, at, x, z, y);
                    }
                    case RUBBLE -> rubble(level, at, x, y, z, r);
                    default -> {}
                }
            }
        }
        Country.draw(level, seed, plan, box, capital);
        Desert.ground(level, plan, x0, z0);
        for (int a = 1; a <= 16; a++) for (int b = 1; b <= 16; b++) {
            int canal = plan.water()[a][b];
            if (!capital[a][b] && canal > 0 && Traces.canal(seed, x0 + a, z0 + b) == canal)
                Traces.onCanal(level, seed, at, x0 + a, z0 + b, canal);
        }
        for (Lot lot : plan.lots()) {
            int x = lot.corner().getX(), z = lot.corner().getZ();
            if (x > box.maxX() || x + lot.size() <= box.minX() || z > box.maxZ() || z + lot.size() <= box.minZ()) continue;
            if (lot.use() == Use.BUILDING) building(level, seed, lot, box);
            else if (Desert.on(seed, lot) && !graveyard(lot)) Desert.traces(level, lot, box, (px, pz) -> top(seed, plan, px, pz));
        }
        Diaries.at(Diaries.Place.UNDER);
        try {
            Tunnels.draw(level, seed, plan, box);
        } finally {
            Diaries.at(Diaries.Place.TOWN);
        }
        Shelters.draw(level, seed, box);
        Ascent.draw(level, seed, box);
    }

    /** A yard kept as a graveyard; in the desert too, where it takes the place of a camp. */
    private static boolean graveyard(Lot lot) {
        return lot.use() == Use.YARD && Traces.graveyard(lot);
    }

    /** The planned surface of a column, read off the plan where it covers it. */
    private static int top(long seed, Plan plan, int x, int z) {
        int a = x - plan.x0(), b = z - plan.z0();
        if (a >= 0 && a < 18 && b >= 0 && b < 18) return plan.top()[a][b];
        return column(seed, x, z, lots(seed, Math.floorDiv(x, 80), Math.floorDiv(z, 80)))[1];
    }

    /** Lays a column's ground: bedrock at the bottom, stone, three of dirt and the surface at
     *  {@code top}, and air above it up to the flat world's old surface. */
    private static void shape(WorldGenLevel level, BlockPos.MutableBlockPos at, int x, int z, int top,
                              BlockState surface) {
        int bottom = level.getMinY();
        int high = Math.max(top, bottom + 127) + 1;
        for (int y = bottom; y <= high; y++) {
            BlockState want = y == bottom ? Blocks.BEDROCK.defaultBlockState() : y < top - 3 ? Blocks.STONE.defaultBlockState()
                    : y < top ? Blocks.DIRT.defaultBlockState() : y == top ? surface : Blocks.AIR.defaultBlockState();
            if (!level.getBlockState(at.set(x, y, z)).equals(want)) level.setBlock(at, want, Block.UPDATE_CLIENTS);
        }
    }

    /** Rubble lying on a rubble lot's column. */
    private static void rubble(WorldGenLevel level, BlockPos.MutableBlockPos at, int x, int y, int z, long r) {
        int roll = (int) Math.floorMod(r, 100);
        if (roll >= 40) return;
        Block block = roll < 12 ? Blocks.COBBLESTONE : roll < 20 ? Blocks.GRAVEL : roll < 26 ? Blocks.MOSSY_COBBLESTONE
                : roll < 32 ? Blocks.BRICKS : roll < 36 ? Blocks.COBBLESTONE_SLAB : Blocks.SPRUCE_PLANKS;
        level.setBlock(at.set(x, y + 1, z), block.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (roll < 6) level.setBlock(at.set(x, y + 2, z), Blocks.COBBLESTONE_SLAB.defaultBlockState(), Block.UPDATE_CLIENTS);
    }

    /** Places a lot's building, clipped to the box, and dresses it. */
    private static void building(WorldGenLevel level, long seed, Lot lot, BoundingBox box) {
        Identifier id = lot.building().orElseThrow();
        int cx = lot.corner().getX() + lot.size() / 2, cz = lot.corner().getZ() + lot.size() / 2;
        District district = District.of(seed, Math.floorDiv(cx, 80), Math.floorDiv(cz, 80));
        boolean desert = Desert.on(seed, lot), institute = id.equals(INSTITUTE), vanilla = Vanilla.is(id);
        Diaries.at(institute ? Diaries.Place.LAB : desert ? Diaries.Place.DESERT
                : district == District.FARM ? Diaries.Place.FARM : Diaries.Place.TOWN);
        try {
            if (id.equals(Market.ID)) {
                Market.draw(level, lot, box);
                return;
            }
            if (id.equals(Desert.PYRAMID)) {
                Desert.pyramid(level, lot, box);
                return;
            }
            StructureTemplateManager manager = level.getLevel().getServer().getStructureTemplateManager();
            StructureTemplate template = manager.get(id).orElse(null);
            if (template == null) {
                // Nothing to stand on the lot: in the desert its ground is still sanded over.
                if (desert) Desert.drift(level, lot, box, vanilla, 0);
                return;
            }
            // Near the region's edge, and for the town's listed buildings, more stands of it.
            int sheltered = desert ? Desert.sheltered(seed, lot) + Desert.built(lot) : 0;
            Traces.Fall fall = Traces.fall(lot, district);
            Repaint repaint = vanilla ? null : Repaint.of(id, lot.seed(), Traces.burning(seed, cx, cz));
            StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(lot.rotation())
                    .setMirror(lot.mirror()).setBoundingBox(box);
            if (fall != null) settings.addProcessor(Traces.collapse(fall));
            if (desert) settings.addProcessor(Desert.erode(lot, vanilla, sheltered));
            if (!vanilla && Props.boarded(id, lot.seed()))
                settings.addProcessor(Props.boarded(Props.SHELTERS.contains(id.getPath()) ? 90 : 60));
            if (repaint != null) settings.addProcessor(repaint);
            BlockPos origin = placedAt(lot, template);
            RandomSource random = RandomSource.create(lot.seed());
            template.placeInWorld(level, origin, origin, settings, random, Block.UPDATE_CLIENTS);
            // A variant is laid over the building; the building's markers where it differs give way.
            StructureTemplate variant = vanilla || institute ? null : Variants.pick(manager, id, lot.seed()).orElse(null);
            Set<BlockPos> changed = Set.of();
            if (variant != null) {
                variant.placeInWorld(level, origin, origin, settings, random, Block.UPDATE_CLIENTS);
                changed = Variants.changed(variant);
            }
            Markers.apply(level, template, origin, settings, box, lot.seed(), changed::contains);
            if (variant != null) Markers.apply(level, variant, origin, settings, box, lot.seed());
            Markers.stray(level, template, origin, settings, box, lot.seed());
            boolean burned = repaint != null && repaint.wear() == Repaint.Wear.BURNT;
            if (institute) Props.research(level, template, origin, settings, box, lot.seed());
            else if (id.getPath().equals(Props.LIBRARY)) Props.library(level, template, origin, settings, box, lot.seed());
            else if (Props.SHELTERS.contains(id.getPath())) Props.held(level, template, origin, settings, box, lot.seed());
            else Props.dress(level, template, origin, settings, box, lot.seed(), burned);
            if (!vanilla) Furnish.draw(level, template, origin, settings, box, lot.seed());
            boolean whole = !desert && Traces.ruin(lot, district) == Traces.Ruin.STANDING;
            Salvation.draw(level, lot, template, origin, settings, box, whole);
            Rooftops.draw(level, lot, origin, settings, box, whole);
            Traces.ruin(level, lot, template, origin, settings, box, district);
            if (desert) {
                if (vanilla) Desert.finds(level, template, origin, settings, box, lot.seed());
                Desert.drift(level, lot, box, vanilla, sheltered);
            }
            if (institute) refuge(level, manager, lot, box);
        } finally {
            Diaries.at(Diaries.Place.TOWN);
        }
    }

    /** The refuge under an institute: the deep template, its marks, rooms, hull, the note left
     *  behind and the workshop. */
    private static void refuge(WorldGenLevel level, StructureTemplateManager manager, Lot lot, BoundingBox box) {
        StructureTemplate deep = manager.get(INSTITUTE_DEEP).orElse(null);
        if (deep == null) return;
        BlockPos under = deepOrigin(lot, deep);
        StructurePlaceSettings settings = new StructurePlaceSettings().setRotation(lot.rotation())
                .setMirror(lot.mirror()).setBoundingBox(box);
        deep.placeInWorld(level, under, under, settings, RandomSource.create(lot.seed()), Block.UPDATE_CLIENTS);
        Markers.apply(level, deep, under, settings, box, lot.seed());
        RefugeRooms.draw(level, under, settings, box);
        Refuge.hull(level, under, settings, box);
        Refuge.leftBehind(level, under, settings, box);
        Refuge.workshop(level, under, settings, box);
    }
}
