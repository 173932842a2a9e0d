// Stand-in (stubs/): net.minecraft.sounds.Musics, only the members the mod calls.
package net.minecraft.sounds;

public final class Musics {
    private Musics() {}

    public static final Music CREDITS = new Music(SoundEvents.MUSIC_CREDITS, 0, 0, true);
}
