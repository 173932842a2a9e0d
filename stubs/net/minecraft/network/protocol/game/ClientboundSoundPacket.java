// Stand-in (stubs/): net.minecraft.network.protocol.game.ClientboundSoundPacket, only the members the mod calls.
package net.minecraft.network.protocol.game;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

/**
 * Exact doubles here; the game sends positions in eighths.
 */
public record ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z,
                                     float volume, float pitch, long seed) implements Packet<Object> {
    public Holder<SoundEvent> getSound() { return sound; }
}
