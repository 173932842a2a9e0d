// Stand-in (stubs/): net.minecraft.client.particle.Particle, only the members the mod calls.
package net.minecraft.client.particle;

/** One particle: where it is, how it moves, how long it lives. */
public class Particle {
    protected double x, y, z, xd, yd, zd;
    protected int age, lifetime = 20;
    protected float size = 0.1F;

    protected Particle(double x, double y, double z, double xd, double yd, double zd) {
        this.x = x; this.y = y; this.z = z;
        this.xd = xd; this.yd = yd; this.zd = zd;
    }

    public Particle scale(float factor) {
        size *= factor;
        return this;
    }

    public void setLifetime(int lifetime) { this.lifetime = lifetime; }

    /** Moves one tick; false once it has lived its time. */
    public boolean tick() {
        x += xd; y += yd; z += zd;
        return ++age < lifetime;
    }
}
