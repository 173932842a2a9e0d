// Stand-in (stubs/): net.minecraft.core.BlockPos, only the members the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public class BlockPos extends Vec3i {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);
    /** A position on the wire: its packed long. */
    public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC =
        StreamCodec.of((buf, pos) -> buf.writeLong(pos.asLong()), buf -> BlockPos.of(buf.readLong()));

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public static BlockPos containing(Position p) { return containing(p.x(), p.y(), p.z()); }

    // 26 bits x, 26 bits z, 12 bits y, as a packed key.
    public long asLong() { return asLong(getX(), getY(), getZ()); }
    public static long asLong(int x, int y, int z) {
        return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL);
    }
    public static BlockPos of(long l) {
        return new BlockPos((int) (l >> 38), (int) (l << 52 >> 52), (int) (l << 26 >> 38));
    }

    public static BlockPos min(BlockPos a, BlockPos b) {
        return new BlockPos(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()));
    }
    public static BlockPos max(BlockPos a, BlockPos b) {
        return new BlockPos(Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }

    /** Every position of the box, x fastest, then y, then z, made as it is reached. */
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) {
        int minX = Math.min(x0, x1), minY = Math.min(y0, y1), minZ = Math.min(z0, z1);
        int w = Math.abs(x1 - x0) + 1, h = Math.abs(y1 - y0) + 1;
        long total = (long) w * h * (Math.abs(z1 - z0) + 1);
        // Each step builds a new BlockPos, so an element can be kept as it is; Minecraft's
        // iterator instead hands back one MutableBlockPos that it moves on every step, so a kept
        // element there must be copied with immutable().
        return () -> new Iterator<>() {
            private long index;
            @Override public boolean hasNext() { return index < total; }
            @Override public BlockPos next() {
                if (index >= total) throw new NoSuchElementException();
                long i = index++;
                return new BlockPos(minX + (int) (i % w), minY + (int) (i / w % h), minZ + (int) (i / w / h));
            }
        };
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) {
        return betweenClosed(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ());
    }

    /**
     * This always gives a new position, even for a zero offset, whereas Minecraft returns this
     * same position when all three offsets are zero.
     */
    @Override public BlockPos offset(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }
    @Override public BlockPos offset(Vec3i o) { return offset(o.getX(), o.getY(), o.getZ()); }

    public BlockPos above() { return relative(Direction.UP, 1); }
    public BlockPos above(int n) { return relative(Direction.UP, n); }
    public BlockPos below() { return relative(Direction.DOWN, 1); }
    public BlockPos below(int n) { return relative(Direction.DOWN, n); }
    public BlockPos north() { return relative(Direction.NORTH, 1); }
    public BlockPos south() { return relative(Direction.SOUTH, 1); }
    public BlockPos south(int n) { return relative(Direction.SOUTH, n); }
    public BlockPos east() { return relative(Direction.EAST, 1); }
    public BlockPos west() { return relative(Direction.WEST, 1); }
    public BlockPos relative(Direction d) { return relative(d, 1); }
    public BlockPos relative(Direction d, int n) {
        return offset(d.getStepX() * n, d.getStepY() * n, d.getStepZ() * n);
    }
    public BlockPos atY(int y) { return new BlockPos(getX(), y, getZ()); }

    public BlockPos immutable() { return this; }

    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        public MutableBlockPos set(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; }
        public MutableBlockPos setY(int y) { this.y = y; return this; }
        public MutableBlockPos move(int dx, int dy, int dz) { return set(x + dx, y + dy, z + dz); }
        @Override public BlockPos immutable() { return new BlockPos(x, y, z); }
    }
}
