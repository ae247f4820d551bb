package net.minecraftforge.client.event;

import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's EntityRenderersEvent. */
public class EntityRenderersEvent extends Event {
    /** Posted on the mod bus so mods can add layers to the player renderers of each skin. */
    public static class AddLayers extends EntityRenderersEvent {
        private final Map<String, PlayerRenderer> skins;

        public AddLayers(Map<String, PlayerRenderer> skins) { this.skins = skins; }

        public Set<String> getSkins() { return skins.keySet(); }

        public PlayerRenderer getSkin(String name) { return skins.get(name); }
    }
}
