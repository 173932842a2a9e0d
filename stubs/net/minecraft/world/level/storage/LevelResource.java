// Stand-in (stubs/): Minecraft's LevelResource (a folder or file of the world save), only the members the mod calls.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource GENERATED_DIR = new LevelResource("generated");
    public static final LevelResource ROOT = new LevelResource(".");
}
