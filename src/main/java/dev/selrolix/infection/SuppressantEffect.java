/*
 * Applies an instant effect with two outcomes: on a player it resets the infection timer through
 * Infection.suppress, and on a living mob that is both Mutated and a Zombie it converts that mob
 * to its ordinary kind through subdue. Ticking applications reach the same method with no owner,
 * so only a use with a player owner earns put_down.
 */
package dev.selrolix.infection;

import dev.selrolix.ZwAdvancements;
import dev.selrolix.entity.Mutated;
import dev.selrolix.entity.MutatedHusk;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.InstantaneousMobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;

import org.jspecify.annotations.Nullable;

/** Suppresses a player's infection, and subdues mutated zombies. */
public class SuppressantEffect extends InstantaneousMobEffect {
  public SuppressantEffect() {
    super(MobEffectCategory.BENEFICIAL, 0x8FD6A6);
  }

  /* Ticking applications go through the instantaneous path. */

  @Override
  public boolean applyEffectTick(ServerLevel level, LivingEntity mob, int amplifier) {
    applyInstantaneousEffect(level, null, null, mob, amplifier, 1.0);
    return true;
  }

  @Override
  public void applyInstantaneousEffect(
      ServerLevel level, @Nullable Entity source, @Nullable Entity owner, LivingEntity mob, int amplifier, double intensity) {
    if (mob instanceof ServerPlayer player) {
      // Amplifier 0 sets 18000 ticks (FULL), and any higher amplifier sets 36000 (LONG). suppress
      // leaves an uninfected player untouched.
      Infection.suppress(player, amplifier > 0 ? Infection.LONG : Infection.FULL);
    } else if (mob instanceof Mutated && mob instanceof Zombie zombie && zombie.isAlive()) {
      // The alive check keeps a dying mutant from being converted.
      subdue(level, zombie);
      // Credits the player who threw the potion.
      if (owner instanceof ServerPlayer thrower) {
        ZwAdvancements.award(thrower, "put_down");
      }
    }
  }

  /** Turns a mutant back into the ordinary kind: subdued, not cured. */
  public static @Nullable Zombie subdue(ServerLevel level, Zombie zombie) {
    Zombie plain;
    if (zombie instanceof ZombieVillager villager) {
      // Villager zombies are checked first so that the new one keeps the old villager data, which
      // is then marked final.
      plain = villager.convertTo(
          EntityTypes.ZOMBIE_VILLAGER,
          ConversionParams.single(villager, true, true),
          converted -> {
            converted.setVillagerData(villager.getVillagerData());
            converted.setVillagerDataFinalized(true);
          });
    } else if (zombie instanceof MutatedHusk) {
      plain = zombie.convertTo(
          EntityTypes.HUSK, ConversionParams.single(zombie, true, true), converted -> {});
    } else {
      // Any other mutant becomes a plain zombie.
      plain = zombie.convertTo(
          EntityTypes.ZOMBIE, ConversionParams.single(zombie, true, true), converted -> {});
    }
    // convertTo gives null when no conversion took place, and then there is no feedback and null
    // is returned.
    if (plain != null) {
      level
          .playSound(null, plain.blockPosition(), SoundEvents.ZOMBIE_VILLAGER_CONVERTED, SoundSource.HOSTILE, 1.0F, 0.8F);
      // Twelve particles spread around a point one block above the new mob's feet.
      level
          .sendParticles(
              ParticleTypes.HAPPY_VILLAGER,
              plain.getX(),
              plain.getY() + 1.0,
              plain.getZ(),
              12,
              0.3,
              0.6,
              0.3,
              0.0);
    }
    return plain;
  }
}
