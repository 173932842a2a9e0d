/*
 * Tests the creature rules by calling them directly instead of reading console output. One test
 * counts SPRINT rolls from Traits.roll at each hardness. The other borrows a live player and level
 * from a server run and checks Hearing.loudness, Hearing.hears, Footing.floor and Footing.runner
 * against blocks it places. The player is caught by a ServerStoppingEvent listener that must be
 * added before Server.run. The level is then used after the run has returned.
 */
package dev.selrolix.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;
import dev.selrolix.registry.ZwBlocks;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.Test;

/** The rules the creatures rest on: trait rolls, hearing range and muffling, footing. */
class RulesTest {
    @Test
    void traitRollsFollowTheirWeightsAndHardness() {
        int easy = sprinters(Hardness.EASY), normal = sprinters(Hardness.NORMAL), hard = sprinters(Hardness.HARD);
        // SPRINT weighs 15 of 100 on normal, 8 of 93 on easy, 30 of 115 on hard.
        assertTrue(easy < normal && normal < hard, easy + " " + normal + " " + hard);
        // The targets are 10000 rolls times the SPRINT share: 10000 × 15/100 = 1500, 10000 ×
        // 30/115 ≈ 2609 and 10000 × 8/93 ≈ 860, each allowed ±150.
        assertTrue(Math.abs(normal - 1500) < 150 && Math.abs(hard - 2609) < 150 && Math.abs(easy - 860) < 150, easy + " " + normal + " " + hard);
    }

    private static int sprinters(Hardness hardness) {
        // A fixed seed makes the three counts the same on every run, so the ±150 bounds cannot
        // fail by chance.
        RandomSource random = RandomSource.create(7);
        int n = 0;
        for (int i = 0; i < 10000; i++) {
            n += Traits.roll(random, hardness).pace() == Traits.Pace.SPRINT ? 1 : 0;
        }
        return n;
    }

    @Test
    void hearingFootingAndMufflingInTheIf() throws Exception {
        ServerPlayer[] seen = new ServerPlayer[1];
        // The listener fires as the server stops inside Server.run and keeps the first listed
        // player, which the script has put in the If in survival.
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, e -> seen[0] = e.getServer().getPlayerList().getPlayers().get(0));
        Server.run("/gamemode creative", "/nzw roll", "/nzw enter", "/difficulty normal", "/gamemode survival");
        ServerPlayer player = seen[0];
        ServerLevel level = player.level();

        // Loudness: a step carries 6, silent when sneaking (but not a broken block) or from a creative player.
        assertEquals(6.0, Hearing.loudness(GameEvent.STEP, player, null));
        // Passing a wool block state as the third argument silences an unsneaking step.
        assertEquals(0.0, Hearing.loudness(GameEvent.STEP, player, Blocks.WOOL.white().defaultBlockState()));
        player.setShiftKeyDown(true);
        assertEquals(0.0, Hearing.loudness(GameEvent.STEP, player, null));
        assertEquals(16.0, Hearing.loudness(GameEvent.BLOCK_DESTROY, player, null));
        player.setShiftKeyDown(false);
        player.setGameMode(GameType.CREATIVE);
        assertEquals(0.0, Hearing.loudness(GameEvent.STEP, player, null));

        // Range and muffling, for a plain-sensed zombie high in the air: 16 in the open, 8 behind stone, none through wool.
        var zombie = ZwEntities.MUTATED_ZOMBIE.get().create(level, EntitySpawnReason.COMMAND);
        // The zombie sits 200 blocks up, so nothing but the blocks the test sets lies between it
        // and each sound source.
        zombie.snapTo(0.5, 200, 0.5);
        Mind mind = Mind.of(zombie);
        mind.set(new Traits(Traits.Pace.RUN, Traits.Chase.DIRECT, Traits.Sense.PLAIN, Traits.Breaker.NONE));
        // The sound sources sit half a block below the zombie's eyes and differ only in x.
        double y = zombie.getEyeY() - 0.5;
        assertTrue(Hearing.hears(level, zombie, mind, new Vec3(12.5, y, 0.5), 16));
        assertFalse(Hearing.hears(level, zombie, mind, new Vec3(17.5, y, 0.5), 16));
        // Stone at x = 3 lies between the zombie at x = 0.5 and sources further out: a source 6
        // blocks off is still heard and one 10 blocks off is not, matching the 8-block muffled
        // range.
        level.setBlockAndUpdate(new BlockPos(3, 201, 0), Blocks.STONE.defaultBlockState());
        assertTrue(Hearing.hears(level, zombie, mind, new Vec3(6.5, y, 0.5), 16));
        assertFalse(Hearing.hears(level, zombie, mind, new Vec3(10.5, y, 0.5), 16));
        // Wool put in the same spot blocks even the 6-block sound that got past stone.
        level.setBlockAndUpdate(new BlockPos(3, 201, 0), Blocks.WOOL.white().defaultBlockState());
        assertFalse(Hearing.hears(level, zombie, mind, new Vec3(6.5, y, 0.5), 16));

        // Footing: glass and bottom slabs are floors; runners stand on stone and slabs, not leaves, this mod's blocks or without headroom.
        assertTrue(Footing.floor(Blocks.GLASS.defaultBlockState()));
        assertTrue(Footing.floor(Blocks.SMOOTH_STONE_SLAB.defaultBlockState()));
        assertFalse(Footing.floor(Blocks.SMOOTH_STONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP)));
        assertFalse(Footing.floor(Blocks.STONE.defaultBlockState()));
        var type = ZwEntities.MUTATED_ZOMBIE.get();
        assertTrue(Footing.runner(level, floor(level, 5, Blocks.STONE.defaultBlockState()), type));
        assertTrue(Footing.runner(level, floor(level, 7, Blocks.SMOOTH_STONE_SLAB.defaultBlockState()), type));
        assertFalse(Footing.runner(level, floor(level, 9, Blocks.OAK_LEAVES.defaultBlockState()), type));
        assertFalse(Footing.runner(level, floor(level, 11, ZwBlocks.BULKHEAD.get().defaultBlockState()), type));
        BlockPos low = floor(level, 13, Blocks.STONE.defaultBlockState());
        // Stone in the spot above the floor leaves no headroom.
        level.setBlockAndUpdate(low.above(), Blocks.STONE.defaultBlockState());
        assertFalse(Footing.runner(level, low, type));
    }

    /** Puts the floor block under (x, 250, x) and gives the spot above it. */
    private static BlockPos floor(ServerLevel level, int x, net.minecraft.world.level.block.state.BlockState state) {
        // The same value is used for x and z, so each call's floor lies on its own diagonal spot
        // at y 249, and the spot returned is the air above it.
        level.setBlockAndUpdate(new BlockPos(x, 249, x), state);
        return new BlockPos(x, 250, x);
    }
}
