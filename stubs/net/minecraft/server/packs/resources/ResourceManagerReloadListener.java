// Stand-in (stubs/): net.minecraft.server.packs.resources.ResourceManagerReloadListener, only the members the mod calls.
package net.minecraft.server.packs.resources;

public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    @Override default void reload(ResourceManager manager) { onResourceManagerReload(manager); }
}
