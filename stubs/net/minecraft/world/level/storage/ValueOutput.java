// Stand-in (stubs/): Minecraft's ValueOutput (writes saved data), only the members the mod calls.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    <T> void store(String key, com.mojang.serialization.Codec<T> codec, T value);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putByte(String key, byte value);

    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    ValueOutput child(String key);
}
