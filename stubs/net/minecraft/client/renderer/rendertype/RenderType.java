// Stand-in (stubs/): net.minecraft.client.renderer.rendertype.RenderType, only the members the mod calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** How a model is drawn: the kind of pass and its texture. */
public record RenderType(String name, Identifier texture) {
    @Override public String toString() { return name + "(" + texture + ")"; }
}
