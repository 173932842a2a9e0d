// Stand-in (stubs/): net.minecraft.client.player.ClientInput, only the members the mod calls.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/** The player's movement input for one tick: keys held and the move vector they make. */
public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    protected Vec2 moveVector = Vec2.ZERO;

    /** Reads the held keys into the move vector. */
    public void tick(Input held) {
        keyPresses = held;
        moveVector = new Vec2((held.left() ? 1 : 0) - (held.right() ? 1 : 0), (held.forward() ? 1 : 0) - (held.backward() ? 1 : 0));
    }
}
