// Stand-in (stubs/): net.minecraft.client.sounds.SoundManager, only the members the mod calls: each sound started is printed.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public class SoundManager {
    public void play(SoundInstance sound) { play(sound.getLocation(), sound.getSource(), sound.getVolume(), sound.getPitch()); }

    public void play(Identifier sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound + " (" + source.name().toLowerCase(java.util.Locale.ROOT) + String.format(java.util.Locale.ROOT, ", volume %.2f, pitch %.2f)", volume, pitch));
    }
}
