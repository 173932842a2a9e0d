// Stand-in (stubs/): Minecraft's ValueInput (reads saved data), only the members the mod calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, com.mojang.serialization.Codec<T> codec);

    Optional<String> getString(String key);

    String getStringOr(String key, String otherwise);

    int getIntOr(String key, int otherwise);

    Optional<Long> getLong(String key);

    long getLongOr(String key, long otherwise);

    byte getByteOr(String key, byte otherwise);

    float getFloatOr(String key, float otherwise);

    double getDoubleOr(String key, double otherwise);

    boolean getBooleanOr(String key, boolean otherwise);

    Optional<ValueInput> child(String key);

    ValueInput childOrEmpty(String key);

    java.util.Set<String> keySet();
}
