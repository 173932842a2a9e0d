// Stand-in (stubs/): FML's mod container, only the members the mod calls.
package net.neoforged.fml;

/** One loaded mod. */
public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }
}
