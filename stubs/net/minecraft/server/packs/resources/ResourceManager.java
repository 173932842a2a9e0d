// Stand-in (stubs/): net.minecraft.server.packs.resources.ResourceManager, only the members the mod calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public interface ResourceManager {
    Optional<Resource> getResource(Identifier location);

    /** Every file under data/<namespace>/<folder>/, in every namespace, whose id passes the filter. */
    Map<Identifier, Resource> listResources(String folder, Predicate<Identifier> filter);
}
