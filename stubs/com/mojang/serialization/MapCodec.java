// Stand-in (stubs/): com.mojang.serialization.MapCodec, only the members the mod calls.
package com.mojang.serialization;

import java.util.function.Function;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

/** Writes a value as entries of a compound tag and reads it back. */
public abstract class MapCodec<A> {
    public abstract void write(A value, CompoundTag into);

    public abstract A read(CompoundTag from);

    /** Writes nothing; reads always the same value. */
    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>() {
            @Override public void write(A v, CompoundTag into) {}
            @Override public A read(CompoundTag from) { return value; }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return new RecordCodecBuilder<>(this, getter); }

    /** As a codec of its own compound. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            self.write(value, tag);
            return tag;
        }, tag -> self.read(tag.asCompound().orElseThrow(() -> new IllegalArgumentException("Not a map: " + tag))));
    }
}
