// Stand-in (stubs/): net.minecraft.nbt.NbtAccounter, only the members the mod calls.
package net.minecraft.nbt;

/** How many bytes a read may take; the stand-in reads without a limit. */
public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
