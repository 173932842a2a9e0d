// Stand-in (stubs/): Minecraft's EnvironmentAttributes, only the members the mod calls.
package net.minecraft.world.attribute;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class EnvironmentAttributes {
    public static final EnvironmentAttribute<Vector3fc> SKY_COLOR = new EnvironmentAttribute<>("visual/sky_color", new Vector3f(0.47F, 0.65F, 1.0F));
    public static final EnvironmentAttribute<Vector3fc> FOG_COLOR = new EnvironmentAttribute<>("visual/fog_color", new Vector3f(0.75F, 0.85F, 1.0F));
    public static final EnvironmentAttribute<Float> FOG_START_DISTANCE = new EnvironmentAttribute<>("visual/fog_start_distance", 0.0F);
    public static final EnvironmentAttribute<Float> FOG_END_DISTANCE = new EnvironmentAttribute<>("visual/fog_end_distance", 1024.0F);

    private EnvironmentAttributes() {
    }
}
