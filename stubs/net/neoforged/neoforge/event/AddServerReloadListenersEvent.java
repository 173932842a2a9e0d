// Stand-in (stubs/): NeoForge's event collecting the server's data reload listeners, only the members the mod calls.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;

public class AddServerReloadListenersEvent extends Event {
    private final Map<Identifier, PreparableReloadListener> listeners = new LinkedHashMap<>();

    public void addListener(Identifier id, PreparableReloadListener listener) {
        if (listeners.putIfAbsent(id, listener) != null) {
            throw new IllegalArgumentException("Duplicate reload listener " + id);
        }
    }

    /** The listeners in the order they were added; the start runs them. */
    public Map<Identifier, PreparableReloadListener> getListeners() {
        return listeners;
    }
}
