// Stand-in (stubs/): Minecraft's MapId (the number of a filled map), only the members the stand-in's maps need.
package net.minecraft.world.level.saveddata.maps;

public record MapId(int id) {
}
