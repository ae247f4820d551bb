package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's InputEvent. */
public class InputEvent extends Event {
    /** Posted when the attack (button 0) or use (button 1) key is pressed; cancelled = the click does nothing else. */
    public static class InteractionKeyMappingTriggered extends InputEvent {
        private final int button;

        public InteractionKeyMappingTriggered(int button) { this.button = button; }

        public boolean isAttack() { return button == 0; }
        public boolean isUseItem() { return button == 1; }
    }
}
