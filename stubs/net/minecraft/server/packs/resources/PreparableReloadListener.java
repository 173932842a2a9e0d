// Stand-in (stubs/): net.minecraft.server.packs.resources.PreparableReloadListener, only the members the mod calls.
package net.minecraft.server.packs.resources;

/** Something that reloads from the data; the stand-in reloads in one step on the server thread. */
public interface PreparableReloadListener {
    void reload(ResourceManager manager);
}
