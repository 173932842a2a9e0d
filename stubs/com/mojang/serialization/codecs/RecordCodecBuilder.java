// Stand-in (stubs/): com.mojang.serialization.codecs.RecordCodecBuilder, only the members the mod calls.
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.nbt.CompoundTag;

/** One field of a record O: how to write it and how to get it from O. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, MapCodec<O>> builder) {
        return builder.apply(new Instance<>()).codec();
    }

    public static final class Instance<O> {
        /**
         * Only a two-field group exists in this stub, while the real Instance.group has overloads
         * for one up to sixteen fields.
         */
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        public MapCodec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> make) {
            return new MapCodec<>() {
                @Override public void write(O value, CompoundTag into) {
                    f1.field.write(f1.getter.apply(value), into);
                    f2.field.write(f2.getter.apply(value), into);
                }
                @Override public O read(CompoundTag from) { return make.apply(f1.field.read(from), f2.field.read(from)); }
            };
        }
    }
}
