// Stand-in (stubs/): net.minecraft.advancements.Advancement, only the members the mod calls.
package net.minecraft.advancements;

import java.util.List;

/** An advancement: the names of its criteria, all of which must be met. */
public record Advancement(List<String> criteria) {}
