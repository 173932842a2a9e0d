// Stand-in (stubs/): net.minecraft.nbt.IntTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record IntTag(int value) implements NumericTag {
    /**
     * Always new; the game's valueOf reuses cached small values.
     */
    public static IntTag valueOf(int value) { return new IntTag(value); }

    @Override public byte getId() { return TAG_INT; }
    @Override public IntTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeInt(value); }
    @Override public Number box() { return value; }
    @Override public String toString() { return value + ""; }
}
