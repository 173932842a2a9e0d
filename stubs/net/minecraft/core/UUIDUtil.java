// Stand-in (stubs/): net.minecraft.core.UUIDUtil, only the members the mod calls.
package net.minecraft.core;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class UUIDUtil {
    private UUIDUtil() {}

    /** The id an offline-mode server gives a name: the name-based UUID of "OfflinePlayer:" + name. */
    public static UUID createOfflinePlayerUUID(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
