// Stand-in (stubs/): Minecraft's LevelChunk (a chunk that is part of a level), only the members the mod calls.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk extends ChunkAccess {
    /** Whether the generator has filled it, and whether its decoration has run. */
    boolean filled, decorated;

    public LevelChunk(Level level, ChunkPos pos) { super(level, pos); }

    public void setFilled() { filled = true; }

    public boolean isDecorated() { return decorated; }

    public void setDecorated() { decorated = true; }
}
