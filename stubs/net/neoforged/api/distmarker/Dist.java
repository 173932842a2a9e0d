// Stand-in (stubs/): NeoForge's physical side, only the members the mod calls.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
