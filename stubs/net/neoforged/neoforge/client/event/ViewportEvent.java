// Stand-in (stubs/): net.neoforged.neoforge.client.event.ViewportEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.level.material.FogType;
import net.neoforged.bus.api.Event;

/** Events of the frame's view: fog, fog colour, field of view. */
public abstract class ViewportEvent extends Event {
    private final Camera camera;
    private final float partialTick;

    protected ViewportEvent(Camera camera, float partialTick) {
        this.camera = camera;
        this.partialTick = partialTick;
    }

    public float getPartialTick() { return partialTick; }

    /** The fog's near and far planes, which handlers may move. */
    public static final class RenderFog extends ViewportEvent {
        private final FogType type;
        private float near, far;

        public RenderFog(Camera camera, float partialTick, FogType type, float near, float far) {
            super(camera, partialTick);
            this.type = type;
            this.near = near;
            this.far = far;
        }

        public FogType getType() { return type; }

        public float getNearPlaneDistance() { return near; }

        public float getFarPlaneDistance() { return far; }

        public void setNearPlaneDistance(float near) { this.near = near; }

        public void setFarPlaneDistance(float far) { this.far = far; }

        public void scaleNearPlaneDistance(float factor) { near *= factor; }

        public void scaleFarPlaneDistance(float factor) { far *= factor; }
    }

    /** The fog colour, which handlers may change. */
    public static final class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(Camera camera, float partialTick, float red, float green, float blue) {
            super(camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public float getGreen() { return green; }

        public float getBlue() { return blue; }

        public void setRed(float red) { this.red = red; }

        public void setGreen(float green) { this.green = green; }

        public void setBlue(float blue) { this.blue = blue; }
    }

    /** The field of view in degrees, which handlers may change. */
    public static final class ComputeFov extends ViewportEvent {
        private float fov;

        public ComputeFov(Camera camera, float partialTick, float fov) {
            super(camera, partialTick);
            this.fov = fov;
        }

        public float getFOV() { return fov; }

        public void setFOV(float fov) { this.fov = fov; }
    }
}
