// Stand-in (stubs/): net.minecraft.nbt.CompoundTag, only the members the mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Named tags, kept in insertion order. */
public final class CompoundTag implements Tag {
    /**
     * Insertion order is a stub choice; Minecraft's CompoundTag keeps a HashMap, so there keySet,
     * write and toString do not follow insertion order.
     */
    private final Map<String, Tag> tags;

    public CompoundTag() { this(new LinkedHashMap<>()); }

    private CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte getId() { return TAG_COMPOUND; }

    @Override public CompoundTag copy() {
        Map<String, Tag> copy = new LinkedHashMap<>();
        tags.forEach((k, v) -> copy.put(k, v.copy()));
        return new CompoundTag(copy);
    }

    @Override public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(TAG_END);
    }

    @Override public Optional<CompoundTag> asCompound() { return Optional.of(this); }

    public Set<String> keySet() { return tags.keySet(); }
    public boolean isEmpty() { return tags.isEmpty(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    /**
     * A null value is stored as given here, while Minecraft's CompoundTag.put rejects null with an
     * IllegalArgumentException.
     */
    public Tag put(String key, Tag value) { return tags.put(key, value); }
    public Tag remove(String key) { return tags.remove(key); }

    public void putString(String key, String v) { put(key, StringTag.valueOf(v)); }
    public void putInt(String key, int v) { put(key, IntTag.valueOf(v)); }
    public void putLong(String key, long v) { put(key, LongTag.valueOf(v)); }
    public void putByte(String key, byte v) { put(key, ByteTag.valueOf(v)); }
    public void putFloat(String key, float v) { put(key, FloatTag.valueOf(v)); }
    public void putDouble(String key, double v) { put(key, DoubleTag.valueOf(v)); }
    public void putBoolean(String key, boolean v) { put(key, ByteTag.valueOf((byte) (v ? 1 : 0))); }

    private Optional<Tag> find(String key) { return Optional.ofNullable(tags.get(key)); }

    public Optional<String> getString(String key) { return find(key).flatMap(Tag::asString); }
    public String getStringOr(String key, String or) { return getString(key).orElse(or); }
    public Optional<Integer> getInt(String key) { return find(key).flatMap(Tag::asInt); }
    public int getIntOr(String key, int or) { return getInt(key).orElse(or); }
    public Optional<Long> getLong(String key) { return find(key).flatMap(Tag::asLong); }
    public long getLongOr(String key, long or) { return getLong(key).orElse(or); }
    public Optional<Byte> getByte(String key) { return find(key).flatMap(Tag::asNumber).map(Number::byteValue); }
    public byte getByteOr(String key, byte or) { return getByte(key).orElse(or); }
    public Optional<Float> getFloat(String key) { return find(key).flatMap(Tag::asNumber).map(Number::floatValue); }
    public float getFloatOr(String key, float or) { return getFloat(key).orElse(or); }
    public Optional<Double> getDouble(String key) { return find(key).flatMap(Tag::asDouble); }
    public double getDoubleOr(String key, double or) { return getDouble(key).orElse(or); }
    public Optional<Boolean> getBoolean(String key) { return find(key).flatMap(Tag::asBoolean); }
    public boolean getBooleanOr(String key, boolean or) { return getBoolean(key).orElse(or); }
    public Optional<CompoundTag> getCompound(String key) { return find(key).flatMap(Tag::asCompound); }
    public CompoundTag getCompoundOrEmpty(String key) { return getCompound(key).orElseGet(CompoundTag::new); }
    public Optional<ListTag> getList(String key) { return find(key).flatMap(Tag::asList); }
    public ListTag getListOrEmpty(String key) { return getList(key).orElseGet(ListTag::new); }

    /** Copies the other's entries in; compounds under the same key merge. */
    public CompoundTag merge(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) mine.merge(c);
            else tags.put(k, v.copy());
        });
        return this;
    }

    @Override public boolean equals(Object o) { return this == o || o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.valueOf(k).toString()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
