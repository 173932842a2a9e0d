// Stand-in (stubs/): net.minecraft.client.model.geom.ModelLayerLocation, only the members the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names one baked model layer: the model and the layer of it. */
public record ModelLayerLocation(Identifier model, String layer) {
    @Override public String toString() { return model + "#" + layer; }
}
