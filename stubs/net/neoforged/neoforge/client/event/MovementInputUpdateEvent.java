// Stand-in (stubs/): net.neoforged.neoforge.client.event.MovementInputUpdateEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.ClientInput;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Posted after the movement keys are read into the input, before the player moves by it. */
public class MovementInputUpdateEvent extends Event {
    private final Player player;
    private final ClientInput input;

    public MovementInputUpdateEvent(Player player, ClientInput input) {
        this.player = player;
        this.input = input;
    }

    public ClientInput getInput() { return input; }
}
