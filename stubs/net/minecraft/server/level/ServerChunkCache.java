// Stand-in (stubs/): Minecraft's ServerChunkCache (a server level's chunks and generator), only the members the mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator;

    ServerChunkCache(ServerLevel level, ChunkGenerator generator) {
        this.level = level;
        this.generator = generator;
    }

    public ChunkGenerator getGenerator() { return generator; }
}
