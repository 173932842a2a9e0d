// Stand-in (stubs/): net.minecraft.client.sounds.MusicManager, only the members the mod calls: the music playing, printed when it changes.
package net.minecraft.client.sounds;

import net.minecraft.sounds.Music;
import org.jspecify.annotations.Nullable;

public class MusicManager {
    private @Nullable Music playing;

    /** Each tick: keeps playing what is chosen, or starts it. */
    public void tick(@Nullable Music chosen) {
        if (chosen != null && (playing == null || !playing.sound().equals(chosen.sound()))) {
            playing = chosen;
            System.out.println("[music] " + chosen.sound().value().location());
        }
    }

    public void stopPlaying() {
        if (playing != null) {
            System.out.println("[music] stopped " + playing.sound().value().location());
        }
        playing = null;
    }
}
