// Stand-in (stubs/): the nookworks mod's DaemonDestinations (the look of each place a daemon shows), only the members the mod calls.
package dev.nookworks.travel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class DaemonDestinations {
    /** How a destination looks; one per dimension, so looks compare by identity. */
    public record Look(ResourceKey<Level> dimension) {}

    private static final Map<ResourceKey<Level>, Look> LOOKS = new ConcurrentHashMap<>();

    /** The look of {@code dimension}; {@code fallback} (may be null) is given for no dimension. */
    public static Look look(ResourceKey<Level> dimension, Look fallback) {
        return dimension == null ? fallback : LOOKS.computeIfAbsent(dimension, Look::new);
    }

    private DaemonDestinations() {}
}
