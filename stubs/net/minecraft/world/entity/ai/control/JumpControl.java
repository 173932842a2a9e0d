// Stand-in (stubs/): net.minecraft.world.entity.ai.control.JumpControl, only the members the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Makes the mob jump on the next tick when asked. */
public class JumpControl {
    private final Mob mob;
    protected boolean jump;

    public JumpControl(Mob mob) { this.mob = mob; }

    public void jump() { this.jump = true; }

    public void tick() {
        mob.setJumping(jump);
        jump = false;
    }
}
