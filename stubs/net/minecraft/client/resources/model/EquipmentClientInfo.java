// Stand-in (stubs/): net.minecraft.client.resources.model.EquipmentClientInfo, only the members the mod calls.
package net.minecraft.client.resources.model;

import net.minecraft.resources.Identifier;

public final class EquipmentClientInfo {
    private EquipmentClientInfo() {}

    /** The kinds of equipment layer, each with its texture folder. */
    public enum LayerType {
        ZOMBIE_HORSE_SADDLE("zombie_horse_saddle");

        private final String folder;

        LayerType(String folder) { this.folder = folder; }

        public Identifier texture() { return Identifier.withDefaultNamespace("textures/entity/equipment/" + folder + "/saddle.png"); }
    }
}
