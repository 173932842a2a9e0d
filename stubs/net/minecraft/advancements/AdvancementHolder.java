// Stand-in (stubs/): net.minecraft.advancements.AdvancementHolder, only the members the mod calls.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
    @Override public String toString() { return id.toString(); }
}
