// Stand-in (stubs/): net.minecraft.client.resources.sounds.SimpleSoundInstance, only the members the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(Identifier getLocation, SoundSource getSource, float getVolume, float getPitch) implements SoundInstance {
    /** A sound heard everywhere, not from a place: the interface's sounds and film cues. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound.location(), SoundSource.UI, volume, pitch);
    }
}
