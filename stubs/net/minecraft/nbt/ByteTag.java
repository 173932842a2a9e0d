// Stand-in (stubs/): net.minecraft.nbt.ByteTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    /**
     * Each call builds a new record, where Minecraft hands out cached instances; equality is
     * unaffected because records compare by value.
     */
    public static ByteTag valueOf(byte value) { return new ByteTag(value); }

    @Override public byte getId() { return TAG_BYTE; }
    @Override public ByteTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeByte(value); }
    @Override public Number box() { return value; }
    @Override public String toString() { return value + "b"; }
}
