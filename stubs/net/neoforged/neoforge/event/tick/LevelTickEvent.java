// Stand-in (stubs/): NeoForge's per-level tick events, only the members the mod calls.
package net.neoforged.neoforge.event.tick;

import java.util.function.BooleanSupplier;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.level.LevelEvent;

public abstract class LevelTickEvent extends LevelEvent {
    private final Level level;
    private final BooleanSupplier haveTime;

    protected LevelTickEvent(BooleanSupplier haveTime, Level level) {
        super(level);
        this.level = level;
        this.haveTime = haveTime;
    }

    @Override
    public Level getLevel() {
        return level;
    }

    /** Before the level ticks. */
    public static class Pre extends LevelTickEvent {
        public Pre(BooleanSupplier haveTime, Level level) {
            super(haveTime, level);
        }
    }

    /** After the level has ticked. */
    public static class Post extends LevelTickEvent {
        public Post(BooleanSupplier haveTime, Level level) {
            super(haveTime, level);
        }
    }
}
