package dev.selrolix.world;

import dev.selrolix.SelroLix;
import dev.nookworks.decor.PlacedBottlesBlock;
import dev.nookworks.registry.ModBlocks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** The town's market hall: a paved aisle between two rows of booths, eight of the ten trades per lot,
 * under a roof that has partly fallen in. */
public final class Market {

	public static final Identifier ID = SelroLix.id("town/market");

	static final int SIZE = 32, X0 = 2, X1 = 29, Z0 = 3, Z1 = 29, HIGH = 7, AISLE0 = 13, AISLE1 = 18;
	/** Lot-local z where each booth starts, used on both sides of the aisle. */
	static final int[] BOOTHS = {4, 10, 16, 22};

	/** The ten trades, each with its awning cloth; every lot shuffles them and keeps eight. */
	enum Trade {
		BAKER(Blocks.WOOL.yellow()), BUTCHER(Blocks.WOOL.red()), GREENGROCER(Blocks.WOOL.lime()),
		APOTHECARY(Blocks.WOOL.green()), SMITH(Blocks.WOOL.gray()), TAILOR(Blocks.WOOL.magenta()),
		CHANDLER(Blocks.WOOL.orange()), BOOKSELLER(Blocks.WOOL.blue()), POTTER(Blocks.WOOL.brown()),
		COOPER(Blocks.WOOL.lightGray());
		final Block awning;
		Trade(Block awning) { this.awning = awning; }
	}

	public static List<Trade> trades(Town.Lot lot) {
		List<Trade> all = new ArrayList<>(Arrays.asList(Trade.values()));
		// Seeded from the lot alone, so the same lot always yields the same eight trades. draw()
		// calls this again and gets the same order; the first four go to the west row.
		Collections.shuffle(all, new Random(Town.hash(lot.seed(), 4, 4, 190)));
		return all.subList(0, 8);
	}

	private final WorldGenLevel level;
	private final Town.Lot lot;
	private final BoundingBox box;
	private final int y0;

	private Market(WorldGenLevel level, Town.Lot lot, BoundingBox box) {
		this.level = level;
		this.lot = lot;
		this.box = box;
		// up = 0 is the floor layer, one below the lot corner; dirt goes at up -1 and -2.
		y0 = lot.corner().getY() - 1;
	}

	static void draw(WorldGenLevel level, Town.Lot lot, BoundingBox box) {
		Market m = new Market(level, lot, box);
		m.hall();
		List<Trade> trades = trades(lot);
		// Booths 0 to 3 fill the west row and 4 to 7 the east row, at the same four z starts.
		for (int i = 0; i < 8; i++)
			m.booth(i < 4, BOOTHS[i % 4], trades.get(i));
		// The aisle goes last, so the air check for the body sees the booths already placed.
		m.aisle();
	}

	/** Lot-local (0-31) to world, rotated with the lot. */
	BlockPos at(int x, int up, int z) {
		BlockPos c = lot.corner();
		// 31 is SIZE - 1, so each rotation maps the lot square onto itself. With CLOCKWISE_90,
		// local (0, 0) lands at corner + (31, 0).
		int[] xz = switch (lot.rotation()) {
			case NONE -> new int[] {x, z};
			case CLOCKWISE_90 -> new int[] {31 - z, x};
			case CLOCKWISE_180 -> new int[] {31 - x, 31 - z};
			case COUNTERCLOCKWISE_90 -> new int[] {z, 31 - x};
		};
		return new BlockPos(c.getX() + xz[0], y0 + up, c.getZ() + xz[1]);
	}

	void set(int x, int up, int z, BlockState state) {
		BlockPos at = at(x, up, z);
		// Blocks outside the box are dropped. States are rotated with the lot, so facings passed
		// in are lot-local.
		if (box.isInside(at))
			level.setBlock(at, state.rotate(lot.rotation()), Block.UPDATE_CLIENTS);
	}

	void set(int x, int up, int z, Block block) {
		set(x, up, z, block.defaultBlockState());
	}

	long hash(int x, int up, int z) {
		// x * 31 + up gives distinct values as long as up stays below 31; here it never exceeds
		// HIGH + 2.
		return Town.hash(lot.seed(), x * 31L + up, z, 191);
	}

	/** An upward-facing loot barrel at a lot-local spot, if it falls inside the box. */
	void barrel(int x, int up, int z, String loot) {
		BlockPos at = at(x, up, z);
		if (box.isInside(at))
			Tower.container(level, box, at.getX(), at.getY(), at.getZ(),
				Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP),
				loot, hash(x, up, z));
	}

	/** The hall: ground and floor over the whole lot, the four walls with posts, doors and shuttered
	 * windows, and a slab roof on plank beams that has fallen in where the noise says so. */
	void hall() {
		for (int x = 0; x < SIZE; x++) for (int z = 0; z < SIZE; z++) {
			boolean inside = x >= X0 && x <= X1 && z >= Z0 && z <= Z1;
			// Dirt beneath the floor.
			set(x, -2, z, Blocks.DIRT);
			set(x, -1, z, Blocks.DIRT);
			// A per-column roll of 0 to 99, used for both the floor pick and the rubble pick.
			long r = Math.floorMod(hash(x, 0, z), 100);
			// Worn stone paving down the aisle and along the back row, planks under the booths.
			boolean aisle = x >= AISLE0 && x <= AISLE1 || z == Z1 - 1;
			BlockState floor = !inside ? (z < Z0 && x >= 11 && x <= 20
				// Apron of paving before the south door.
				? (r < 20 ? Blocks.COBBLESTONE : Blocks.STONE_BRICKS).defaultBlockState()
				: Blocks.GRASS_BLOCK.defaultBlockState())
				: aisle ? (r < 15 ? Blocks.CRACKED_STONE_BRICKS : r < 30 ? Blocks.COBBLESTONE : Blocks.STONE_BRICKS).defaultBlockState()
				: Blocks.SPRUCE_PLANKS.defaultBlockState();
			set(x, 0, z, floor);
			// Clears up to HIGH + 2 so the roof layer at HIGH + 1 and the block above it start
			// empty.
			for (int up = 1; up <= HIGH + 2; up++)
				set(x, up, z, Blocks.AIR);
			if (inside) {
				// Walls on all four sides, with a post every fourth block and a door in the middle of the
				// south and north walls.
				boolean wall = x == X0 || x == X1 || z == Z0 || z == Z1;
				if (wall) {
					// Posts fall at x = 2, 6, 10, ... along the south and north walls, and at z =
					// 3, 7, 11, ... along the side walls.
					boolean post = (x - X0) % 4 == 0 && (z == Z0 || z == Z1) || (z - Z0) % 4 == 0 && (x == X0 || x == X1);
					// The doorway is four blocks wide (x 14 to 17) and four high, matching the
					// paved apron outside.
					boolean door = (z == Z0 || z == Z1) && x >= 14 && x <= 17;
					for (int up = 1; up <= HIGH; up++) {
						if (door && up <= 4)
							continue; // the door
						// Windows in the side walls: a trapdoor shutter, or an empty hole one time in three.
						boolean window = !post && up >= 3 && up <= 5 && (x == X0 || x == X1) && (z - Z0) % 4 == 2;
						set(x, up, z, post ? Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
							: window ? (Math.floorMod(hash(x, up, z), 3) == 0 ? Blocks.AIR : Blocks.SPRUCE_TRAPDOOR).defaultBlockState()
							: up == 1 ? Blocks.COBBLESTONE.defaultBlockState()
							: up == 4 ? Blocks.SPRUCE_PLANKS.defaultBlockState()
							: Blocks.DYED_TERRACOTTA.white().defaultBlockState());
					}
				}
				// Roof: beams every sixth row and the walls always stand; elsewhere, where the roof fell,
				// some of it lies on the floor as rubble.
				boolean fell = Town.noise(lot.seed(), at(x, 0, z).getX(), at(x, 0, z).getZ(), 5.0, 192) > 0.62;
				boolean beam = (z - Z0) % 6 == 0;
				// Beams fall at z = 3, 9, 15, 21, 27. A fallen spot is skipped at roof height, and
				// about half of those get rubble on the floor instead.
				if (!fell || beam || wall)
					set(x, HIGH + 1, z, (!beam && !wall ? Blocks.SPRUCE_SLAB : Blocks.SPRUCE_PLANKS).defaultBlockState());
				else if (r < 50) {
					set(x, 1, z, r < 25 ? Blocks.SPRUCE_SLAB.defaultBlockState() : Blocks.COBBLESTONE.defaultBlockState());
				}
			}
		}
	}

	/** One booth: a counter on the aisle side, an awning in the trade's cloth above it, a partition to
	 * the next booth, and the trade's goods. */
	void booth(boolean west, int z0, Trade trade) {
		// The west booths span x 3 to 12 and the east booths x 19 to 28, between the wall and the
		// aisle.
		int back = west ? X0 + 1 : X1 - 1, front = west ? AISLE0 - 1 : AISLE1 + 1;
		int in = west ? 1 : -1; // toward the aisle
		long h = hash(back, 0, z0);
		// h is also passed to goods(), so this knock roll and the booth's random wares come from
		// the same seed.
		boolean knocked = Math.floorMod(h, 5) == 0;
		// Counter along the aisle face with a gap at z0 + 1; one booth in five has no gap but a
		// stair in its run instead.
		for (int z = z0; z < z0 + 4; z++) {
			if (z == z0 + 1 && !knocked)
				continue;
			if (knocked && z == z0 + 2)
				set(front, 1, z, Blocks.SPRUCE_STAIRS.defaultBlockState()
					.setValue(StairBlock.FACING, west ? Direction.EAST : Direction.WEST)
					.setValue(StairBlock.HALF, Half.TOP));
			else
				set(front, 1, z, Blocks.SPRUCE_SLAB.defaultBlockState()
					.setValue(SlabBlock.TYPE, SlabType.TOP));
		}
		// Awning in the trade's cloth, about one block in five patched with planks.
		for (int z = z0; z < z0 + 4; z++)
			set(front, 4, z, (Math.floorMod(hash(front, 4, z), 5) == 0 ? Blocks.SPRUCE_PLANKS : trade.awning).defaultBlockState());
		// Partition to the next booth, left out after the last one.
		if (z0 < BOOTHS[BOOTHS.length - 1])
			for (int x = Math.min(back, front); x <= Math.max(back, front); x++)
				for (int up = 1; up <= 3; up++)
					set(x, up, z0 + 4, (up == 3 ? Blocks.SPRUCE_FENCE : Blocks.SPRUCE_PLANKS).defaultBlockState());
		goods(trade, back, in, front, z0, h);
	}

	/** Dresses a booth for its trade: workstation and stock at the back, wares on the counter, and
	 * mostly a loot barrel. */
	void goods(Trade trade, int back, int in, int front, int z0, long h) {
		// Seeded from the booth hash, so bottle and candle counts repeat for the same lot.
		var random = RandomSource.create(h);
		int z1 = z0 + 3;
		switch (trade) {
			case BAKER -> {
				set(back, 1, z0, Blocks.SMOKER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in > 0 ? Direction.EAST : Direction.WEST));
				set(back, 1, z0 + 1, Blocks.HAY_BLOCK);
				set(back, 2, z0 + 1, Blocks.HAY_BLOCK);
				barrel(back, 1, z1, "food");
				set(front, 2, z0 + 2, Blocks.DECORATED_POT);
			}
			case BUTCHER -> {
				set(back, 1, z0, Blocks.SMOKER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in > 0 ? Direction.EAST : Direction.WEST));
				for (int z = z0 + 1; z <= z1 - 1; z++)
					set(back, 3, z, Blocks.IRON_CHAIN); // a bare hook line
				set(back + in, 1, z0 + 2, Blocks.BONE_BLOCK);
				barrel(back, 1, z1, "food");
			}
			case GREENGROCER -> {
				set(back, 1, z0, Blocks.PUMPKIN);
				set(back, 1, z0 + 1, Blocks.MELON);
				set(back, 1, z0 + 2, Blocks.COMPOSTER);
				set(front, 2, z0 + 2, Blocks.POTTED_FERN);
				set(front, 2, z0 + 3, Blocks.CARVED_PUMPKIN);
				barrel(back, 1, z1, "food");
			}
			case APOTHECARY -> {
				// Takes a world position, so it goes through at() directly rather than set().
				Dress.brewingStand(level, box, at(back, 1, z0), h ^ 0xA9);
				set(back, 1, z0 + 1, Blocks.FLOWER_POT);
				set(back, 1, z0 + 2, Blocks.WATER_CAULDRON.defaultBlockState().setValue(BlockStateProperties.LEVEL_CAULDRON, 1));
				set(front, 2, z0 + 2, ModBlocks.PLACED_BOTTLES.get().defaultBlockState()
					.setValue(PlacedBottlesBlock.BOTTLES, 1 + random.nextInt(4))); // one to four bottles
				barrel(back, 1, z1, "medical");
			}
			case SMITH -> {
				set(back, 1, z0, Blocks.DAMAGED_ANVIL);
				set(back, 1, z0 + 1, Blocks.GRINDSTONE.defaultBlockState()
					.setValue(BlockStateProperties.ATTACH_FACE, AttachFace.FLOOR));
				set(back, 1, z0 + 2, Blocks.SMITHING_TABLE);
				set(back, 2, z0 + 2, Blocks.IRON_BARS);
				barrel(back, 1, z1, "tools");
			}
			case TAILOR -> {
				set(back, 1, z0, Blocks.LOOM.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, in > 0 ? Direction.EAST : Direction.WEST));
				set(back, 1, z0 + 1, Blocks.WOOL.white()); // bolts of cloth
				set(back, 2, z0 + 1, Blocks.WOOL.lightGray());
				set(back, 1, z0 + 2, Blocks.WOOL.brown());
				set(front, 2, z0 + 2, Blocks.CARPET.red());
				barrel(back, 1, z1, "general");
			}
			case CHANDLER -> {
				set(back, 1, z0, Blocks.HONEYCOMB_BLOCK);
				for (int z = z0 + 2; z <= z0 + 3; z++)
					set(front, 2, z, Blocks.CANDLE.defaultBlockState()
						.setValue(BlockStateProperties.CANDLES, 1 + random.nextInt(4)));
				set(back, 1, z0 + 1, Blocks.DYED_CANDLE.yellow().defaultBlockState().setValue(BlockStateProperties.CANDLES, 3));
				barrel(back, 1, z1, "supplies");
			}
			case BOOKSELLER -> {
				// Shelves at the back and a lectern holding a diary, facing the aisle.
				for (int z = z0; z <= z0 + 2; z++) {
					set(back, 1, z, Blocks.BOOKSHELF);
					set(back, 2, z, z == z0 + 1 ? Blocks.CHISELED_BOOKSHELF : Blocks.BOOKSHELF);
				}
				// The lectern is set with level.setBlock rather than set(), so its facing is
				// rotated here by hand.
				BlockPos lectern = at(back + in, 1, z1);
				if (box.isInside(lectern)) {
					level.setBlock(lectern, Blocks.LECTERN.defaultBlockState()
						.setValue(LecternBlock.FACING, lot.rotation().rotate(in > 0 ? Direction.EAST : Direction.WEST))
						.setValue(LecternBlock.HAS_BOOK, true), Block.UPDATE_CLIENTS);
					// The book needs the block entity that setBlock has just created; its seed is
					// kept apart from the goods random.
					if (level.getBlockEntity(lectern) instanceof LecternBlockEntity stand)
						stand.setBook(Diaries.book(RandomSource.create(h ^ 0xB00C)));
				}
				set(front, 2, z0 + 2, ModBlocks.PLACED_BOOKS.get().defaultBlockState()
					.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH));
			}
			case POTTER -> {
				for (int z = z0; z <= z0 + 2; z++)
					set(back, 1, z, Blocks.DECORATED_POT);
				set(back, 2, z0, Blocks.FLOWER_POT);
				set(back + in, 1, z0 + 1, Blocks.CLAY); // raw clay
				set(front, 2, z0 + 3, Blocks.DECORATED_POT);
				barrel(back, 1, z1, "general");
			}
			case COOPER -> {
				for (int z = z0; z <= z1; z++) {
					set(back, 1, z, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.UP));
					// The upper barrel faces EAST in lot terms; set() turns it with the lot.
					if (z != z1) // a second row lying on its side, except over the last
						set(back, 2, z, Blocks.BARREL.defaultBlockState().setValue(BarrelBlock.FACING, Direction.EAST));
				}
				set(back + in, 1, z0 + 1, Blocks.STRIPPED_OAK_LOG);
				// Stands one step toward the aisle, because the back column is already taken by
				// the stacked barrels.
				barrel(back + in, 1, z1, "supplies");
			}
		}
	}

	/** The aisle: zombie markers along it, a body laid by it, and a hay cart near the north end. */
	void aisle() {
		long h = hash(AISLE0, 0, Z0);
		// Three markers at varying x down the aisle.
		for (int z : new int[] {Z0 + 5, Z0 + 14, Z0 + 22}) {
			// Puts markers at x 14 to 17, inside the paved aisle.
			int x = AISLE0 + 1 + (int) Math.floorMod(hash(z, 1, z), 4);
			set(x, 1, z, ZombieMarkerBlock.of(1 + (int) Math.floorMod(hash(x, 2, z), 2), false));
		}
		// A body laid out by the aisle, if the spot is free.
		BlockPos body = at(AISLE0 + 1, 1, Z0 + 10 + (int) Math.floorMod(h, 6));
		// x = 14 and z 13 to 18 can meet the middle marker, so the body is skipped when that spot
		// is taken.
		if (box.isInside(body) && level.getBlockState(body).isAir())
			Markers.remains(level, body, lot.rotation().rotate(Direction.EAST), RandomSource.create(h));
		set(17, 1, 20, Blocks.SPRUCE_TRAPDOOR.defaultBlockState()
			.setValue(BlockStateProperties.OPEN, true)
			.setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
		set(17, 1, 21, Blocks.HAY_BLOCK);
		set(18, 1, 21, Blocks.SPRUCE_SLAB);
	}
}
