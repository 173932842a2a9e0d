// Stand-in (stubs/): net.minecraft.client.renderer.GameRenderer, only the members the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera mainCamera() { return mainCamera; }
}
