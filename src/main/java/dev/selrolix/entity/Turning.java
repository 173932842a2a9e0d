package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.ZwAdvancements;
import dev.selrolix.registry.ZwEntities;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * The turn: on a fallen world a player who dies rises as a mutated zombie carrying their name, and a villager turned into a zombie villager becomes a mutated
 * zombie villager instead.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Turning {

	/**
	 * Tag on risen players. It keeps them from being force-despawned and marks their death for the
	 * advancement.
	 */
	public static final String RISEN = "selrolix.risen";

	@SubscribeEvent
	static void onDeath(LivingDeathEvent event) {
		// Checked first: a risen body killed by a player only earns the advancement.
		if (event.getEntity().entityTags().contains(RISEN) && event.getSource().getEntity() instanceof ServerPlayer killer) {
			// Killing a risen player earns an advancement.
			ZwAdvancements.award(killer, "familiar_face");
			return;
		}
		if (!(event.getEntity() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) return;
		// Spectators never turn.
		if (!SelroLix.fallen(level) || player.isSpectator()) return;
		turn(level, player);
	}

	/** Spawns a persistent mutated zombie, named after the player, where the player died. */
	public static MutatedZombie turn(ServerLevel level, ServerPlayer player) {
		MutatedZombie risen = ZwEntities.MUTATED_ZOMBIE.get().create(level, EntitySpawnReason.CONVERSION);
		// Faces the player's yaw with level pitch.
		risen.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), 0);
		risen.finalizeSpawn(level, level.getCurrentDifficultyAt(player.blockPosition()), EntitySpawnReason.CONVERSION, null);
		risen.setCustomName(player.getName().copy());
		// Persistent so it does not despawn like an ordinary mob.
		risen.setPersistenceRequired();
		risen.addTag(RISEN);
		level.addFreshEntity(risen);
		return risen;
	}

	@SubscribeEvent
	static void onConverted(LivingConversionEvent.Post event) {
		if (!(event.getEntity() instanceof Villager) || !(event.getOutcome() instanceof ZombieVillager plain)) return;
		// Ones already of our kind are skipped, so a converted result is not converted again.
		if (plain instanceof Mutated) return; // already ours
		if (!(plain.level() instanceof ServerLevel level) || !SelroLix.fallen(level)) return;
		// Swap the plain zombie villager for ours, keeping its villager data and rolling a fresh mind.
		plain.convertTo(
				ZwEntities.MUTATED_ZOMBIE_VILLAGER.get(),
				ConversionParams.single(plain, true, true),
				converted -> {
					// The cast holds because the target type is MUTATED_ZOMBIE_VILLAGER.
					MutatedZombieVillager z = (MutatedZombieVillager) converted;
					z.setVillagerData(plain.getVillagerData());
					z.setVillagerDataFinalized(true);
					z.mind().roll(z.getRandom());
				}
		);
	}

	private Turning() {
	}
}
