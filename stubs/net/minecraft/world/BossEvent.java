// Stand-in (stubs/): net.minecraft.world.BossEvent, only the members the mod calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

/** A boss bar: its name, progress, colour, style and screen effects. */
public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }

    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private final UUID id;
    protected Component name;
    protected float progress = 1.0F;
    protected BossBarColor color;
    protected BossBarOverlay overlay;
    protected boolean darkenScreen;

    public BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.overlay = overlay;
    }

    public void setName(Component name) { this.name = name; }
    public void setProgress(float progress) { this.progress = progress; }
    public void setColor(BossBarColor color) { this.color = color; }

    public BossEvent setDarkenScreen(boolean darken) {
        this.darkenScreen = darken;
        return this;
    }
}
