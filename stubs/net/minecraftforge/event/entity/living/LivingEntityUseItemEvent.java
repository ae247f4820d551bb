package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's LivingEntityUseItemEvent. */
public class LivingEntityUseItemEvent extends Event {
    private final LivingEntity entity;
    private final ItemStack item;

    protected LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) {
        this.entity = entity;
        this.item = item;
    }

    public LivingEntity getEntity() { return entity; }
    public ItemStack getItem() { return item; }

    /** Posted when an entity finishes using (eating, drinking) an item. */
    public static class Finish extends LivingEntityUseItemEvent {
        /**
         * Lacks Forge's use duration and replaceable result stack.
         */
        public Finish(LivingEntity entity, ItemStack item) { super(entity, item); }
    }
}
