// Stand-in (stubs/): net.minecraft.client.particle.SingleQuadParticle, only the members the mod calls.
package net.minecraft.client.particle;

/** A particle drawn as one tinted quad. */
public class SingleQuadParticle extends Particle {
    protected float rCol = 1, gCol = 1, bCol = 1;

    public SingleQuadParticle(double x, double y, double z, double xd, double yd, double zd) { super(x, y, z, xd, yd, zd); }

    public void setColor(float r, float g, float b) {
        rCol = r; gCol = g; bCol = b;
    }
}
