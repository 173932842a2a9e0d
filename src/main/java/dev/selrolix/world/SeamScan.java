package dev.selrolix.world;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Scans a square of chunks around a point for cliffs in the ground: sharp height steps along chunk
 * edges and along chunk middles, plus town street columns that sit off their planned height.
 *
 * It reads GROUND, not trees: a jump is measured between the ground block under each column.
 */
public final class SeamScan {

	/** A cliff run: a line of columns all stepping the same way; {@code step} is its biggest jump. */
	public record Run(int x, int z, boolean alongZ, int length, int step, String region, boolean edge) {}

	/** The whole report: cliffs at chunk edges, cliffs at chunk MIDDLES, street columns off their
	 *  planned height, and the number of columns scanned. */
	public record Report(List<Run> seams, List<Run> middles, List<BlockPos> roads, int columns) {}

	// A cliff is only a cliff if the height CHANGES: a real step (>= STEP blocks), and the plateau
	// on each side FLAT (within one block), so step contour and tilted ground do not read.
	static final int STEP = 3, RUN = 4;
	/**
	 * OFF keeps line - 2 and line + 1 inside the height grid.
	 */
	static final int OFF = 2, DOWN = 24;

	public static Report scan(ServerLevel level, int centreX, int centreZ, int radius) {
		// >> 4 floors, so negative block coordinates still map to the chunk that contains them.
		// With radius 1 the square is 3 chunks a side and n = 48.
		int cx0 = (centreX >> 4) - radius, cz0 = (centreZ >> 4) - radius, n = (2 * radius + 1) * 16;
		int x0 = cx0 * 16, z0 = cz0 * 16;
		// Each chunk in the square is loaded before any ground height is read.
		for (int cx = cx0; cx < cx0 + 2 * radius + 1; cx++)
			for (int cz = cz0; cz < cz0 + 2 * radius + 1; cz++) level.getChunk(cx, cz);
		int[][] h = new int[n][n];
		for (int a = 0; a < n; a++)
			for (int b = 0; b < n; b++) h[a][b] = ground(level, x0 + a, z0 + b);

		List<Run> seams = new ArrayList<>();
		List<Run> middles = new ArrayList<>();
		// Every line that could host a cliff run: chunk EDGES and chunk MIDDLES.
		for (int line = OFF; line < n - OFF; line++) {
			// x0 and z0 are multiples of 16, so line % 16 == 0 lands on a real chunk border. Lines
			// 0 and n are never scanned.
			boolean edge = line % 16 == 0, middle = line % 16 == 8;
			if (!edge && !middle) continue;
			List<Run> into = edge ? seams : middles;
			runs(level, h, n, x0, z0, line, true, edge, into);
			runs(level, h, n, x0, z0, line, false, edge, into);
		}

		// Street columns more than two blocks off their planned height, sinkholes excepted.
		List<BlockPos> roads = new ArrayList<>();
		long seed = level.getSeed();
		for (int tx = 0; tx < n / 16; tx++)
			for (int tz = 0; tz < n / 16; tz++) {
				int px = x0 + tx * 16, pz = z0 + tz * 16;
				Region region = Region.at(seed, px + 8, pz + 8);
				if (region != Region.CITY && region != Region.SETTLEMENT) continue;
				// The plan is indexed from 1 to 16 here, which covers exactly this chunk's
				// columns.
				Town.Plan plan = Town.plan(seed, px - 1, pz - 1);
				for (int a = 1; a <= 16; a++)
					for (int b = 1; b <= 16; b++)
						if (plan.kind()[a][b] == Town.Ground.STREET && !plan.built()[a][b]) {
							int x = plan.x0() + a, z = plan.z0() + b, got = h[x - x0][z - z0];
							// Integer.MIN_VALUE marks a column with no ground. It must be skipped
							// before subtracting, or the difference overflows.
							if (got != Integer.MIN_VALUE && Math.abs(got - plan.top()[a][b]) > 2
									&& !sunk(seed, x, z))
								roads.add(new BlockPos(x, got - plan.top()[a][b], z));
						}
			}
		// Biggest first, by length times step.
		seams.sort((p, q) -> Integer.compare(q.length * q.step, p.length * p.step));
		middles.sort((p, q) -> Integer.compare(q.length * q.step, p.length * p.step));
		return new Report(seams, middles, roads, n * n);
	}

	/** Walk one line and mark the maximal runs where the height jumps and both plateaus are flat. */
	private static void runs(ServerLevel level, int[][] h, int n, int x0, int z0, int line,
							 boolean acrossX, boolean edge, List<Run> into) {
		int start = -1, sign = 0, big = 0;

		// A trailing sentinel flushes the last run at the line's end.
		for (int k = 0; k <= n; k++) {
			int d = 0;
			boolean flat = false;
			if (k < n) {
				int before2 = acrossX ? h[line - 2][k] : h[k][line - 2];
				int before = acrossX ? h[line - 1][k] : h[k][line - 1];
				int after = acrossX ? h[line][k] : h[k][line];
				int after2 = acrossX ? h[line + 1][k] : h[k][line + 1];
				// A positive d means the ground rises across the line towards higher coordinates.
				d = after - before;
				// The plateaus must be flat on each side, and every column must have ground.
				flat = before != Integer.MIN_VALUE && after != Integer.MIN_VALUE
						&& before2 != Integer.MIN_VALUE && after2 != Integer.MIN_VALUE
						&& Math.abs(before - before2) <= 1 && Math.abs(after2 - after) <= 1;
			}
			int s = flat && Math.abs(d) >= STEP ? Integer.signum(d) : 0;
			if (s != 0 && s == sign) {
				big = Math.max(big, Math.abs(d));
				continue;
			}
			// A run is reported only if it spans at least RUN columns. Columns start to k - 1 all
			// stepped in the same direction.
			if (sign != 0 && k - start >= RUN) {
				int x = acrossX ? x0 + line : x0 + start;
				int z = acrossX ? z0 + start : z0 + line;
				into.add(new Run(x, z, acrossX, k - start, big, Region.at(level.getSeed(), x, z).name(), edge));
			}
			sign = s;
			start = k;
			big = Math.abs(d);
		}
	}

	/** Whether x, z lies within five blocks of a sinkhole at the nearest point of the 20-block grid. */
	static boolean sunk(long seed, int x, int z) {
		// Math.round picks the nearest multiple of 20, so x = -27 gives -1.35, rounds to -1, lands
		// on -20 and is 7 blocks off, which is too far.
		int gx = Math.round(x / 20f), gz = Math.round(z / 20f);
		return Math.abs(x - gx * 20) <= 5 && Math.abs(z - gz * 20) <= 5
				&& Tunnels.sinkholeAt(seed, gx, gz);
	}

	/** The height just above the first ground block within DOWN blocks below the heightmap top. */
	static int ground(ServerLevel level, int x, int z) {
		// The heightmap gives the first free block, so the search starts one block below it. The
		// result keeps that convention by returning y + 1.
		int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
		BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos(x, top - 1, z);
		for (int k = 0; k < DOWN; k++, at.move(0, -1, 0)) {
			var state = level.getBlockState(at);
			if (isGround(state)) return at.getY() + 1;
		}
		// Callers must test for this value before doing any arithmetic with it.
		return Integer.MIN_VALUE;   // no ground found within reach
	}

	static boolean isGround(BlockState state) {
		return state.is(BlockTags.DIRT) || state.is(BlockTags.SAND) || state.is(BlockTags.BASE_STONE_OVERWORLD)
				|| state.is(Blocks.GRAVEL) || state.is(Blocks.DIRT_PATH) || state.is(Blocks.COBBLESTONE)
				|| state.is(Blocks.MOSSY_COBBLESTONE) || state.is(Blocks.SANDSTONE)
				|| state.is(Blocks.SMOOTH_SANDSTONE) || state.is(Blocks.CLAY) || state.is(Blocks.SNOW_BLOCK)
				|| state.is(Blocks.PACKED_MUD) || state.is(Blocks.MUD) || state.is(Blocks.COARSE_DIRT)
				|| state.is(Blocks.FARMLAND) || state.is(Blocks.TERRACOTTA);
	}

	/** Append the report to {@code nzw_seams.txt} and return its lines. */
	public static List<String> write(ServerLevel level, int x, int z, int radius, Report r) {
		List<String> lines = new ArrayList<>();
		lines.add(String.format("If seed %d, round %d %d (%d chunks a side): %d seams on chunk edges, %d on chunk middles (the town's own), %d street columns off",
				level.getSeed(), x, z, 2 * radius + 1, r.seams.size(), r.middles.size(), r.roads.size()));
		// The lists are already sorted, so each cap keeps only the largest entries.
		for (Run s : r.seams.subList(0, Math.min(40, r.seams.size())))
			lines.add(String.format("  seam %s %d %d %s %d long, step %d (%s)",
					s.alongZ ? "x=" : "z=", s.x, s.z, s.alongZ ? "along z" : "along x", s.length, s.step, s.region));
		for (Run s : r.middles.subList(0, Math.min(10, r.middles.size())))
			lines.add(String.format("  middle %d %d %s %d long, step %d (%s)",
					s.x, s.z, s.alongZ ? "along z" : "along x", s.length, s.step, s.region));
		for (BlockPos p : r.roads.subList(0, Math.min(60, r.roads.size())))
			lines.add(String.format("  road %d %d off %+d", p.getX(), p.getZ(), p.getY()));
		try {
			// Reports are appended to a file relative to the working directory, separated by a
			// blank line.
			Files.writeString(Path.of("nzw_seams.txt"), String.join("\n", lines) + "\n\n",
					StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			// A write failure is returned with the lines rather than thrown.
			lines.add("(could not write nzw_seams.txt: " + e + ")");
		}
		return lines;
	}

	private SeamScan() {}
}
