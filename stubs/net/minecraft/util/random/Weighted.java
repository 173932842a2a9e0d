// Stand-in (stubs/): net.minecraft.util.random.Weighted, only the members the mod calls.
package net.minecraft.util.random;

public record Weighted<T>(T value, int weight) {}
