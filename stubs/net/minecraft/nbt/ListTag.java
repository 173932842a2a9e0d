// Stand-in (stubs/): net.minecraft.nbt.ListTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** A list of tags. The binary form needs one element type: the first element's. */
public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list;

    public ListTag() { this(new ArrayList<>()); }

    public ListTag(List<Tag> list) { this.list = list; }

    @Override public byte getId() { return TAG_LIST; }

    public byte elementType() { return list.isEmpty() ? TAG_END : list.get(0).getId(); }

    @Override public ListTag copy() {
        List<Tag> copy = new ArrayList<>();
        for (Tag t : list) copy.add(t.copy());
        return new ListTag(copy);
    }

    @Override public void write(DataOutput out) throws IOException {
        byte type = elementType();
        for (Tag t : list) {
            // A list mixing element types fails to write here, while Minecraft's ListTag writes
            // such a list by wrapping each element in a compound under an empty key.
            if (t.getId() != type) throw new IOException("Mixed element types in list: " + type + " and " + t.getId());
        }
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag t : list) t.write(out);
    }

    @Override public Optional<ListTag> asList() { return Optional.of(this); }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public Tag set(int i, Tag t) { return list.set(i, t); }
    @Override public void add(int i, Tag t) { list.add(i, t); }
    @Override public Tag remove(int i) { return list.remove(i); }
    @Override public int size() { return list.size(); }

    private Optional<Tag> at(int i) { return i >= 0 && i < list.size() ? Optional.of(list.get(i)) : Optional.empty(); }

    public int getIntOr(int i, int or) { return at(i).flatMap(Tag::asInt).orElse(or); }
    public double getDoubleOr(int i, double or) { return at(i).flatMap(Tag::asDouble).orElse(or); }
    public Optional<CompoundTag> getCompound(int i) { return at(i).flatMap(Tag::asCompound); }
    public CompoundTag getCompoundOrEmpty(int i) { return getCompound(i).orElseGet(CompoundTag::new); }

    @Override public boolean equals(Object o) { return this == o || o instanceof ListTag l && list.equals(l.list); }
    @Override public int hashCode() { return list.hashCode(); }
    /**
     * Dropping every ", " also changes string elements that contain one, so a list holding "a, b"
     * prints as ["a,b"]; Minecraft prints element text unchanged.
     */
    @Override public String toString() { return list.toString().replace(", ", ","); }
}
