// Stand-in (stubs/): net.minecraft.nbt.ByteArrayTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public ByteArrayTag copy() { return new ByteArrayTag(data.clone()); }
    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (byte v : data) out.writeByte(v);
    }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(data, t.data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }
    /**
     * Arrays.toString keeps its spaces and adds no suffix, so {1, 2} prints as [B;1, 2], where
     * Minecraft prints [B;1B,2B].
     */
    @Override public String toString() { return "[B;" + Arrays.toString(data).replace("[", "").replace("]", "") + "]"; }
}
