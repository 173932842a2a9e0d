// Stand-in (stubs/): NeoForge's data attachment type, only the members the mod calls.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * A kind of data kept on a holder (an entity): its default value, how it is saved (a map codec,
 * and which values are worth saving), and whether a player keeps it through death.
 */
public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> codec;
    private final Predicate<? super T> shouldSerialize;
    private final boolean copyOnDeath;

    private AttachmentType(Builder<T> builder) {
        this.defaultValue = builder.defaultValue;
        this.codec = builder.codec;
        this.shouldSerialize = builder.shouldSerialize;
        this.copyOnDeath = builder.copyOnDeath;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValue) {
        return new Builder<>(defaultValue);
    }

    /** A fresh default value for a holder that has none yet. */
    public T createDefault() {
        return defaultValue.get();
    }

    /** The codec values are saved with, or null if this type is not saved. */
    public MapCodec<T> codec() {
        return codec;
    }

    /** Whether the value is saved at all. */
    public boolean shouldSerialize(T value) {
        return codec != null && shouldSerialize.test(value);
    }

    public boolean copyOnDeath() {
        return copyOnDeath;
    }

    public static final class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> codec;
        private Predicate<? super T> shouldSerialize = value -> true;
        private boolean copyOnDeath;

        private Builder(Supplier<T> defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) {
            this.codec = codec;
            this.shouldSerialize = shouldSerialize;
            return this;
        }

        public Builder<T> copyOnDeath() {
            if (codec == null) {
                throw new IllegalStateException("copyOnDeath needs a serializer");
            }
            this.copyOnDeath = true;
            return this;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(this);
        }
    }
}
