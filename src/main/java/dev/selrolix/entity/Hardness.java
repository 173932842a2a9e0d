package dev.selrolix.entity;

import dev.selrolix.SelroLix;

import net.minecraft.resources.Identifier;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Per-difficulty tuning values for the horde, resolved from the world's current difficulty.
 * Hardcore worlds always count as {@link #HARD}.
 *
 * @param hearing multiplies how far every sound carries
 * @param boss    multiplies the maximum health of mobs fitted with {@link #fit}
 */
public record Hardness(
        double crowd, int perWave, int bite,
        double calmFloor, double behind, double rare, double breakTime, double hearing,
        double boss, double roar, int marked, boolean smellsBlood
) {

    /**
     * Values are listed in record component order, from crowd to smellsBlood.
     */
    public static final Hardness EASY = new Hardness(
            0.60,
            4,
            40,
            1.0 / 3,
            16.0,
            0.50,
            1.25,
            0.80,
            0.75,
            1.25,
            -1,
            false
        );
    public static final Hardness NORMAL = new Hardness(
            1.0,
            6,
            100,
            1.0 / 2,
            20.0,
            1.0,
            1.0,
            1.0,
            1.0,
            1.0,
            0,
            false
            );
    public static final Hardness HARD = new Hardness(
            1.5, 9, 240,
            2.0 / 3,
            32.0,
            2.0,
            0.75,
            1.25,
            1.5,
            0.6,
            1,
            true
    );

    public static Hardness of(Level level) {
        if (level.getLevelData().isHardcore()) return HARD;
        Difficulty difficulty = level.getDifficulty();
        // Peaceful and any other difficulty fall through to EASY.
        return difficulty == Difficulty.HARD ? HARD : difficulty == Difficulty.NORMAL ? NORMAL : EASY;
    }

    public static final Identifier BOSS = SelroLix.id("difficulty");

    /** Re-applies the world's current difficulty to one mob, once every 20 ticks. */
    public static void fit(Mob mob) {
        // Runs only on ticks that are multiples of 20, including tick 0.
        if (mob.tickCount % 20 == 0)
            fit(mob, of(mob.level()));
    }

    /**
     * Applies the given difficulty's health multiplier to one mob. The mob keeps the same
     * fraction of its health across the change.
     */
    public static void fit(Mob mob, Hardness hardness) {
        AttributeInstance health = mob.getAttribute(Attributes.MAX_HEALTH);
        // ADD_MULTIPLIED_BASE adds amount × base, so HARD's 1.5 becomes +0.5: base 20 gives 30 max
        // health.
        double want = hardness.boss - 1.0; // 0 means no modifier at all
        AttributeModifier now = health == null ? null : health.getModifier(BOSS);
        // Acts only when the current modifier differs from the wanted one, so repeated calls leave
        // health untouched.
        if (health != null && (now == null ? want != 0.0 : now.amount() != want)) {
            // The share is taken before the modifier changes the maximum.
            float share = mob.getHealth() / mob.getMaxHealth();
            health.removeModifier(BOSS);
            if (want != 0.0) health.addPermanentModifier(new AttributeModifier(BOSS, want,
                    AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            // Keeps the fraction, for example 10 of 20 becomes 15 of 30. The floor of 1 means a
            // rescale never kills the mob.
            mob.setHealth(Math.max(1f, share * mob.getMaxHealth()));
        }
    }
}
