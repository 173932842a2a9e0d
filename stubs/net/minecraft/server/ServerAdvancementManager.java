// Stand-in (stubs/): net.minecraft.server.ServerAdvancementManager, only the members the mod calls.
package net.minecraft.server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

/** The advancements loaded from the data files, by id. */
public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return Collections.unmodifiableCollection(advancements.values());
    }

    /** Called by the data load for each advancement file read. */
    public void add(AdvancementHolder holder) {
        advancements.put(holder.id(), holder);
    }
}
