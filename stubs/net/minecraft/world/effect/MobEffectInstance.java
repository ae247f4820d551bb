package net.minecraft.world.effect;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Stand-in for Minecraft's MobEffectInstance: an effect with a duration (-1 = for ever) and Forge's cures. */
public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;
    private List<ItemStack> curativeItems = new ArrayList<>(List.of(new ItemStack(Items.MILK_BUCKET)));

    /**
     * Here ambient, visible and showIcon are dropped, while Minecraft keeps them for particles and
     * the icon.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible,
                             boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, false, false, false);
        this.curativeItems = other.curativeItems;
    }

    public MobEffect m_19544_() { return effect; }

    public void setCurativeItems(List<ItemStack> items) { this.curativeItems = items; }

    public List<ItemStack> getCurativeItems() { return curativeItems; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    /** Host side: one tick; false once the effect has run out. */
    public boolean tick(LivingEntity entity) {
        if (duration > 0 || duration == -1) {
            if (effect.m_6584_(duration, amplifier)) effect.m_6742_(entity, amplifier);
            if (duration > 0) duration--;
        }
        return duration != 0;
    }
}
