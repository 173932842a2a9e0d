// Stand-in (stubs/): Minecraft's TagValueInput (a ValueInput over a CompoundTag), only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;

public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;

    public TagValueInput(CompoundTag tag) { this.tag = tag; }

    /**
     * Takes only the tag, unlike the game's create, which also takes a problem reporter and a
     * registry lookup used while decoding.
     */
    public static ValueInput create(CompoundTag tag) { return new TagValueInput(tag); }

    public CompoundTag tag() { return tag; }

    /** Empty when the key is missing or the codec cannot read it. */
    @Override public <T> Optional<T> read(String key, com.mojang.serialization.Codec<T> codec) {
        if (!tag.contains(key)) return Optional.empty();
        try {
            return Optional.ofNullable(codec.read(tag.get(key)));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
    @Override public Optional<String> getString(String key) { return tag.getString(key); }
    @Override public String getStringOr(String key, String otherwise) { return tag.getStringOr(key, otherwise); }
    @Override public int getIntOr(String key, int otherwise) { return tag.getIntOr(key, otherwise); }
    @Override public Optional<Long> getLong(String key) { return tag.getLong(key); }
    @Override public long getLongOr(String key, long otherwise) { return tag.getLongOr(key, otherwise); }
    @Override public byte getByteOr(String key, byte otherwise) { return tag.getByteOr(key, otherwise); }
    @Override public float getFloatOr(String key, float otherwise) { return tag.getFloatOr(key, otherwise); }
    @Override public double getDoubleOr(String key, double otherwise) { return tag.getDoubleOr(key, otherwise); }
    @Override public boolean getBooleanOr(String key, boolean otherwise) { return tag.getBooleanOr(key, otherwise); }
    @Override public Optional<ValueInput> child(String key) { return tag.getCompound(key).map(TagValueInput::new); }
    @Override public ValueInput childOrEmpty(String key) { return new TagValueInput(tag.getCompoundOrEmpty(key)); }
    @Override public Set<String> keySet() { return tag.keySet(); }
}
