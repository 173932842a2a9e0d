// Stand-in (stubs/): Minecraft's SoundType (the sounds of a block), only the members the mod calls.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType GLASS = new SoundType("glass");
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block");

    private final String name;

    public SoundType(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
