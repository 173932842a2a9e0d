// Stand-in (stubs/): Minecraft's MapDecorationType, only the members the mod calls.
package net.minecraft.world.level.saveddata.maps;

public record MapDecorationType(String name) {
}
