// Stand-in (stubs/): net.minecraft.client.renderer.entity.state.EntityRenderState, only the members the mod calls.
package net.minecraft.client.renderer.entity.state;

/** What a renderer reads of an entity for one frame, extracted before drawing. */
public class EntityRenderState {
    public double x, y, z;
    public float ageInTicks;
    public float boundingBoxWidth, boundingBoxHeight;
    public boolean isInvisible;
    public boolean isPassenger;
    public int outlineColor;
    public int lightCoords = 0xF000F0;
    public String entityType = "";
}
