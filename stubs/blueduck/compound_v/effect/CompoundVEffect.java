package blueduck.compound_v.effect;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

/**
 * Stand-in for Compound V's CompoundVEffect: a power effect. Compound V calls activate on
 * every active CompoundVEffect of a player who presses its power key; a power without an
 * active part does nothing.
 */
public class CompoundVEffect extends MobEffect {
    public CompoundVEffect(MobEffectCategory category) { super(category, 0x7F7F7F); }

    public void activate(ServerPlayer player, int amplifier, ServerLevel level) {
    }
}
