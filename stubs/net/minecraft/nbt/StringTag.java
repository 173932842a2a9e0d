// Stand-in (stubs/): net.minecraft.nbt.StringTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }

    @Override public byte getId() { return TAG_STRING; }
    @Override public StringTag copy() { return this; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
    @Override public Optional<String> asString() { return Optional.of(value); }
    /**
     * The text always goes in double quotes, and only backslash and double quote are escaped;
     * Minecraft switches to single quotes when a double quote comes first, so a"b prints as 'a"b'
     * there but "a\"b" here.
     */
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
