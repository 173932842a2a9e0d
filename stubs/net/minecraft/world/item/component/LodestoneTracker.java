// Stand-in (stubs/): Minecraft's LodestoneTracker item component, only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.Optional;

import net.minecraft.core.GlobalPos;

/** Where a compass points, and whether it checks that a lodestone is still there. */
public record LodestoneTracker(Optional<GlobalPos> target, boolean tracked) {
}
