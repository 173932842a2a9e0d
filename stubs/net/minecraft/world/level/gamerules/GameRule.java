// Stand-in (stubs/): Minecraft's GameRule (one rule and its default value), only the members the mod calls.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
