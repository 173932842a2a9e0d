// Stand-in (stubs/): net.minecraft.core.Direction, only the members the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.phys.Vec3;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, -1, "down"),
    UP(0, 1, 0, -1, "up"),
    NORTH(0, 0, -1, 2, "north"),
    SOUTH(0, 0, 1, 0, "south"),
    WEST(-1, 0, 0, 1, "west"),
    EAST(1, 0, 0, 3, "east");

    private final int dx, dy, dz, data2d;
    private final String name;

    Direction(int dx, int dy, int dz, int data2d, String name) {
        this.dx = dx; this.dy = dy; this.dz = dz; this.data2d = data2d; this.name = name;
    }

    public int getStepX() { return dx; }
    public int getStepY() { return dy; }
    public int getStepZ() { return dz; }
    public Vec3i getUnitVec3i() { return new Vec3i(dx, dy, dz); }
    @Override public String getSerializedName() { return name; }
    @Override public String toString() { return name; }

    public Axis getAxis() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH;
            case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }
    /** Clockwise seen from above; only for horizontal directions. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }

    /** South 0, west 1, north 2, east 3; -1 for up and down. */
    public int get2DDataValue() { return data2d; }
    public static Direction from2DDataValue(int v) {
        // Negative values wrap with floorMod here, so -1 gives EAST; Minecraft takes the absolute
        // value of v % 4, so -1 gives WEST there. Values 0 to 3, and every result of fromYRot,
        // agree.
        return switch (Math.floorMod(v, 4)) { case 0 -> SOUTH; case 1 -> WEST; case 2 -> NORTH; default -> EAST; };
    }
    public float toYRot() { return (data2d & 3) * 90f; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5)); }

    /** The direction whose unit step points most along (x, y, z); north when none points along it. */
    public static Direction getApproximateNearest(double x, double y, double z) {
        Direction best = NORTH;
        double most = Float.MIN_VALUE;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > most) { most = dot; best = d; }
        }
        return best;
    }
    public static Direction getApproximateNearest(Vec3 v) { return getApproximateNearest(v.x, v.y, v.z); }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean isHorizontal() { return this != Y; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
        @Override public String getSerializedName() { return name; }
        @Override public String toString() { return name; }
        @Override public boolean test(Direction d) { return d != null && d.getAxis() == this; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));
        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }
        public Direction getRandomDirection(RandomSource random) { return faces.get(random.nextInt(faces.size())); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        @Override public boolean test(Direction d) { return faces.contains(d); }
    }
}
