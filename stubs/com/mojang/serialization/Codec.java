// Stand-in (stubs/): com.mojang.serialization.Codec, only the members the mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Turns values into NBT and back. The stand-in's codecs work on NBT only (the format saved data
 * and attachments are stored in); read throws IllegalArgumentException on input it cannot read.
 */
public interface Codec<A> {
    /**
     * Unlike the real Codec, whose encode and decode return a DataResult that may carry an error,
     * write and read here return the value itself, and any failure is thrown.
     */
    Tag write(A value);

    A read(Tag tag);

    Codec<Integer> INT = of(IntTag::valueOf, t -> t.asInt().orElseThrow(() -> new IllegalArgumentException("Not a number: " + t)));
    Codec<String> STRING = of(StringTag::valueOf, t -> t.asString().orElseThrow(() -> new IllegalArgumentException("Not a string: " + t)));
    Codec<Boolean> BOOL = of(b -> ByteTag.valueOf((byte) (b ? 1 : 0)),
        t -> t.asBoolean().orElseThrow(() -> new IllegalArgumentException("Not a boolean: " + t)));

    static <A> Codec<A> of(Function<A, Tag> writer, Function<Tag, A> reader) {
        return new Codec<>() {
            @Override public Tag write(A value) { return writer.apply(value); }
            @Override public A read(Tag tag) { return reader.apply(tag); }
        };
    }

    default Codec<List<A>> listOf() {
        Codec<A> element = this;
        return of(list -> {
            ListTag out = new ListTag();
            for (A a : list) out.add(element.write(a));
            return out;
        }, tag -> {
            ListTag in = tag.asList().orElseThrow(() -> new IllegalArgumentException("Not a list: " + tag));
            List<A> out = new ArrayList<>();
            for (Tag t : in) out.add(element.read(t));
            return out;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(s -> self.write(from.apply(s)), t -> to.apply(self.read(t)));
    }

    /** A map written as a compound; the keys must write as strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keys, Codec<V> values) {
        return of(map -> {
            CompoundTag out = new CompoundTag();
            map.forEach((k, v) -> out.put(keys.write(k).asString()
                .orElseThrow(() -> new IllegalArgumentException("Map key is not a string: " + k)), values.write(v)));
            return out;
        }, tag -> {
            CompoundTag in = tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a map: " + tag));
            Map<K, V> out = new LinkedHashMap<>();
            for (String k : in.keySet()) out.put(keys.read(StringTag.valueOf(k)), values.read(in.get(k)));
            return out;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public void write(A value, CompoundTag into) { into.put(name, self.write(value)); }
            @Override public A read(CompoundTag from) {
                if (!from.contains(name)) throw new IllegalArgumentException("No key " + name + " in " + from);
                return self.read(from.get(name));
            }
        };
    }

    /** A field that may be missing (or unreadable): then the default is read, and the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override public void write(A value, CompoundTag into) {
                if (!value.equals(defaultValue)) into.put(name, self.write(value));
            }
            @Override public A read(CompoundTag from) {
                if (!from.contains(name)) return defaultValue;
                // The real optionalFieldOf passes on a read error for a field that is present.
                // Falling back to the default for an unreadable value, as here, is what the real
                // lenientOptionalFieldOf does.
                try {
                    return self.read(from.get(name));
                } catch (IllegalArgumentException e) {
                    return defaultValue;
                }
            }
        };
    }
}
