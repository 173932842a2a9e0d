package dev.selrolix.world;

import dev.selrolix.mixin.StructureTemplateAccessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Alternate versions of town buildings, stored under town/variant/&lt;building&gt;/,
 * and the patches that lay a variant over its building.
 */
public final class Variants {
	/** One town in this many uses a variant of a building that has any. */
	public static final int CHANCE = 4;

	/** The folder the variants are stored in. */
	static final String FOLDER = "town/variant/";

	/** The variants found per template manager, by building name. */
	private static final Map<StructureTemplateManager, Map<String, List<Identifier>>> FOUND =
		Collections.synchronizedMap(new WeakHashMap<>());
	/** The positions each variant has blocks at. */
	private static final Map<StructureTemplate, Set<BlockPos>> CHANGED =
		Collections.synchronizedMap(new WeakHashMap<>());

	/** The variants of a building, in a stable order, so a seed picks the same
	 *  one each time. */
	public static List<Identifier> of(StructureTemplateManager manager, Identifier building) {
		// Each manager is scanned only on its first call. Templates added later are not seen while
		// that manager is kept in the map.
		Map<String, List<Identifier>> all = FOUND.computeIfAbsent(manager, m -> {
			Map<String, List<Identifier>> found = new HashMap<>();
			/* Group the variant templates by the folder named after their building. */
			m.listTemplates()
				.filter(id -> id.getNamespace().equals("selrolix")
					&& id.getPath().startsWith(FOLDER))
				.sorted()
				.forEach(id -> {
					String rest = id.getPath().substring(FOLDER.length());
					int slash = rest.indexOf('/');
					// The first folder under FOLDER names the building, so "town/variant/inn/a" is
					// filed under "inn". Templates lying directly in FOLDER are skipped.
					if (slash > 0) found.computeIfAbsent(rest.substring(0, slash), k -> new ArrayList<>()).add(id);
				});
			return found;
		});
		// Dropping "town/" lets "town/inn" match the "inn" folder.
		String name = building.getPath().startsWith("town/") ? building.getPath().substring("town/".length())
			: building.getPath();
		return all.getOrDefault(name, List.of());
	}

	/** The variant a seed uses for this building, if any. */
	public static Optional<StructureTemplate> pick(StructureTemplateManager manager, Identifier building, long seed) {
		List<Identifier> variants = of(manager, building);
		// The hash uses only the seed, so a seed either allows variants for every building that
		// has them or for none.
		long h = Town.hash(seed, 7L, 0L, 50L);
		// Variants are used only when the hash is a multiple of CHANCE, 1 in 4. Bits from 8 up
		// then choose among them.
		if (variants.isEmpty() || Math.floorMod(h, (long) CHANCE) != 0) return Optional.empty();
		return manager.get(variants.get((int) Math.floorMod(h >> 8, (long) variants.size())));
	}

	/** The positions a variant has blocks at, in any of its palettes. */
	public static Set<BlockPos> changed(StructureTemplate variant) {
		return CHANGED.computeIfAbsent(variant, v -> {
			Set<BlockPos> at = new HashSet<>();
			for (var palette : ((StructureTemplateAccessor) v).selrolix$palettes())
				for (StructureTemplate.StructureBlockInfo info : palette.blocks()) at.add(info.pos());
			return Set.copyOf(at);
		});
	}

	/**
	 * The blocks and entities of a copy that differ from the building's first
	 * palette, as a template of their own, or null if no block differs.
	 */
	public static StructureTemplate patch(StructureTemplate building, StructureTemplate copy,
		HolderGetter<Block> blocks) {
		Map<BlockPos, StructureTemplate.StructureBlockInfo> was = new HashMap<>();
		Iterator<StructureTemplate.Palette> palettes =
			((StructureTemplateAccessor) building).selrolix$palettes().iterator();
		// Only the building's first palette is compared against.
		if (palettes.hasNext())
			for (StructureTemplate.StructureBlockInfo info : palettes.next().blocks()) was.put(info.pos(), info);

		CompoundTag tag = copy.save(new CompoundTag());
		ListTag kept = new ListTag();
		ListTag palette = tag.getListOrEmpty("palette");
		for (Tag entry : tag.getListOrEmpty("blocks")) {
			CompoundTag block = (CompoundTag) entry;
			BlockPos pos = pos(block.getListOrEmpty("pos"));
			StructureTemplate.StructureBlockInfo before = was.get(pos);
			BlockState now = NbtUtils.readBlockState(blocks,
				palette.getCompoundOrEmpty(block.getIntOr("state", 0)));
			CompoundTag nbt = block.getCompound("nbt").orElse(null);
			/* A position the building leaves empty counts as air. */
			boolean same = before != null
				? before.state().equals(now) && Objects.equals(before.nbt(), nbt)
				: now.isAir();
			if (!same) kept.add(block);
		}
		// When no block differs, the entities are not looked at, and null is returned even if they
		// differ.
		if (kept.isEmpty()) return null;
		tag.put("blocks", kept);

		/* Entities the building already has, by position and type, are left out. */
		ListTag things = new ListTag();
		List<StructureTemplate.StructureEntityInfo> had =
			((StructureTemplateAccessor) building).selrolix$entities();
		for (Tag entry : tag.getListOrEmpty("entities")) {
			CompoundTag thing = (CompoundTag) entry;
			BlockPos at = pos(thing.getListOrEmpty("blockPos"));
			String id = thing.getCompoundOrEmpty("nbt").getStringOr("id", "");
			// An entity is dropped when the building has one of the same id at the same block,
			// without checking any other data.
			if (had.stream().noneMatch(e -> e.blockPos.equals(at) && e.nbt.getStringOr("id", "").equals(id)))
				things.add(thing);
		}
		tag.put("entities", things);

		StructureTemplate patch = new StructureTemplate();
		patch.load(blocks, tag);
		return patch;
	}

	private static BlockPos pos(ListTag xyz) {
		return new BlockPos(xyz.getIntOr(0, 0), xyz.getIntOr(1, 0), xyz.getIntOr(2, 0));
	}

	private Variants() {}
}
