// Stand-in (stubs/): net.minecraft.client.particle.ParticleEngine, only the members the mod calls.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;

/** The live particles: made, moved each tick, dropped when old; which kinds are alive is printed when it changes. */
public class ParticleEngine {
    private final List<Particle> live = new ArrayList<>();
    private final Map<Particle, String> kinds = new java.util.IdentityHashMap<>();
    private String shown = "";

    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        // Every particle type becomes a plain SingleQuadParticle here, whereas the game builds
        // each through the provider registered for its type; the game also prints nothing.
        Particle particle = new SingleQuadParticle(x, y, z, xd, yd, zd);
        live.add(particle);
        var id = BuiltInRegistries.PARTICLE_TYPE.getKey(options.getType());
        kinds.put(particle, id == null ? "particle" : id.toString());
        return particle;
    }

    public void tick() {
        Map<String, Integer> byKind = new TreeMap<>();
        for (Iterator<Particle> it = live.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            byKind.merge(kinds.get(particle), 1, Integer::sum);
            if (!particle.tick()) {
                it.remove();
                kinds.remove(particle);
            }
        }
        String now = String.join(", ", byKind.keySet());
        if (!now.equals(shown)) {
            System.out.println("[particles] " + (now.isEmpty() ? "none" : now));
            shown = now;
        }
    }
}
