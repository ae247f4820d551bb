package net.minecraft.world.item;

/** Stand-in for Minecraft's ItemStack. */
public class ItemStack {
    private final Item item;

    /**
     * No count is kept, while Minecraft's stack starts at a count of 1.
     */
    public ItemStack(Item item) { this.item = item; }

    public Item m_41720_() { return item; }
}
