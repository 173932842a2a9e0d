// Stand-in (stubs/): net.neoforged.neoforge.client.event.InputEvent, only the members the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Raw key presses and the attack/use/pick keys. */
public abstract class InputEvent extends Event {
    /** A key pressed, repeated or released (GLFW key code and action). */
    public static final class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() { return key; }

        public int getAction() { return action; }
    }

    /** The attack, use or pick key pressed; cancelling it stops the interaction. */
    public static final class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final InteractionHand hand;
        private boolean swingHand = true;

        public InteractionKeyMappingTriggered(InteractionHand hand) { this.hand = hand; }

        public void setSwingHand(boolean swing) { this.swingHand = swing; }
    }
}
