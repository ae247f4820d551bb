/*
 * Registers compound_v and temp_v as plain items under compound_v.
 */
package blueduck.compound_v.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Stand-in for Compound V's item registry: its two serums. */
public class ItemReg {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "compound_v");

    public static final RegistryObject<Item> COMPOUND_V = ITEMS.register("compound_v", Item::new);
    public static final RegistryObject<Item> TEMP_V = ITEMS.register("temp_v", Item::new);
}
