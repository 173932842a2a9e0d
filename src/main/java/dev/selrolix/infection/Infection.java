package dev.selrolix.infection;

import com.mojang.serialization.Codec;

import dev.selrolix.SelroLix;
import dev.selrolix.ZwAdvancements;
import dev.selrolix.ending.Cure;
import dev.selrolix.ending.Film;
import dev.selrolix.entity.Hardness;
import dev.selrolix.world.Refuge;
import dev.nookworks.ifworld.IfWorld;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Each player's infection timer. Unset means untouched. */
@EventBusSubscriber(modid = "selrolix")
public final class Infection {
  /** The value that marks a player as never having touched the plague. */
  public static final int NONE = -1;

  /** Ticks from infection until the plague kills. */
  public static final int FULL = 18000;

  /** At or below this the symptoms show. */
  public static final int SYMPTOMS = 3600;
  /** At or below this it is the last minute. */
  public static final int LAST_MINUTE = 1200;

  /** Timer set by a strengthened dose. */
  public static final int LONG = 36000;

  public static final int BITE = 100;

  /** Damage type of the plague's final blow. */
  public static final ResourceKey<DamageType> DAMAGE =
      ResourceKey.create(Registries.DAMAGE_TYPE, SelroLix.id("infection"));

  /**
   * Must be registered on the mod bus before LEFT is read.
   */
  public static final DeferredRegister<AttachmentType<?>> ATTACHMENT_TYPES =
      DeferredRegister.create(NeoForgeRegistries.Keys.ATTACHMENT_TYPES, "selrolix");

  /**
   * Negative values are not saved, so an untouched player loads back to NONE. copyOnDeath carries
   * the timer through respawn.
   */
  public static final Supplier<AttachmentType<Integer>> LEFT =
      ATTACHMENT_TYPES.register(
          "infection",
          () ->
              AttachmentType.builder(() -> NONE)
                  .serialize(Codec.INT.fieldOf("ticks"), ticks -> ticks >= 0)
                  .copyOnDeath()
                  .build());

  private Infection() {}

  public static int left(Player player) {
    return player.getData(LEFT);
  }

  public static boolean infected(Player player) {
    return left(player) >= 0;
  }

  /** Takes the plague. A player already infected changes nothing. */
  public static void infect(ServerPlayer player) {
    if (infected(player)) {
      return;
    }
    // At 20 ticks a second, FULL is fifteen minutes, SYMPTOMS three and LAST_MINUTE one.
    player.setData(LEFT, FULL);
    player
        .level()
        .playSound(null, player.blockPosition(), SoundEvents.ZOMBIE_INFECT, SoundSource.PLAYERS, 0.8F, 0.8F);
    ZwAdvancements.award(player, "root");
  }

  /** Resets the timer to FULL. */
  public static void suppress(ServerPlayer player) {
    suppress(player, FULL);
  }

  /** Resets the timer to the given ticks. NONE clears the infection entirely. */
  public static void suppress(ServerPlayer player, int time) {
    if (!infected(player)) {
      return;
    }
    // Read before the reset, since afterwards the timer sits above SYMPTOMS.
    var sick = infected(player) && left(player) <= SYMPTOMS;
    ZwAdvancements.award(player, "first_dose");
    // Checked on the old timer, for the same reason.
    if (infected(player) && left(player) <= LAST_MINUTE) {
      ZwAdvancements.award(player, "close_call");
    }
    // Passing NONE here clears the infection entirely.
    player.setData(LEFT, time);
    player.removeEffect(MobEffects.NAUSEA);
    player.removeEffect(MobEffects.DARKNESS);
    player.removeEffect(MobEffects.SLOWNESS);
    if (sick) {
      player.sendOverlayMessage(Component.translatable("message.selrolix.suppressed").withStyle(ChatFormatting.GREEN));
    }
  }

  /** A bite takes time off the clock, but never brings it below one second. */
  public static void bitten(ServerPlayer player) {
    if (infected(player) && !player.isCreative() && !Refuge.inside(player.level(), player.blockPosition())) {
      int bite = Hardness.of(player.level()).bite();
      // Never raises the timer. For example, a bite of 100 at 100 leaves 20, and at 15 the timer
      // stays at 15.
      player.setData(LEFT, Math.min(left(player), Math.max(20, left(player) - bite)));
    }
  }

  /** Advances the plague by one second; kills when the timer runs out. */
  public static void second(ServerPlayer player) {
    // Does nothing unless the world has fallen and the player is a living survival or adventure
    // player who is not watching the film.
    if (!SelroLix.fallen(player.level())
        || player.isCreative()
        || player.isSpectator()
        || !player.isAlive()
        || Film.watching(player)) {
      return;
    }
    // A played cure clears the infection.
    if (Cure.cured(player.level())) {
      if (infected(player)) {
        clear(player);
      }
      return;
    }
    // Anyone not yet infected in a fallen world catches it.
    if (!infected(player)) {
      // Starts the timer at FULL and counts no time this second.
      infect(player);
      return;
    }
    // The clock stops inside a refuge.
    if (Refuge.inside(player.level(), player.blockPosition())) {
      return;
    }
    // Takes off 20 ticks, one second, for each call, never going below zero.
    int left = Math.max(0, left(player) - 20);
    player.setData(LEFT, left);
    symptoms(player, left);
    if (left == 0) {
      ServerLevel level = player.level();
      // Float.MAX_VALUE is meant to kill whatever the armour.
      player.hurtServer(level, player.damageSources().source(DAMAGE), Float.MAX_VALUE);
    }
  }

  /** Applies the effects of the late stages. */
  private static void symptoms(ServerPlayer player, int left) {
    // Zero is left to the killing blow in second.
    if (left > SYMPTOMS || left == 0) {
      return;
    }
    // Every thirty seconds: nausea and a warning.
    if (left % 600 == 0) {
      player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 180, 0, false, false, true));
      player.sendOverlayMessage(
          Component.translatable(left > LAST_MINUTE ? "message.selrolix.dizzy" : "message.selrolix.dying")
              .withStyle(left > LAST_MINUTE ? ChatFormatting.GOLD : ChatFormatting.RED));
    }
    // The last minute is a limp, and the dark closes in.
    if (left <= LAST_MINUTE) {
      // Lasts 30 ticks and is renewed every 20, so the limp never lapses.
      player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 30, 0, false, false, true));
      if (left % 200 == 0) {
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false, true));
        player
            .level()
            .playSound(null, player.blockPosition(), SoundEvents.ZOMBIE_AMBIENT, SoundSource.PLAYERS, 0.4F, 0.6F);
      }
    }
  }

  /** Forgets the plague. */
  public static void clear(Player player) {
    player.setData(LEFT, NONE);
  }

  @SubscribeEvent
  static void onTick(PlayerTickEvent.Post event) {
    // Every 20 ticks, so each call to second stands for one second.
    if (event.getEntity() instanceof ServerPlayer player && player.tickCount % 20 == 0) {
      second(player);
    }
  }

  /** Changing dimension in a fallen world infects. */
  @SubscribeEvent
  static void onEnter(PlayerEvent.PlayerChangedDimensionEvent event) {
    if (event.getEntity() instanceof ServerPlayer player
        && SelroLix.fallen(player.level())
        && !player.isCreative()
        && !player.isSpectator()
        // No new infection once the cure has been played.
        && !Cure.cured(player.level())) {
      // A player who is already infected keeps the current timer.
      infect(player);
    }
  }

  /** A death in IfWorld, or at an unknown place, clears the infection. */
  @SubscribeEvent
  static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
    // Leaving the End through its portal is not a death, so it keeps the timer.
    if (!event.isEndConquered()
        && endsWith(event.getEntity().getLastDeathLocation())) {
      clear(event.getEntity());
    }
  }

  public static boolean endsWith(Optional<GlobalPos> at) {
    // No recorded death location counts as a match and clears the infection.
    return at.map(place -> place.dimension().equals(IfWorld.KEY)).orElse(true);
  }
}
