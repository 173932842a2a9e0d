// Stand-in (stubs/): net.minecraft.network.protocol.Packet, only the members the mod calls.
package net.minecraft.network.protocol;

/** A packet for a listener of type T. */
public interface Packet<T> {
}
