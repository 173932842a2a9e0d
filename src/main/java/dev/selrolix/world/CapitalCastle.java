package dev.selrolix.world;

import dev.nookworks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * The capital's castle: the crag it stands on, the ramp that spirals up it,
 * and on the plateau the curtain wall with its towers, the keep with its
 * corner turrets, the great hall, the chapel, a lean-to and the open court.
 * Every choice comes from the site's seed through {@link Town} noise and
 * hashes.
 * <p>
 * {@link #column} decides each column's kind and ground height; the drawing
 * methods build on that.
 */
final class CapitalCastle {
    // The footprints, measured out from the castle heart.
    static final int KEEP_F = -12;     // keep center, forward of the heart
    static final int KEEP_HALF = 10;   // keep footprint: 21 square
    static final int KEEP_STOREY = 6;
    static final int KEEP_STOREYS = 7;

    static final int CURTAIN = 38;     // curtain wall ring radius
    static final int CURTAIN_T = 3;    // curtain wall thickness
    static final int CURTAIN_H = 11;   // curtain rises from the terrace
    static final int TOWERS = 10;      // corner towers ringing the court
    static final double TOWER_R = 5.0;

    static final double RAMP_HALF = 2.7; // pavement half-width

    /**
     * The ramp's distance from the castle heart at progress {@code u}: from
     * just inside the crag's foot at the bottom to 48 at the top.
     */
    static double rampRadius(double u, double foot) {
        // For example, with the foot at 70 the ramp starts at 68.5 and is at 58.25 halfway up.
        double start = foot - 1.5;
        double end = 48.0;
        return start + (end - start) * u;
    }

    /**
     * Progress along the ramp (0 at the foot, 1 at the top) for an angle around
     * the crag, or NaN where the ramp doesn't run.
     */
    static double rampU(Capital.Site s, double angle) {
        // The ramp starts just short of the avenue's angle and ends half a turn from gate(0),
        // which is the castle's forward axis where the curtain gate opens. The small tolerances on
        // each end let columns just past an end still count, clamped to 0 or 1.
        double a0 = Capital.wrap(Capital.avenue(s, 0, Capital.R_CRAG) - s.gate(0)) - 0.08;
        double phi = Capital.wrap(angle - s.gate(0));
        // Angles before the start are moved a full turn forward, so the ramp's span never crosses
        // the wrap point.
        if (phi < a0 - 0.04) phi += Math.PI * 2;
        if (phi > Math.PI + 0.06) return Double.NaN;
        return Math.max(0, Math.min(1, (phi - a0) / (Math.PI - a0)));
    }

    /** Ground height at the ramp's foot: the city just beyond the crag along the avenue. */
    static double rampFoot(Capital.Site s) {
        double g = Capital.avenue(s, 0, Capital.R_CRAG);
        double foot = Capital.cragFoot(s, g);
        return Capital.city(s, s.x() + Math.cos(g) * (foot + 4), s.z() + Math.sin(g) * (foot + 4));
    }

    /** The natural slope of the crag, ignoring the ramp. */
    static double rock(Capital.Site s, int x, int z,
                       double r, double angle, double foot) {
        double footGround = Capital.city(s, s.x() + Math.cos(angle) * foot,
                s.z() + Math.sin(angle) * foot);
        // t is 0 at the foot and 1 at 42 blocks from the heart, and is clamped, so the crag holds
        // flat beyond both ends.
        double t = Math.max(0, Math.min(1, (foot - r) / (foot - CURTAIN - 4)));
        // roughness peaks mid-slope and fades at the foot and the plateau;
        // ledges only on the middle of the slope
        double rough = (Town.noise(s.seed(), x, z, 6.0, 350L) - 0.5) * 6.0
                * (1.0 - Math.abs(2.0 * t - 1.0));
        double ledges = Math.floor(Town.noise(s.seed(), x, z, 11.0, 351L) * 3.0)
                * (t > 0.2 && t < 0.85 ? 1 : 0);
        // The 0.42 power makes the slope steepest at the foot and gentle near the top; at t = 0.5
        // it has already risen about 75% of the way.
        double h = footGround + (Capital.TOP - 1 - footGround) * Math.pow(t, 0.42) + rough + ledges;
        // The crag always stays one block below the plateau at 112.
        return Math.min(Capital.TOP - 1, h);
    }

    /**
     * One column's shape: its kind and ground height. Ramp columns also carry
     * their fractional height and their offset across the ramp.
     */
    static Capital.Column column(Capital.Site s, int x, int z,
                                double r, double angle, double foot, double river) {
        // Everything within 46 of the heart is plateau at 112, drawn by draw(). Columns beyond
        // that are crag or ramp.
        if (r < 46.0) {
            return new Capital.Column(Capital.Kind.CASTLE, Capital.TOP, 0, 0, 0, 0, 0, r, angle, river);
        }
        double u = rampU(s, angle);
        double rock = rock(s, x, z, r, angle, foot);
        if (!Double.isNaN(u)) {
            double rr = rampRadius(u, foot);
            double h0 = rampFoot(s);
            // The pavement climbs linearly from the ramp foot's ground to the plateau at 112.
            double h = h0 + (Capital.TOP - h0) * u;
            if (Math.abs(r - rr) < RAMP_HALF) {
                // on the ramp: paved at the ramp's height
                int ground = (int) Math.floor(h);
                // The ramp column keeps the fraction of a block it rises (drawn as a slab at 0.5
                // or more) and its signed offset from the ramp's centre line (positive is
                // outward).
                return new Capital.Column(Capital.Kind.RAMP, ground,
                        0, 0, h - ground, r - rr, 0, r, angle, river);
            }
            // beside the ramp: the rock falls away below it on the outside and
            // rises above it on the inside
            double footGround = Capital.city(s, s.x() + Math.cos(angle) * foot,
                    s.z() + Math.sin(angle) * foot);
            // Outside the ramp the rock drops 2.2 blocks for each block beyond the pavement edge,
            // but never below the city ground at the foot. Inside the ramp it is kept at least 3
            // blocks above the pavement as a cut bank.
            if (r > rr) rock = Math.max(footGround,
                    Math.min(rock, h - 1 - (r - rr - RAMP_HALF) * 2.2));
            else rock = Math.max(rock, h + 3);
        }
        return new Capital.Column(Capital.Kind.CRAG, (int) Math.round(Math.min(Capital.TOP - 1, rock)),
                0, 0, 0, 0, 0, r, angle, river);
    }

    /** The crag outside the castle: rock, the paved ramp, and patchy cover. */
    static void drawCrag(WorldGenLevel level, Capital.Site s, Capital.Column c,
                         int x, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
        int top = c.ground();
        for (int y = 54; y <= top; y++) {
            set(level, box, at.set(x, y, z), rockBlock(s, x, y, z));
        }
        if (c.kind() == Capital.Kind.RAMP) {
            double frac = c.edge();
            // The wall runs only along the outer 0.8 blocks of the pavement, and not on the first
            // 8% of the climb.
            boolean parapet = c.party() > 1.9 && rampU(s, c.angle()) > 0.08;
            BlockState paving = (((x * 3 + z) % 5 == 0) ? Blocks.COBBLESTONE : Blocks.STONE_BRICKS).defaultBlockState();
            set(level, box, at.set(x, top, z),
                    CapitalHouses.weather(s, paving.getBlock(), x, top, z, false).defaultBlockState());
            // headroom above the pavement
            for (int y = top + 1; y <= top + 5; y++) {
                set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
            }
            if (parapet) {
                set(level, box, at.set(x, top + 1, z),
                        CapitalDraw.along(Blocks.STONE_BRICK_WALL.defaultBlockState(),
                                CapitalDraw.tangent(c.angle())));
            } else if (frac >= 0.5) {
                set(level, box, at.set(x, top + 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState());
            } else {
                // remains scattered near the top of the ramp
                long h = Math.floorMod(Town.hash(s.seed(), x, z, 409L), 100L);
                if (rampU(s, c.angle()) > 0.70 && h < 12) {
                    // The seed comes from the column's own hash, so the same remains are placed
                    // each time the column is drawn.
                    RandomSource random = RandomSource.create(h * 7919L + x);
                    Markers.remains(level, at.set(x, top + 1, z).immutable(),
                            Direction.Plane.HORIZONTAL.getRandomDirection(random),
                            random, new ItemStack(Items.PAPER));
                }
            }
            return;
        }
        // patchy moss and grass with sparse plants
        long r = Math.floorMod(Town.hash(s.seed(), x, z, 352L), 1000L);
        double cover = Town.noise(s.seed(), x, z, 5.0, 353L);
        if (cover < 0.40) {
            set(level, box, at.set(x, top, z), (cover < 0.25
                    ? Blocks.MOSS_BLOCK : Blocks.GRASS_BLOCK).defaultBlockState());
            if (r < 90) {
                set(level, box, at.set(x, top + 1, z),
                        (r < 30 ? Blocks.FERN : r < 60
                                ? Blocks.SHORT_GRASS : Blocks.SWEET_BERRY_BUSH).defaultBlockState());
            }
        }
        // Everything up to 116 above the crag is cleared, so rock from any earlier fill does not
        // stick out above the slope.
        for (int y = top + 1; y <= 116; y++) {
            set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    /** Rock mix chosen by noise: mostly stone, with andesite, tuff and cobble. */
    static BlockState rockBlock(Capital.Site s, int x, int y, int z) {
        // Offsetting x and z by y shears the noise pattern from layer to layer, so the rock mix
        // does not form vertical pillars.
        double v = Town.noise(s.seed(), x + y * 5, z - y * 3, 4.0, 354L);
        Block b = v < 0.35 ? Blocks.STONE : v < 0.55 ? Blocks.ANDESITE
                : v < 0.70 ? Blocks.TUFF : v < 0.85 ? Blocks.COBBLESTONE : Blocks.MOSSY_COBBLESTONE;
        return b.defaultBlockState();
    }

    // The castle's own compass: forward runs from the heart away from the gate,
    // sideways to either hand.
    static double[] local(Capital.Site s, double x, double z) {
        double g = s.gate(0) + Math.PI;
        double dx = x + 0.5 - s.x(), dz = z + 0.5 - s.z();
        // f projects the offset onto the forward direction and l onto its left-hand perpendicular.
        // The offset is taken from block centres, hence the 0.5.
        double f = dx * Math.cos(g) + dz * Math.sin(g);
        double l = -dx * Math.sin(g) + dz * Math.cos(g);
        return new double[]{f, l};
    }

    static Direction forward(Capital.Site s) {
        double g = s.gate(0) + Math.PI;
        // This snaps to the nearest cardinal direction, for block facings.
        return Direction.getApproximateNearest(Math.cos(g), 0, Math.sin(g));
    }

    static Direction sideways(Capital.Site s, int sign) {
        double g = s.gate(0) + Math.PI;
        return Direction.getApproximateNearest(-Math.sin(g) * sign, 0, Math.cos(g) * sign);
    }

    /** Draws one column of the castle on the plateau. */
    static void draw(WorldGenLevel level, Capital.Site s, Capital.Column c,
                     int x, int z, BoundingBox box, BlockPos.MutableBlockPos at) {
        int top = Capital.TOP;
        // rock up to the terrace - the castle stands ON the plateau, not in it
        for (int y = 54; y < top; y++) {
            set(level, box, at.set(x, y, z), rockBlock(s, x, y, z));
        }
        double[] fl = local(s, x, z);
        double f = fl[0], l = fl[1];
        double r = c.r();
        double angle = c.angle();
        RandomSource random = RandomSource.create(Town.hash(s.seed(), x, z, 355L));

        // Towers first: the ten towers on the curtain own their columns outright
        double gateAngle = s.gate(0) + Math.PI;
        for (int k = 0; k < TOWERS; k++) {
            // Adding half a step (18 degrees) keeps every tower off the gate axis, which the gate
            // towers hold instead.
            double ta = gateAngle + Math.PI / TOWERS + k * 2 * Math.PI / TOWERS;
            double tr = CURTAIN + 1.5;
            double tx = s.x() + Math.cos(ta) * tr, tz = s.z() + Math.sin(ta) * tr;
            double d = Math.hypot(x + 0.5 - tx, z + 0.5 - tz);
            if (d < TOWER_R) {
                tower(level, s, x, z, d, top, top + CURTAIN_H + 7, box, at, k, tx, tz);
                return;
            }
        }
        // Gate towers: a narrower, taller pair flanking the gate in the curtain
        for (int side = -1; side <= 1; side += 2) {
            double tx = s.x() + Math.cos(gateAngle) * (CURTAIN + 1) +
                    -Math.sin(gateAngle) * side * 7.0;
            double tz = s.z() + Math.sin(gateAngle) * (CURTAIN + 1) +
                    Math.cos(gateAngle) * side * 7.0;
            double d = Math.hypot(x + 0.5 - tx, z + 0.5 - tz);
            if (d < TOWER_R - 0.8) {
                // Ids 19 and 21 mark the gate towers; tower() uses them to pick the narrower
                // radius.
                tower(level, s, x, z, d, top, top + CURTAIN_H + 9, box, at, 20 + side, tx, tz);
                return;
            }
        }

        // The curtain occupies radii 38 to just under 41, and the apron starts at 41. Columns on
        // the tower circles have already returned above.
        if (r >= CURTAIN + CURTAIN_T) {
            // the cleared apron between cliff and curtain
            set(level, box, at.set(x, top, z), rockBlock(s, x, top, z));
            clear(level, box, at, x, z, top + 1, top + 4);
            // remains scattered on the approach in front of the gate
            if (f > 0 && Math.abs(l) < 7) {
                long h = Math.floorMod(Town.hash(s.seed(), x, z, 408L), 100L);
                if (h < 22) Markers.remains(level, at.set(x, top + 1, z).immutable(),
                        Direction.Plane.HORIZONTAL.getRandomDirection(random),
                        random, new ItemStack(Items.PAPER));
            }
        } else if (r >= CURTAIN && r < CURTAIN + CURTAIN_T) {
            boolean gate = Math.abs(l) < 2.6 && f > 0;
            curtain(level, s, x, z, r, top, gate, box, at, random);
        } else if (Math.abs(f - KEEP_F) <= KEEP_HALF + 0.5 && Math.abs(l) <= KEEP_HALF + 0.5) {
            keep(level, s, x, z, f - KEEP_F, l, top, box, at, random);
        } else {
            boolean advance = false;
            // turrets at the keep's four corners
            for (int cf = -1; cf <= 1 && !advance; cf += 2) {
                for (int cl = -1; cl <= 1 && !advance; cl += 2) {
                    double d = Math.hypot(f - (KEEP_F + cf * KEEP_HALF),
                            l - cl * KEEP_HALF);
                    // Turret centres sit on the keep's corners, so only the parts outside the keep
                    // square are drawn as turret. The keep branch above takes the rest.
                    if (d < 3.4) {
                        turret(level, s, x, z, d, top, box, at);
                        advance = true;
                    }
                }
            }
            if (advance) {
            } else if (f >= -4 && f <= 20 && l >= -30 && l <= -16) {
                CapitalCastleRooms.greatHall(level, s, x, z, f, l, top, box, at, random);
            } else if (f >= 2 && f <= 16 && l >= 17 && l <= 26) {
                chapel(level, s, x, z, f, l, top, box, at, random);
            } else {
                // a low lean-to against the inside of the curtain
                double off = Math.abs(Capital.wrap(angle - gateAngle));
                if (r >= CURTAIN - 7 && off > 1.65 && off < 2.55) {
                    leanTo(level, s, x, z, r, top, box, at, random);
                } else {
                    court(level, s, x, z, f, l, r, top, box, at, random);
                }
            }
        }
    }

    private static void clear(WorldGenLevel level, BoundingBox box,
                              BlockPos.MutableBlockPos at, int x, int z, int from, int to) {
        for (int y = from; y <= to; y++) {
            set(level, box, at.set(x, y, z), Blocks.AIR.defaultBlockState());
        }
    }

    private static BlockState stone(Capital.Site s, int x, int y, int z) {
        return CapitalHouses.weather(s, Blocks.STONE_BRICKS, x, y, z, false).defaultBlockState();
    }

    /**
     * A round tower on the curtain: a hollow stone shell with arrow slits, a
     * door toward the court, openings onto the wall walk, a ladder inside,
     * plank floors, and a conical slate roof with a finial. Everything is
     * measured in the tower's own {@link Tower} frame.
     */
    private static void tower(WorldGenLevel level, Capital.Site s, int x, int z,
                              double d, int top, int height,
                              BoundingBox box, BlockPos.MutableBlockPos at,
                              int k, double tx, double tz) {
        // the gate towers are narrower
        double radius = k >= 19 ? TOWER_R - 0.8 : TOWER_R;
        // The shell is 1.6 blocks thick; everything inside it is the hollow shaft.
        boolean shell = d > radius - 1.6;           // shell rings, hollow inside
        Tower tower = Tower.of(s, tx, tz, x, z, radius);
        int walk = top + CURTAIN_H;
        for (int y = top; y <= height; y++) {
            int h = y - top;
            BlockState block;
            if (shell) {
                // hollow shell: arrow slits, the walkway ledge onto the curtain
                boolean slit = h % 5 == 3 && Math.floorMod(x * 3 + z * 5, 4) == 0;
                // the door on the face toward the castle's center
                boolean door = tower.inward() && h >= 1 && h <= 3;
                // The shell is opened two blocks above the wall walk only where it overlaps the
                // curtain ring and sits more than one block off the tower's radial axis.
                boolean walkway = tower.onWall(CURTAIN, CURTAIN + CURTAIN_T)
                        && y > walk && y <= walk + 2;
                block = slit || door || walkway ? Blocks.AIR.defaultBlockState() : stone(s, x, y, z);
            } else {
                // hollow core: ladder up the shaft, plank floors every six blocks
                if (tower.ladder() && h >= 1 && y <= height - 1) {
                    block = Blocks.LADDER.defaultBlockState()
                            .setValue(LadderBlock.FACING, tower.ladderFacing());
                } else {
                    // The floors lie at h = 0, 5, 11 and 17.
                    block = h == 0 || (h + 1) % 6 == 0
                            ? Blocks.SPRUCE_PLANKS.defaultBlockState() : Blocks.AIR.defaultBlockState();
                }
            }
            set(level, box, at.set(x, y, z), block);
        }
        // conical slate roof
        int cone = (int) Math.floor((radius - d) * 1.9);
        int outer = (int) Math.floor(Math.max(0, radius - d - 1) * 1.9);
        BlockState slate = Blocks.DEEPSLATE_TILES.defaultBlockState();
        for (int y = height + 1; y <= height + 1 + cone; y++) {
            set(level, box, at.set(x, y, z), y > height + 1 + outer ? slate : Blocks.AIR.defaultBlockState());
        }
        if (d < 0.8) {   // a finial on the tower's axis
            for (int y = height + 2 + cone; y <= height + 4 + cone; y++) {
                set(level, box, at.set(x, y, z), (y == height + 4 + cone
                        ? Blocks.LIGHTNING_ROD.waxed().weathered() : Blocks.DEEPSLATE_TILE_WALL)
                        .defaultBlockState());
            }
        }
    }

    /** Curtain wall: solid stone run, crenelated on the outer ring, walk inside. */
    private static void curtain(WorldGenLevel level, Capital.Site s, int x, int z,
                                double r, int top, boolean gate,
                                BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        int walk = top + CURTAIN_H;
        // The outer ring carries the merlons. The inner rings are cleared above the walk so the
        // walk stays open.
        boolean outer = r >= CURTAIN + CURTAIN_T - 1;
        for (int y = top; y <= walk; y++) {
            // The gate opening is six blocks high. Bars fill only the middle ring (radius 39 to
            // 40) in its upper three blocks.
            if (gate && y > top && y <= top + 6) {
                // the gate: an opening through the wall, iron bars in its middle ring
                boolean portcullis = r >= CURTAIN + CURTAIN_T - 2 && r < CURTAIN + CURTAIN_T - 1
                        && y > top + 3;
                set(level, box, at.set(x, y, z),
                        portcullis ? CapitalDraw.along(Blocks.IRON_BARS.defaultBlockState(),
                                CapitalDraw.tangent(s.gate(0) + Math.PI)) : Blocks.AIR.defaultBlockState());
            } else {
                set(level, box, at.set(x, y, z), stone(s, x, y, z));
            }
        }
        if (outer) {
            // crenelations: alternating merlons
            boolean merlon = Math.floorMod(x + z, 2) == 0;
            set(level, box, at.set(x, walk + 1, z),
                    merlon ? stone(s, x, walk + 1, z) : Blocks.AIR.defaultBlockState());
            set(level, box, at.set(x, walk + 2, z), Blocks.AIR.defaultBlockState());
        } else {
            clear(level, box, at, x, z, walk + 1, walk + 3);
        }
    }

    /** The inner keep: solid square mass, doors/windows, pyramid roof + spire. */
    private static void keep(WorldGenLevel level, Capital.Site s, int x, int z,
                             double kf, double kl, int top,
                             BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        // edge is the distance inward from the nearest face of the keep. The wall is two rings
        // thick: the outer ring is plain stone and the inner ring takes panels.
        double edge = Math.min(KEEP_HALF + 0.5 - Math.abs(kf), KEEP_HALF + 0.5 - Math.abs(kl));
        boolean wall = edge < 2.0;
        boolean outerFace = edge < 1.0;   // the outer ring of the wall; the inner ring takes panels
        int roofBase = top + KEEP_STOREY * KEEP_STOREYS;
        boolean door = kf > KEEP_HALF - 1.5 && Math.abs(kl) < 1.6;   // door in the middle of the forward face
        // the ladder shaft through the storeys
        int ladderF = 7;
        int ladderL = -8;
        // The ladder shaft is the single column nearest (7, -8) in the keep's frame.
        boolean ladder = Math.round(kf) == ladderF && Math.round(kl) == ladderL;
        // The hatch is at the seventh storey's floor (6 × 6 = 36). The ladder runs through every
        // floor below it, so the top storey is entered through the trapdoor.
        int hatch = top + 36;   // trapdoor at the top of the ladder
        // Storey 0 of each 6-block storey is the floor row. This includes roofBase, which becomes
        // the top storey's ceiling.
        for (int y = top; y <= roofBase; y++) {
            int storey = (y - top) % KEEP_STOREY;
            BlockState block;
            if (wall) {
                // windows along each face, two blocks high in every storey above the first
                double alongFace = Math.abs(kf) > Math.abs(kl) ? kl : kf;
                boolean window = storey >= 2 && storey <= 3 && y > top + KEEP_STOREY
                        && Math.floorMod((int) Math.floor(alongFace), 4) == 1
                        && Math.abs(Math.abs(kf) - Math.abs(kl)) > 2;
                if (door && y > top && y <= top + 3) {
                    block = Blocks.AIR.defaultBlockState();
                } else if (window && y > top + 36) {
                    // the top storey's windows are mostly boarded up
                    block = Math.floorMod(Town.hash(s.seed(), x, y, z), 100L) < 18
                            ? Blocks.AIR.defaultBlockState() : Blocks.SPRUCE_PLANKS.defaultBlockState();
                } else if (window) {
                    block = Blocks.AIR.defaultBlockState();
                } else if (!outerFace && CapitalCastleRooms.panel(storey) != null && y > top) {
                    block = CapitalCastleRooms.panel(storey);
                } else {
                    // The outer ring's corner columns become polished andesite quoins.
                    block = Math.abs(Math.abs(kf) - Math.abs(kl)) < 0.6 && outerFace
                            ? Blocks.POLISHED_ANDESITE.defaultBlockState() : stone(s, x, y, z);
                }
            } else {
                BlockState floor;
                if (storey == 0) {
                    // floors: the trapdoor over the ladder's top, the ladder through
                    // the floors below it, andesite at the ground, dark oak above
                    floor = ladder && y == hatch
                            ? Blocks.SPRUCE_TRAPDOOR.defaultBlockState().setValue(TrapDoorBlock.HALF, Half.TOP)
                            : ladder && y > top && y < hatch ? ladderInKeep(s)
                            : (y == top ? Blocks.POLISHED_ANDESITE
                            : Blocks.DARK_OAK_PLANKS).defaultBlockState();
                } else {
                    floor = ladder && y < hatch ? ladderInKeep(s) : Blocks.AIR.defaultBlockState();
                }
                block = floor;
            }
            set(level, box, at.set(x, y, z), block);
        }
        if (!wall) {
            CapitalStory.keepRoom(level, s, x, z, kf, kl, top, box, at, random, ladder);
            // Dressing is skipped on the ladder column so nothing blocks the shaft. keepRoom still
            // receives that column, with the ladder flag.
            if (!ladder) CapitalCastleRooms.keepDress(level, s, x, z, kf, kl, edge, top, box, at);
        }
        if (outerFace) {
            // crenelated parapet ring
            boolean merlon = Math.floorMod(x + z, 2) == 0;
            set(level, box, at.set(x, roofBase + 1, z), stone(s, x, roofBase + 1, z));
            set(level, box, at.set(x, roofBase + 2, z),
                    merlon ? stone(s, x, roofBase + 2, z) : Blocks.AIR.defaultBlockState());
        } else if (wall) {
            // the wall's crest: a single slab course
            set(level, box, at.set(x, roofBase + 1, z), Blocks.STONE_BRICK_SLAB.defaultBlockState());
        } else {
            // pyramid roof, spire at the center
            double in = Math.min(KEEP_HALF - 1.5 - Math.abs(kf), KEEP_HALF - 1.5 - Math.abs(kl));
            int rise = (int) Math.floor(Math.max(0, in) * 1.7);
            int outer = (int) Math.floor(Math.max(0, in - 1) * 1.7);
            for (int y = roofBase + 1; y < roofBase + 1 + rise; y++) {
                set(level, box, at.set(x, y, z),
                        (y > roofBase + 1 + outer ? Blocks.DEEPSLATE_TILES : Blocks.AIR).defaultBlockState());
            }
            set(level, box, at.set(x, roofBase + 1 + rise, z), Blocks.DEEPSLATE_TILES.defaultBlockState());
            if (Math.abs(kf) < 1.1 && Math.abs(kl) < 1.1) {
                // spire: solid deepslate tiles, then a tile wall, a lightning rod on top
                for (int y = roofBase + 2 + rise; y <= roofBase + 22 + rise; y++) {
                    set(level, box, at.set(x, y, z), (y < roofBase + 16 + rise
                            ? Blocks.DEEPSLATE_TILES : Blocks.DEEPSLATE_TILE_WALL).defaultBlockState());
                }
                set(level, box, at.set(x, roofBase + 23 + rise, z),
                        Blocks.LIGHTNING_ROD.waxed().weathered().defaultBlockState());
            }
        }
    }

    private static BlockState ladderInKeep(Capital.Site s) {
        return Blocks.LADDER.defaultBlockState()
                .setValue(LadderBlock.FACING, sideways(s, 1));
    }

    /** Keep corner turret: solid base, hollow drum above, conical roof. */
    private static void turret(WorldGenLevel level, Capital.Site s, int x, int z,
                               double d, int top, BoundingBox box, BlockPos.MutableBlockPos at) {
        // The turret rises eight blocks above the keep's roof base. It is solid up to ten blocks
        // above the terrace and a hollow drum of radius 2 above that.
        int height = top + KEEP_STOREY * KEEP_STOREYS + 8;
        for (int y = top; y <= height; y++) {
            set(level, box, at.set(x, y, z),
                    d > 2.0 || y < top + 10 ? stone(s, x, y, z) : Blocks.AIR.defaultBlockState());
        }
        int cone = (int) Math.floor((3.4 - d) * 2.4);
        int outer = (int) Math.floor(Math.max(0, 2.4 - d) * 2.4);
        for (int y = height + 1; y <= height + 1 + cone; y++) {
            set(level, box, at.set(x, y, z),
                    y > height + 1 + outer ? Blocks.DEEPSLATE_TILES.defaultBlockState() : Blocks.AIR
                            .defaultBlockState());
        }
    }

    /** A window block: an empty frame or a pane of colored glass, picked per block. */
    static BlockState glass(Capital.Site s, int x, int y, int z) {
        long r = Math.floorMod(Town.hash(s.seed(), x * 13L + y, z, 356L), 100L);
        // Spread of the hash: 45% empty frame, 15% red, 15% blue, 10% yellow and 15% gray.
        if (r < 45) return Blocks.AIR.defaultBlockState();
        Block pane = r < 60 ? Blocks.STAINED_GLASS_PANE.red()
                : r < 75 ? Blocks.STAINED_GLASS_PANE.blue()
                : r < 85 ? Blocks.STAINED_GLASS_PANE.yellow() : Blocks.STAINED_GLASS_PANE.gray();
        // Panes are aligned to the forward axis, which matches the chapel's side walls. The end
        // window re-aligns them.
        return CapitalDraw.along(pane.defaultBlockState(), forward(s).getAxis());
    }

    /**
     * Chapel: a stone room with stained-glass windows along its sides and a
     * large one in the end wall, a door in the other end, a checkered floor,
     * a pitched slate roof and a bell over the door end.
     */
    private static void chapel(WorldGenLevel level, Capital.Site s, int x, int z,
                               double f, double l, int top,
                               BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        // across is the distance to the side walls at l = 17 and 26, and along is the distance to
        // the end walls at f = 2 and 16. The centre line is l = 21.5.
        double across = Math.min(l - 17, 26 - l);
        double along = Math.min(f - 2, 16 - f);
        boolean wall = across < 1.0 || along < 1.0;
        int height = top + 9;
        for (int y = top; y <= height; y++) {
            BlockState block;
            if (wall) {
                boolean window = across < 1.0 && y >= top + 3 && y <= top + 7
                        && Math.floorMod((int) Math.round(f), 3) == 0;
                // The door is in the end at f = 16, toward the gate. The large window is in the
                // end at f = 2.
                boolean door = along < 1.0 && f > 10 && Math.abs(l - 21.5) < 1.1 && y > top && y <= top + 3;
                boolean endWindow = along < 1.0 && f < 10 && Math.abs(l - 21.5) < 1.6
                        && y >= top + 3 && y <= top + 7;
                block = window ? glass(s, x, y, z)
                        : endWindow ? CapitalDraw.along(glass(s, x, y, z), sideways(s, 1).getAxis())
                        : door ? Blocks.AIR.defaultBlockState() : stone(s, x, y, z);
            } else if (y == top) {
                block = (Math.floorMod(x + z, 2) == 0 ? Blocks.SMOOTH_STONE : Blocks.POLISHED_ANDESITE)
                        .defaultBlockState();
            } else {
                block = Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), block);
        }
        if (!wall) {
            CapitalCastleRooms.chapelFloor(level, s, x, z, f, l - 21.5, top, box, at, random);
        }
        // pitched roof, gable ends in stone
        int rise = (int) Math.floor(Math.max(0, across) * 1.2);
        int outer = (int) Math.floor(Math.max(0, across - 1) * 1.2);
        int ridge = height + 1 + rise;
        for (int y = height + 1; y < ridge; y++) {
            set(level, box, at.set(x, y, z),
                    along < 1.0 ? stone(s, x, y, z)
                            : y > height + 1 + outer ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                            : Blocks.AIR.defaultBlockState());
        }
        set(level, box, at.set(x, ridge, z), Blocks.DEEPSLATE_TILES.defaultBlockState());
        // The bell hangs three blocks above the ridge over the door end, from a tile cap
        // directly above it.
        if (f > 14.5 && Math.abs(l - 21.5) < 1.1) {
            // the bell, capped with a tile
            for (int y = ridge + 1; y <= ridge + 5; y++) {
                set(level, box, at.set(x, y, z), y == ridge + 3
                        ? Blocks.BELL.defaultBlockState().setValue(BellBlock.ATTACHMENT, BellAttachType.CEILING)
                        : (y == ridge + 4 ? Blocks.DEEPSLATE_TILES : Blocks.AIR)
                                .defaultBlockState());
            }
        }
    }

    /** A lean-to against the curtain: plank front with openings, sloped plank roof, dirt floor. */
    private static void leanTo(WorldGenLevel level, Capital.Site s, int x, int z, double r, int top,
                               BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        // in is measured from radius 31. The front is the first block, and the roof rises 0.6 per
        // block toward the curtain; for example, at r = 37 the roof is at top+7.
        double in = r - 31.0;
        boolean front = in < 1.0;
        int height = top + 4 + (int) Math.floor(in * 0.6);
        for (int y = top; y <= height; y++) {
            BlockState block;
            // Openings are two blocks high, in every third column along the front.
            if (front && y <= top + 3) {
                boolean opening = y > top && y <= top + 2 && Math.floorMod(x + z, 3) == 0;
                block = opening ? Blocks.AIR.defaultBlockState() : Blocks.SPRUCE_PLANKS.defaultBlockState();
            } else if (y == top) {
                block = Blocks.COARSE_DIRT.defaultBlockState();
            } else if (y == height) {
                block = Blocks.SPRUCE_PLANKS.defaultBlockState();
            } else {
                block = Blocks.AIR.defaultBlockState();
            }
            set(level, box, at.set(x, y, z), block);
        }
        if (front) return;
        CapitalCastleRooms.leanToInside(level, s, x, z, in, top, box, at, random);
    }

    /** The open court: mixed paving, ladders up to the wall walk, a well, stores and debris. */
    private static void court(WorldGenLevel level, Capital.Site s, int x, int z,
                              double f, double l, double r, int top,
                              BoundingBox box, BlockPos.MutableBlockPos at, RandomSource random) {
        double v = Town.noise(s.seed(), x, z, 5.0, 358L);
        BlockState ground = v < 0.45 ? Blocks.STONE_BRICKS.defaultBlockState()
                : v < 0.6 ? Blocks.COBBLESTONE.defaultBlockState()
                : v < 0.8 ? Blocks.GRASS_BLOCK.defaultBlockState() : Blocks.MOSSY_COBBLESTONE.defaultBlockState();
        set(level, box, at.set(x, top, z), ground);
        clear(level, box, at, x, z, top + 1, top + 4);
        if (r >= 37.0) {
            // ladders up the inside of the curtain to the wall walk
            for (double la : WALK_LADDERS) {
                // Radius times angle difference gives the arc distance, so each ladder is about
                // one block wide at the wall. The angles are ±0.5 and π ± 0.35 from forward,
                // giving two ladders beside the front and two at the back. Each climbs 11 blocks,
                // up to the wall walk.
                if (r * Math.abs(Capital.wrap(angleOf(s, x, z) - (s.gate(0) + Math.PI) - la)) < 0.5) {
                    // The ladder faces the castle heart, so it hangs on the inside face of the
                    // curtain.
                    Direction facing = Direction.getApproximateNearest(s.x() - x - 0.5, 0, s.z() - z - 0.5);
                    for (int y = top + 1; y <= top + CURTAIN_H; y++) {
                        set(level, box, at.set(x, y, z),
                                Blocks.LADDER.defaultBlockState().setValue(LadderBlock.FACING, facing));
                    }
                    return;
                }
            }
        }
        // One hash, from 0 to 999, drives the stores, the barricade, the plants and the remains,
        // so their ranges below share it.
        long h = Math.floorMod(Town.hash(s.seed(), x, z, 359L), 1000L);
        // the well
        double wf = 6.0;
        double wl = 4.0;
        if (Math.hypot(f - wf, l - wl) < 1.6) {
            boolean rim = Math.hypot(f - wf, l - wl) > 0.7;
            set(level, box, at.set(x, top, z),
                    rim ? Blocks.STONE_BRICKS.defaultBlockState() : Blocks.WATER.defaultBlockState());
            if (rim) {
                set(level, box, at.set(x, top + 1, z), Blocks.STONE_BRICK_WALL.defaultBlockState());
            }
            return;
        }
        // stores along the great hall
        boolean stores = f > -2 && f < 22 && l > -16 && l < -11;
        // 45% of store columns are filled: barrels below 150 and from 350 to 449, hay from 150,
        // crates from 250. Below 120 a second barrel is stacked on top, and below 25 the lower one
        // becomes a food container.
        if (stores && h < 450) {
            Block b = h < 150 ? Blocks.BARREL
                    : h < 250 ? Blocks.HAY_BLOCK : h < 350 ? ModBlocks.CRATE.get() : Blocks.BARREL;
            set(level, box, at.set(x, top + 1, z), b.defaultBlockState());
            if (h < 120) {
                set(level, box, at.set(x, top + 2, z), Blocks.BARREL.defaultBlockState());
            }
            if (h < 25) {
                CapitalDraw.container(level, box, at.set(x, top + 1, z), Blocks.BARREL, "food",
                        Town.hash(s.seed(), x, top, z));
            }
            return;
        }
        // a barricade piled behind the gate, leaving the middle open
        if (f > 31 && Math.abs(l) < 4.5 && Math.abs(l) > 0.6) {
            Block b = h < 300 ? ModBlocks.CRATE.get()
                    : h < 500 ? Blocks.BARREL : h < 700 ? Blocks.OAK_PLANKS : Blocks.COBBLESTONE;
            set(level, box, at.set(x, top + 1, z), b.defaultBlockState());
            if (h < 600 && f > 34) {
                set(level, box, at.set(x, top + 2, z),
                        (h < 300 ? Blocks.OAK_PLANKS : Blocks.COBBLESTONE).defaultBlockState());
            }
            return;
        }
        // 16% of grass columns get a plant. Remains appear on the 5 values above 994.
        if (ground.is(Blocks.GRASS_BLOCK) && h < 160) {
            set(level, box, at.set(x, top + 1, z),
                    (h < 60 ? Blocks.TALL_GRASS : h < 120 ? Blocks.SHORT_GRASS : Blocks.FERN).defaultBlockState());
            if (h < 60) {
                set(level, box, at.set(x, top + 2, z), Blocks.TALL_GRASS.defaultBlockState()
                        .setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER));
            }
        } else if (h > 994) {
            Markers.remains(level, at.set(x, top + 1, z).immutable(),
                    Direction.Plane.HORIZONTAL.getRandomDirection(random), random);
        }
    }

    // Angles of the ladders up to the wall walk, measured from the forward axis.
    static final double[] WALK_LADDERS = {0.5, -0.5, 2.791592653589793, 3.491592653589793};

    private static double angleOf(Capital.Site s, int x, int z) {
        return Math.atan2(z + 0.5 - s.z(), x + 0.5 - s.x());
    }

    /** One tower, in its own frame: footprint, wall, opening, and facing along the tower's axis, not the castle's. */
    record Tower(double along, double side, double ux, double uz, double radius, double tr) {
        /** Frame of a castle column in a tower at (tx, tz) of the given radius. */
        static Tower of(Capital.Site s, double tx, double tz, int x, int z, double radius) {
            // In this frame, along is the offset outward from the castle heart along the tower's
            // radius, and side is the offset across it. tr is the tower centre's distance from the
            // heart.
            double ox = tx - s.x(), oz = tz - s.z();
            double len = Math.hypot(ox, oz);
            double ux = ox / len, uz = oz / len;
            double dx = x + 0.5 - tx, dz = z + 0.5 - tz;
            return new Tower(dx * ux + dz * uz, -dx * uz + dz * ux, ux, uz, radius, len);
        }

        /** The door: on the side facing the castle's center. */
        boolean inward() { return along < 0 && Math.abs(side) < 1.2; }

        /** Where the shell meets the curtain's wall walk, between the given radii. */
        boolean onWall(double from, double to) {
            // tr + along approximates the column's radius from the castle heart.
            double r = tr + along;
            return r >= from && r < to && Math.abs(side) > 1;
        }

        /** The ladder column, against the outer side of the shell. */
        boolean ladder() {
            // This picks one column just inside the shell on the side away from the heart.
            // ladderFacing points toward the heart, so the ladder hangs on that inner face.
            return along > radius - 2.6 && along <= radius - 1.6 && Math.abs(side) < 0.6;
        }

        Direction ladderFacing() {
            return Direction.getApproximateNearest(-ux, 0, -uz);
        }
    }

    static void set(WorldGenLevel level, BoundingBox box, BlockPos at, BlockState state) {
        // Writes outside the box are dropped. Flag 2 only notifies clients and triggers no
        // neighbour updates during generation.
        if (box.isInside(at)) level.setBlock(at, state, 2);
    }

    private CapitalCastle() {}
}
