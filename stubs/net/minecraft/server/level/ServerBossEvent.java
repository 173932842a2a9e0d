// Stand-in (stubs/): net.minecraft.server.level.ServerBossEvent, only the members the mod calls.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

/** A boss bar on the server, with the players who see it. */
public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        super(id, name, color, overlay);
    }

    private String shown = "";

    /** What a player sees of the bar is printed when it changes: shown, its name, whole percent and colour, hidden. */
    private void show() {
        String now = players.isEmpty() ? "" : name.getString() + " " + Math.round(progress * 100) + "% " + color.name().toLowerCase(java.util.Locale.ROOT);
        if (!now.equals(shown)) System.out.println("[bossbar] " + (now.isEmpty() ? name.getString() + " hidden" : now));
        shown = now;
    }

    @Override public void setName(Component name) { super.setName(name); show(); }
    @Override public void setProgress(float progress) { super.setProgress(progress); show(); }
    @Override public void setColor(BossBarColor color) { super.setColor(color); show(); }
    public void addPlayer(ServerPlayer player) { players.add(player); show(); }
    public void removePlayer(ServerPlayer player) { players.remove(player); show(); }
    public Collection<ServerPlayer> getPlayers() { return Collections.unmodifiableSet(players); }
}
