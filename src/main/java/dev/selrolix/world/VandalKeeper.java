package dev.selrolix.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.Vandal;
import dev.selrolix.registry.ZwEntities;
import dev.nookworks.ifworld.IfWorld;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import org.jspecify.annotations.Nullable;

/**
 * Keeps count of the Vandals each home has been given and which homes' Vandals
 * have died, so a Vandal that returns after being replaced is taken away again.
 */
@EventBusSubscriber(modid = "selrolix")
public final class VandalKeeper {

	/** Saved once per server: the count of Vandals per home and the homes whose
	 *  Vandal has died. */
	static final class Kept extends SavedData {
		/**
		 * The decoded map and set are copied into a HashMap and HashSet because onDeath and
		 * putBack add to them, and the list read for "dead" cannot be relied on to be mutable.
		 */
		static final Codec<Kept> CODEC = RecordCodecBuilder.create(i -> i.group(
			Codec.unboundedMap(Codec.STRING, Codec.INT).fieldOf("counts").forGetter(k -> k.counts),
			Codec.STRING.listOf().fieldOf("dead").forGetter(k -> List.copyOf(k.dead))
		).apply(i, (counts, dead) -> new Kept(new HashMap<>(counts), new HashSet<>(dead))));
		static final SavedDataType<Kept> TYPE = new SavedDataType<>(SelroLix.id("vandals"),
			() -> new Kept(new HashMap<>(), new HashSet<>()), CODEC);

		/** How many Vandals each home has been given. */
		final Map<String, Integer> counts;
		/** The homes whose Vandal has died. */
		final Set<String> dead;

		Kept(Map<String, Integer> counts, Set<String> dead) { this.counts = counts; this.dead = dead; }
	}

	/** The server's saved Vandal data. */
	static Kept kept(ServerLevel level) { return level.getServer().getDataStorage().computeIfAbsent(Kept.TYPE); }

	/** The key of a home: the world's number and the 80-block cell. */
	public static String key(ServerLevel level, int bx, int bz) {
		return IfWorld.get(level.getServer()).number() + ":" + bx + "," + bz;
	}

	/** The key of the cell containing a position. */
	public static String key(ServerLevel level, BlockPos at) {
		// floorDiv rounds negatives down, so x = -1 falls in cell -1, not cell 0.
		return key(level, Math.floorDiv(at.getX(), 80), Math.floorDiv(at.getZ(), 80));
	}

	/** Whether the Vandal of this home has died. */
	public static boolean dead(ServerLevel level, String key) { return kept(level).dead.contains(key); }

	/** How many Vandals have ever been handed to this home. */
	public static int count(ServerLevel level, String key) { return kept(level).counts.getOrDefault(key, 0); }

	/** Whether this Vandal has since been replaced by a newer one of its home. */
	public static boolean stale(ServerLevel level, Vandal vandal) {
		// A Vandal carries the count its home had when it was given. putBack raises the home's
		// count, so older ones fall below it. For example, with a home count of 2, a Vandal
		// carrying 1 is stale and one carrying 2 is current. A Vandal with no home is never stale.
		return vandal.home() != null && vandal.count() < count(level, vandal.home());
	}

	/** A Vandal without a home takes the cell it joins in as its home; a replaced
	 *  one is not let back in. */
	@SubscribeEvent
	static void onJoin(EntityJoinLevelEvent event) {
		if (!(event.getEntity() instanceof Vandal vandal) || !(event.getLevel() instanceof ServerLevel level)) return;
		if (!SelroLix.fallen(level)) return;
		if (vandal.home() == null) {
			String home = key(level, vandal.blockPosition());
			// The count taken here is the home's current one (0 if nothing was ever put back), so
			// this Vandal stays current until the next putBack.
			vandal.home(home, count(level, home));
		} else if (stale(level, vandal)) {
			// putBack only discards loaded Vandals, so one saved in an unloaded chunk can come
			// back later and is stopped here.
			event.setCanceled(true);
			SelroLix.LOGGER.info("A Vandal of {} put back after it went: the old one at {} taken away",
				vandal.home(), vandal.blockPosition());
		}
	}

	/** A current Vandal's death is recorded for its home and opens the refuge
	 *  rooms there. */
	@SubscribeEvent
	static void onDeath(LivingDeathEvent event) {
		if (!(event.getEntity() instanceof Vandal vandal) || !(vandal.level() instanceof ServerLevel level)) return;
		// The death of a replaced Vandal does not mark its home dead or open rooms.
		if (!SelroLix.fallen(level) || stale(level, vandal)) return;
		String home = vandal.home() != null ? vandal.home() : key(level, vandal.blockPosition());
		Kept kept = kept(level);
		kept.dead.add(home);
		// Without setDirty the added home would not be saved.
		kept.setDirty();
		/* Open the rooms at the home's cell, falling back to where the Vandal died. */
		BlockPos block = block(home);
		RefugeRooms.open(level, block != null ? block : vandal.blockPosition());
	}

	/** The corner of a home's cell, or null if the key cannot be read. */
	static @Nullable BlockPos block(String key) {
		try {
			// A key is "<number>:<bx>,<bz>", and only the part after the first colon is read. For
			// example, "3:-2,5" gives the corner (-160, 0, 400). A key that is malformed or
			// missing a comma ends in null.
			String[] xz = key.substring(key.indexOf(':') + 1).split(",");
			return new BlockPos(Integer.parseInt(xz[0]) * 80, 0, Integer.parseInt(xz[1]) * 80);
		} catch (RuntimeException e) { return null; }
	}

	/** Whether a current Vandal of this home is alive in the level. */
	static boolean about(ServerLevel level, String key) {
		for (Vandal vandal : level.getEntities(ZwEntities.VANDAL.get(), v -> v.isAlive()))
			if (key.equals(vandal.home()) && !stale(level, vandal)) return true;
		return false;
	}

	/** Spawns a new Vandal for a home at the template's vandal marker, counting it
	 *  and discarding any older ones of the same home. Refused on Peaceful. */
	static boolean putBack(ServerLevel level, String key, StructureTemplate deep, BlockPos under,
		StructurePlaceSettings settings) {
		if (level.getDifficulty() == Difficulty.PEACEFUL) return false;
		Markers.Marker sign = Markers.of(deep).stream()
			.filter(m -> m.text().toLowerCase(Locale.ROOT).startsWith("[vandal")).findFirst().orElse(null);
		if (sign == null) return false;
		BlockPos at = StructureTemplate.calculateRelativePosition(settings, sign.local()).offset(under);
		Vandal vandal = ZwEntities.VANDAL.get().create(level, EntitySpawnReason.TRIGGERED);
		if (vandal == null) return false;
		Kept kept = kept(level);
		// The count is raised only once a marker and an entity exist. A refused putBack leaves
		// older Vandals current.
		int count = count(level, key) + 1;
		kept.counts.put(key, count);
		kept.setDirty();
		// The new Vandal is not in the level yet, so this loop cannot discard it.
		for (Vandal old : level.getEntities(ZwEntities.VANDAL.get(), v -> key.equals(v.home()))) old.discard();
		// Adding 0.5 centres the Vandal on the marker block. The yaw is random.
		vandal.snapTo(at.getX() + 0.5D, at.getY(), at.getZ() + 0.5D,
			level.getRandom().nextFloat() * 360.0F, 0.0F);
		vandal.finalizeSpawn(level, level.getCurrentDifficultyAt(at), EntitySpawnReason.TRIGGERED, null);
		vandal.setPersistenceRequired();
		// The home and count are set before the Vandal is added, so onJoin sees it as current and
		// neither reassigns nor cancels it.
		vandal.home(key, count);
		level.addFreshEntity(vandal);
		SelroLix.LOGGER.info("The Vandal of {} gone without dying: put back at {} (the {} since the first)",
			key, at, count);
		return true;
	}

	private VandalKeeper() {}
}
