// Stand-in (stubs/): net.minecraft.sounds.Music, only the members the mod calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

public record Music(Holder<SoundEvent> sound, int minDelay, int maxDelay, boolean replaceCurrentMusic) {}
