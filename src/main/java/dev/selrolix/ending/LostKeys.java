package dev.selrolix.ending;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.selrolix.SelroLix;
import dev.selrolix.registry.ZwItems;
import dev.selrolix.world.Ascent;
import dev.selrolix.world.SkyBase;
import dev.nookworks.ifworld.IfWorld;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Launch keys lost in this If. While the If is fallen, they are set down again before the vaccine's
 * console once a player comes near it.
 * <p>
 * The count belongs to one If number and is forgotten when the number changes.
 * </p>
 */
@EventBusSubscriber(modid = "selrolix")
public final class LostKeys extends SavedData {

	private static final Codec<LostKeys> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.STRING.fieldOf("if").forGetter(keys -> keys.ifNumber),
			Codec.INT.fieldOf("lost").forGetter(keys -> keys.lost))
			.apply(i, LostKeys::new));

	public static final SavedDataType<LostKeys> TYPE = new SavedDataType<>(
			SelroLix.id("lost_keys"), LostKeys::new, CODEC);

	/** How near the console a player must be before the keys are set down there. */
	public static final double NEAR = 24.0;

	private String ifNumber;
	private int lost;

	private LostKeys() {
		this("", 0);
	}

	private LostKeys(String ifNumber, int lost) {
		this.ifNumber = ifNumber;
		this.lost = lost;
	}

	private static LostKeys get(MinecraftServer server) {
		LostKeys keys = server.getDataStorage().computeIfAbsent(TYPE);
		String now = IfWorld.get(server).number();
		// A changed If number drops any keys still counted under the old number. They are never
		// set down.
		if (!now.equals(keys.ifNumber)) {
			// a new If number: the count starts over
			keys.ifNumber = now;
			keys.lost = 0;
			keys.setDirty();
		}
		return keys;
	}

	/** Adds lost keys for this If. */
	public static void lost(MinecraftServer server, int count) {
		LostKeys keys = get(server);
		keys.lost += count;
		keys.setDirty();
		SelroLix.LOGGER.info("{} launch key(s) lost; they will be found again before the vaccine's console", count);
	}

	/** The keys of this If still waiting to be set down. */
	public static int waiting(MinecraftServer server) {
		return get(server).lost;
	}

	@SubscribeEvent
	static void onTick(PlayerTickEvent.Post event) {
		// This runs every 40 ticks (2 seconds) per player. It is counted on each player's own
		// tickCount, so the checks of different players are spread out.
		if (!(event.getEntity() instanceof ServerPlayer player) || player.tickCount % 40 != 0
				|| player.isSpectator() || !SelroLix.fallen(player.level())) {
			return;
		}
		ServerLevel level = player.level();
		LostKeys keys = get(level.getServer());
		// This comes before the console position is worked out, so the usual case of no lost keys
		// costs only the lookup.
		if (keys.lost <= 0) {
			return;
		}
		BlockPos v = SkyBase.vaccine(Ascent.site(level.getSeed()));
		// The squared distance is compared with NEAR squared, 24 × 24 = 576. The loaded check
		// keeps the key from being added into an unloaded chunk.
		if (player.distanceToSqr(Vec3.atCenterOf(v)) > NEAR * NEAR || !level.isLoaded(v)) {
			return;
		}
		BlockPos at = v.south();
		ItemEntity key = new ItemEntity(level, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5,
				new ItemStack(ZwItems.LAUNCH_KEY.get(), keys.lost), 0.0, 0.0, 0.0);
		key.setPickUpDelay(10);
		level.addFreshEntity(key);
		SelroLix.LOGGER.info("{} lost launch key(s) set down again before the console at {}", keys.lost, at);
		// The count is cleared only after the entity is added, so the next check does not set the
		// keys down a second time.
		keys.lost = 0;
		keys.setDirty();
	}
}
