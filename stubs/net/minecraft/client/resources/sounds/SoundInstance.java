// Stand-in (stubs/): net.minecraft.client.resources.sounds.SoundInstance, only the members the mod calls.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

/** A sound to play: which one, on which channel, how loud and how high. */
public interface SoundInstance {
    Identifier getLocation();

    SoundSource getSource();

    float getVolume();

    float getPitch();
}
