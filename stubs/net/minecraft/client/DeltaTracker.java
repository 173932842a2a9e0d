// Stand-in (stubs/): net.minecraft.client.DeltaTracker, only the members the mod calls.
package net.minecraft.client;

/** The frame's place between two ticks. */
public record DeltaTracker(float partialTick) {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
