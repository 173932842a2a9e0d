// Stand-in (stubs/): Minecraft's WrittenBookContent item component, only the members the mod calls.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

/** A signed book: title, author, copy generation, pages, and whether the pages are resolved. */
public record WrittenBookContent(Filterable<String> title, String author, int generation,
                                 List<Filterable<Component>> pages, boolean resolved) {
    public static final int MAX_GENERATION = 3;

    public WrittenBookContent {
        if (generation < 0 || generation > MAX_GENERATION) {
            throw new IllegalArgumentException("Generation must be between 0 and " + MAX_GENERATION + ": " + generation);
        }
        pages = List.copyOf(pages);
    }
}
