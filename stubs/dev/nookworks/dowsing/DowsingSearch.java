// Stand-in (stubs/): the nookworks mod's DowsingSearch (dowsing searches under way per player), only the members the mod calls.
package dev.nookworks.dowsing;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class DowsingSearch {
    /** Players whose search is under way; the stand-in starts none of its own. */
    private static final Set<UUID> RUNNING = ConcurrentHashMap.newKeySet();

    public static boolean running(UUID player) {
        return RUNNING.contains(player);
    }

    private DowsingSearch() {}
}
