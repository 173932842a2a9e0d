// Stand-in (stubs/): net.minecraft.sounds.SoundSource, only the members the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"), MUSIC("music"), RECORDS("record"), WEATHER("weather"), BLOCKS("block"), HOSTILE("hostile"),
    NEUTRAL("neutral"), PLAYERS("player"), AMBIENT("ambient"), VOICE("voice"), UI("ui");

    private final String name;

    SoundSource(String name) { this.name = name; }
}
