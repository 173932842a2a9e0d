// Stand-in (stubs/): Minecraft's ChunkStatus, only the members the mod calls.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus EMPTY = new ChunkStatus("empty");
    public static final ChunkStatus NOISE = new ChunkStatus("noise");
    public static final ChunkStatus FEATURES = new ChunkStatus("features");
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
