package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwEntities;
import dev.selrolix.world.Capital;
import dev.selrolix.world.CapitalRoosts;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/**
 * Keeps the flock of crows over the Capital topped up.
 *
 * <p>Every {@link #EVERY} ticks, while the world has fallen and a player is near the Capital, up to
 * {@link #AT_ONCE} crows are spawned at random loaded roosts until there are {@link #FLOCK} of them.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Crows {

    /** The most crows there will be at once. */
    public static final int FLOCK = 26;
    /** How many crows one check may add. */
    public static final int AT_ONCE = 3;
    /** Ticks between checks. */
    public static final int EVERY = 40;
    // How far a player may be before a crow despawns.
    public static final double GONE = 220.0;

    @SubscribeEvent
    static void onTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Checks once every 40 ticks, on ticks where game time modulo 40 is 7.
        if (!SelroLix.fallen(level) || level.getGameTime() % EVERY != 7) return;

        // Only while some player is near the Capital.
        long seed = level.getSeed();
        // middle[0] is x and middle[1] is z.
        int[] middle = Capital.centre(seed);
        boolean near = false;
        for (ServerPlayer player : level.players()) {
            double dx = player.getX() - middle[0], dz = player.getZ() - middle[1];
            // Horizontal distance only, inside 412 blocks. Spectators don't count.
            near |= !player.isSpectator() && dx * dx + dz * dz < 412.0 * 412.0;
        }
        if (!near) return;

        List<BlockPos> roosts = CapitalRoosts.of(seed);
        // Counts every crow in the level, not just those near the Capital.
        int have = level.getEntities(ZwEntities.CAPITAL_CROW.get(), c -> true).size();
        // have rises even for skipped attempts, so an unloaded roost still uses a slot. At 25
        // crows only one attempt runs.
        for (int i = 0; i < AT_ONCE && have < FLOCK; i++, have++) {
            // CapitalRoosts.of must return at least one roost, since nextInt(0) throws.
            BlockPos roost = roosts.get(level.getRandom().nextInt(roosts.size()));
            if (!level.isLoaded(roost)) continue;
            CapitalCrow crow = ZwEntities.CAPITAL_CROW.get().create(level, EntitySpawnReason.NATURAL);
            if (crow == null) continue;
            // Spawn it high up, somewhere on a circle around the roost.
            double angle = level.getRandom().nextDouble() * Math.PI * 2;
            // 18 blocks out and 14 up, past the widest loop of 15, so it flies in to its circle.
            crow.snapTo(roost.getX() + 0.5 + Math.cos(angle) * 18, roost.getY() + 14,
                    roost.getZ() + 0.5 + Math.sin(angle) * 18, 0, 0);
            // Set after snapTo. This also rolls the loop's shape.
            crow.roost(roost);
            level.addFreshEntity(crow);
        }
    }

    private Crows() {}
}
