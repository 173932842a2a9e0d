package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.ZwAdvancements;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.entity.player.PlayerWakeUpEvent;

/**
 * Sleep rules for a fallen world.
 *
 * <p>
 * Where vanilla refuses the bed because monsters are near, the bed is allowed anyway as long as none of those monsters has line of sight to the player.
 * Sleeping through to daylight awards an advancement.
 */
@EventBusSubscriber (modid = "selrolix")
public final class Rest
{
	private Rest()
	{
	}

	/**
	 * Horizontal reach of the monster check around the bed, in blocks.
	 */
	private static final double SIGHT = 8.0D;

	@SubscribeEvent
	static void onSleep(CanPlayerSleepEvent event)
	{
		ServerPlayer player = event.getEntity();
		// Only the monsters-nearby refusal is overridden; every other bed problem stands.
		if (event.getProblem() == Player.BedSleepingProblem.NOT_SAFE && SelroLix.fallen(player.level()))
		{
			Vec3 bed = Vec3.atBottomCenterOf(event.getPos());
			// A 16 by 10 by 16 box around the bed's bottom centre, filtered with the stock
			// rest-prevention test.
			List<Monster> near = player.level().getEntitiesOfClass(Monster.class,
				new AABB(bed.x - SIGHT, bed.y - 5, bed.z - SIGHT, bed.x + SIGHT, bed.y + 5, bed.z + SIGHT),
				m -> m.isPreventingPlayerRest(player.level(), player));

			// Monsters that cannot see the player do not keep him awake.
			if (near.stream().allMatch(m -> !m.hasLineOfSight(player)))
				event.setProblem(null);
		}
	}

	@SubscribeEvent
	static void onWake(PlayerWakeUpEvent event)
	{
		// Only a full night's sleep counts: the player was not woken at once, and it is light
		// outside.
		if (event.getEntity() instanceof ServerPlayer player && SelroLix.fallen(player.level()) && !event.wakeImmediately() && !player.level().isDarkOutside())
			ZwAdvancements.award(player, "till_morning"); // slept through to daylight
	}
}
