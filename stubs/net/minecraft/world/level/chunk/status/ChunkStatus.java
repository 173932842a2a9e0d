// Stand-in (stubs/): Minecraft's ChunkStatus, only the members the mod calls.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
