// Stand-in (stubs/): net.neoforged.neoforge.client.event.SelectMusicEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.sounds.Music;
import net.neoforged.bus.api.Event;
import org.jspecify.annotations.Nullable;

/** Posted each tick to choose the music that should play; handlers may change it. */
public class SelectMusicEvent extends Event {
    private @Nullable Music music;

    public SelectMusicEvent(@Nullable Music music) { this.music = music; }

    public @Nullable Music getMusic() { return music; }

    public void setMusic(@Nullable Music music) { this.music = music; }
}
