// Stand-in (stubs/): Minecraft's TagValueOutput (a ValueOutput into a CompoundTag), only the members the mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.nbt.CompoundTag;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;

    public TagValueOutput(CompoundTag tag) { this.tag = tag; }

    /**
     * Takes no problem reporter, unlike the game's createWithoutContext, which needs one to
     * collect encoding errors.
     */
    public static TagValueOutput createWithoutContext() { return new TagValueOutput(new CompoundTag()); }

    public CompoundTag buildResult() { return tag; }

    @Override public <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value) { tag.put(key, codec.write(value)); }
    @Override public void putString(String key, String value) { tag.putString(key, value); }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putByte(String key, byte value) { tag.putByte(key, value); }
    @Override public void putFloat(String key, float value) { tag.putFloat(key, value); }
    @Override public void putDouble(String key, double value) { tag.putDouble(key, value); }
    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }

    @Override
    public ValueOutput child(String key) {
        CompoundTag child = new CompoundTag();
        tag.put(key, child);
        return new TagValueOutput(child);
    }
}
