/*
 * Holds one value per trait for a zombie and rolls them by weighted chance. roll draws each of the
 * five traits independently through pick. Each weight comes from its enum constant, and the
 * dangerous constants are scaled by the hardness's rarity. save writes each choice by its constant
 * name, and load reads them back, falling back trait by trait to PLAIN's value.
 */
package dev.selrolix.entity;

import dev.selrolix.registry.ZwTags;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * The rolled traits of a zombie: how fast it moves, how it chases, how it senses, what it breaks and how it sounds.
 */
public record Traits(Pace pace, Chase chase, Sense sense, Breaker breaker, Voice voice) {

	/**
	 * Four-trait form; the voice defaults to GROAN, which is also how PLAIN gets its voice.
	 */
	public Traits(Pace pace, Chase chase, Sense sense, Breaker breaker) {
		this(pace, chase, sense, breaker, Voice.GROAN);
	}

	/** The fallback for anything missing from saved data. */
	public static final Traits PLAIN = new Traits(Pace.RUN, Chase.DIRECT, Sense.PLAIN, Breaker.SOFT);

	public enum Pace {
		/**
		 * The weights here sum to 100, so at rarity 1 they read as chances in a hundred: RUN is
		 * picked 55 times in 100.
		 */
		SHAMBLE(0.31, 30), RUN(0.36, 55), SPRINT(0.4, 15);

		public final double speed;
		final int weight;

		Pace(double speed, int weight) {
			this.speed = speed;
			this.weight = weight;
		}
	}

	public enum Chase {
		DIRECT(65), FLANK(35);

		final int weight;

		Chase(int weight) {
			this.weight = weight;
		}
	}

	public enum Sense {
		PLAIN(40.0, 4, 8, 1.0, 40), UPWARD(32.0, 12, 20, 1.0, 15), LEVEL(56.0, 3, 5, 1.0, 20), KEEN(64.0, 6, 12, 1.5, 7), DULL(16.0, 3, 6, 0.6, 18);

		public final double sight;
		public final double looksUp;
		public final double under;
		public final double hearing;
		final int weight;

		Sense(double sight, double looksUp, double under, double hearing, int weight) {
			this.sight = sight;
			this.looksUp = looksUp;
			this.under = under;
			this.hearing = hearing;
			this.weight = weight;
		}
	}

	public enum Breaker {
		/**
		 * NONE carries no tag to break; STRONG breaks the same tag as SOFT but with a time of 0.5.
		 */
		NONE(null, 1.0, 20), FRAGILE(ZwTags.FRAGILE, 1.0, 25), SOFT(ZwTags.SOFT, 1.0, 40), STRONG(ZwTags.SOFT, 0.5, 15);

		public final TagKey<Block> breaks;
		public final double time;
		final int weight;

		Breaker(TagKey<Block> breaks, double time, int weight) {
			this.breaks = breaks;
			this.time = time;
			this.weight = weight;
		}
	}

	/** How it sounds; a {@link #SCREAM} is rare. */
	public enum Voice {
		GROAN(96), SCREAM(4);

		final int weight;

		Voice(int weight) {
			this.weight = weight;
		}
	}

	public static Traits roll(RandomSource random) {
		return roll(random, Hardness.NORMAL);
	}

	public static Traits roll(RandomSource random, Hardness hardness) {
		double rare = hardness.rare();
		return new Traits(
				pick(Pace.values(), random, rare),
				pick(Chase.values(), random, rare),
				pick(Sense.values(), random, rare),
				pick(Breaker.values(), random, rare),
				pick(Voice.values(), random, rare)
		);
	}

	/** The traits whose weight scales with the hardness's rarity. */
	static boolean dangerous(Enum<?> value) {
		return value == Pace.SPRINT || value == Sense.KEEN || value == Breaker.STRONG || value == Voice.SCREAM;
	}

	private static <T extends Enum<T>> T pick(T[] values, RandomSource random, double rare) {
		int total = 0;
		for (T value : values) {
			total += weight(value, rare);
		}
		// Draws r in [0, total) and subtracts the weights in declaration order until r goes
		// negative; for Pace at rarity 1, r = 40 passes SHAMBLE (40 - 30 = 10) and lands on RUN
		// (10 - 55 < 0).
		int r = random.nextInt(total);
		for (T value : values) {
			r -= weight(value, rare);
			if (r < 0) {
				return value;
			}
		}
		return values[values.length - 1];
	}

	/** Dangerous traits are weighted by {@code rare}, never below 1. */
	private static int weight(Enum<?> value, double rare) {
		// At rarity 2, SPRINT's 15 becomes 30 and the Pace total becomes 115; at rarity 0.1,
		// SCREAM's 4 rounds to 0 and is lifted to 1, so it stays possible.
		return dangerous(value) ? Math.max(1, (int) Math.round(weight(value) * rare)) : weight(value);
	}

	private static int weight(Enum<?> value) {
		return switch (value) {
			case Pace p -> p.weight;
			case Chase c -> c.weight;
			case Sense s -> s.weight;
			case Breaker b -> b.weight;
			case Voice v -> v.weight;
			// Any enum outside the five traits weighs 1.
			default -> 1;
		};
	}

	public void save(ValueOutput output) {
		// Stored by constant name, so renaming a constant makes older saves fall back to PLAIN's
		// value for that trait in load.
		output.putString("Pace", this.pace.name());
		output.putString("Chase", this.chase.name());
		output.putString("Sense", this.sense.name());
		output.putString("Breaker", this.breaker.name());
		output.putString("Voice", this.voice.name());
	}

	public static Traits load(ValueInput input) {
		return new Traits(
				read(input, "Pace", Pace.class, PLAIN.pace),
				read(input, "Chase", Chase.class, PLAIN.chase),
				read(input, "Sense", Sense.class, PLAIN.sense),
				read(input, "Breaker", Breaker.class, PLAIN.breaker),
				read(input, "Voice", Voice.class, PLAIN.voice)
		);
	}

	private static <T extends Enum<T>> T read(ValueInput input, String key, Class<T> type, T otherwise) {
		// A missing key, or a name that matches no constant, makes the loop find nothing, and the
		// fallback is returned.
		var name = input.getStringOr(key, "");
		for (T value : type.getEnumConstants()) {
			if (value.name().equals(name)) {
				return value;
			}
		}
		return otherwise;
	}

	/** Every value of every trait. */
	public static List<Enum<?>[]> all() {
		// The arrays come in the record's component order.
		return List.of(Pace.values(), Chase.values(), Sense.values(), Breaker.values(), Voice.values());
	}
}
