// Stand-in (stubs/): the nookworks mod's IfLevel (opens the If, its chunks made by selrolix's FallenTownGenerator), only the members the mod calls.
package dev.nookworks.ifworld;

import dev.selrolix.world.FallenTownGenerator;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public final class IfLevel {
    /** The If's height in blocks. */
    static final int HEIGHT = 448;

    /** The If's level, made the first time it is asked for; null while the If is not rolled. */
    public static ServerLevel open(MinecraftServer server) {
        ServerLevel open = server.getLevel(IfWorld.KEY);
        if (open != null) return open;
        IfWorld world = IfWorld.get(server);
        if (!world.rolled()) return null;
        long seed = seed(server.overworld().getSeed(), world.number());
        FallenTownGenerator generator = FallenTownGenerator.create(
            server.overworld().registryAccess().lookupOrThrow(Registries.BIOME), seed);
        // The If runs from y 0 (the generator's BOTTOM) for 448 blocks: the sky base stands at 404 and above.
        ServerLevel level = new ServerLevel(server, IfWorld.KEY, seed, generator, FallenTownGenerator.BOTTOM, HEIGHT);
        // The difficulty is the server's, as the overworld has it.
        level.setDifficulty(server.overworld().getDifficulty());
        server.addLevel(level);
        return level;
    }

    /** The If's seed: the world seed mixed with the If's number. */
    static long seed(long worldSeed, String number) {
        return worldSeed * 31 + Long.parseLong(number);
    }

    private IfLevel() {}
}
