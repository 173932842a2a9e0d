package dev.selrolix.entity;

import dev.selrolix.ending.Film;
import dev.selrolix.infection.Infection;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.RemoveBlockGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * One zombie's wiring: its rolled traits, what it is hunting, and where it is
 * heading when it has nothing to hunt.
 */
public final class Mind {

    /** Radius in which a zombie that sees its prey rouses the others. */
    public static final double ALERT = 16.0D;

    /** Ticks of no line of sight before the scent trail goes cold and it settles for a last-known spot. */
    public static final int LOSE = 160;
    /** Ticks a lead is followed before it is dropped. */
    public static final int LEAD_TIME = 400;
    /** Ticks of failing to climb toward prey above it before it gives up the target. */
    public static final int GIVES_UP = 80;
    /** Ticks after giving up during which it only notices prey within its looking-up height. */
    public static final int FORGETS = 300;
    /** Speed modifier of its random stroll. */
    public static final double WANDER = 0.55D;

    private final Zombie mob;

    private Traits traits = Traits.PLAIN;
    /** True once this mind has been handed its traits (by a spawner, or by rolling its own). */
    private boolean rolled;
    /** Ticks spent climbing toward an unreachable head-level target; see {@link #GIVES_UP}. */
    private int unreached;
    /**
     * Height at which the current GIVES_UP count began. It must rise 0.9 above this to restart the
     * count.
     */
    private double climbedFrom;
    /** Ticks left in which prey above its looking-up height is not noticed. */
    private int forgetting;

    /** Ticks of no line of sight, so poking in and out of view reads as the same hunt instead of a fresh
     *  detection every frame. */
    private int unseen;
    /** Where it last laid eyes on the prey, to walk to when the scent goes cold. */
    private @Nullable Vec3 lastKnown;
    /** A place it is heading to: a heard noise, a summons, or where it last saw its prey. */
    private @Nullable Vec3 lead;
    /**
     * Game time after which the lead expires. lead() clears it lazily.
     */
    private long leadUntil;
    /**
     * The target seen on the previous step, used to tell when a target is new.
     */
    private @Nullable LivingEntity lastPrey;
    /** Told to stand where it is. Cleared when it hears something, is summoned, or has a target. */
    private boolean standing;
    /** Where it has been loitering; reset once it strays more than {@link #PEN} blocks from it. */
    private @Nullable Vec3 anchor;
    private long anchoredAt;

    /** Ticks within {@link #PEN} blocks of its anchor before it counts as penned. */
    public static final int PENNED_AFTER = 2400;
    /**
     * step() compares against the square of this.
     */
    public static final double PEN = 3.0D;

    /** Ticks a summons is followed. */
    public static final int SUMMONED = 1200;
    /** Range of a scream, because one thing switches on another only if it can hear it. */
    public static final double SCREAM_REACH = 48.0D;

    public Mind(Zombie mob) {
        this.mob = mob;
    }

    public Traits traits() {
        return this.traits;
    }

    public static @Nullable Mind of(@Nullable Entity entity) {
        return entity instanceof Mutated m ? m.mind() : null;
    }

    /** Roll traits once, from the level's hardness; never re-roll. */
    public void roll(RandomSource random) {
        // rolled is also set by set() and load(), so traits handed over by a spawner survive.
        if (!this.rolled) {
            set(Traits.roll(random, Hardness.of(this.mob.level())));
        }
    }

    /** Give it its traits, and apply its speed, sight and eyes. */
    public void set(Traits traits) {
        // Only a mutated zombie that is not a thin-air one may keep the scream.
        if (!(this.mob instanceof MutatedZombie) || this.mob instanceof ThinAirZombie) {
            if (traits.voice() == Traits.Voice.SCREAM) {
                // The scream is dropped by rebuilding from the other four traits.
                traits = new Traits(traits.pace(), traits.chase(), traits.sense(), traits.breaker());
            }
        }
        this.traits = traits;
        this.rolled = true;
        this.mob.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(traits.pace().speed);
        // A thin-air zombie sees at least 28 blocks.
        this.mob.getAttribute(Attributes.FOLLOW_RANGE).setBaseValue(this.mob instanceof ThinAirZombie ? Math.max(traits.sense().sight, 28.0D) : traits.sense().sight);
        showVoice();
    }

    /** Light or clear the screamer's eyes to match its voice. */
    private void showVoice() {
        if (this.mob instanceof MutatedZombie companion) {
            companion.screamer(this.traits.voice() == Traits.Voice.SCREAM);
        }
    }

    /** Install the class's own goals over whatever a zombie is given for free, and this class's notion of
     *  who it is allowed to see. */
    public void goals(GoalSelector goals, GoalSelector targets) {
        // Removed before RunnerAttackGoal takes the priority-3 slot.
        goals.removeAllGoals(goal -> goal instanceof ZombieAttackGoal);
        goals.addGoal(3, new RunnerAttackGoal(this.mob));
        // Breaking soft blocks, steered toward the mirror it is heading for.
        SmashMirrorGoal mirror = new SmashMirrorGoal(this.mob, SmashMirrorGoal::mirrorIn);
        goals.addGoal(1, new BreakSoftBlocksGoal(this.mob, this, mirror::heading));
        goals.addGoal(2, new FlankGoal(this.mob, this));
        goals.addGoal(5, mirror);
        goals.addGoal(6, new InvestigateGoal(this.mob, this));
        // Drop the vanilla block-removal goal.
        goals.removeAllGoals(goal -> goal instanceof RemoveBlockGoal);
        // Replace the vanilla targeting with goals that only see what this mind notices.
        targets.removeAllGoals(goal -> goal instanceof NearestAttackableTargetGoal || goal instanceof HurtByTargetGoal);
        // Hit back, but let go once the mind drops the target.
        targets.addGoal(1, new HurtByTargetGoal(this.mob) {
            @Override
            public boolean canContinueToUse() {
                // The goal ends as soon as the mind clears the target, rather than holding on to
                // it.
                return Mind.this.mob.getTarget() != null && super.canContinueToUse();
            }
        });
        // The predicate limits candidates to players this mind notices. The true argument requires
        // line of sight.
        targets.addGoal(2, new NearestAttackableTargetGoal<>(this.mob, Player.class, true, (target, level) -> notices(target)) {
            @Override
            public boolean canContinueToUse() {
                // Let go once the mind drops the target.
                return Mind.this.mob.getTarget() != null && super.canContinueToUse();
            }
        });
        // Ours rather than the vanilla one: slower, and skipped while standing.
        goals.removeAllGoals(goal -> goal instanceof WaterAvoidingRandomStrollGoal);
        // Strolls at WANDER speed with an interval of 40.
        goals.addGoal(7, new RandomStrollGoal(this.mob, WANDER, 40) {
            @Override
            public boolean canUse() {
                // A standing zombie stays put.
                return !Mind.this.standing && super.canUse();
            }
        });
    }

    /** Whether this mind lets {@code prey} be seen at all. */
    public boolean notices(LivingEntity prey) {
        // players watching the film are not seen.
        if (prey instanceof Player watched && Film.watching(watched)) {
            return false;
        }
        Traits.Sense s = this.traits.sense();
        // Prey no higher than it can look up is always noticed.
        if (prey.getY() - this.mob.getY() <= s.looksUp) {
            return true;
        }
        double dx = prey.getX() - this.mob.getX();
        double dz = prey.getZ() - this.mob.getZ();
        // Higher prey is seen only when horizontally within s.under blocks, and never while
        // forgetting.
        return this.forgetting <= 0 && dx * dx + dz * dz <= s.under * s.under;
    }

    /** The blocks this kind breaks through, or null if it breaks nothing. */
    public @Nullable TagKey<Block> breaks() {
        return this.traits.breaker().breaks;
    }

    /** Go looking at a place for {@link #LEAD_TIME} ticks. */
    public void lead(Vec3 at) {
        this.lead = at;
        this.leadUntil = this.mob.level().getGameTime() + LEAD_TIME;
    }

    /** Called to a place: stops standing and, if it has no target, follows the summons for
     *  {@link #SUMMONED} ticks. */
    public void summoned(Vec3 at) {
        this.standing = false;
        // drop a target it has lost sight of.
        if (this.mob.getTarget() != null && this.unseen > 0) {
            this.mob.setTarget(null);
        }
        if (this.mob.getTarget() == null) {
            // only a zombie without a target answers.
            this.lead = at;
            this.leadUntil = this.mob.level().getGameTime() + SUMMONED;
        }
    }

    /** The current lead, or null once it has run out. */
    public @Nullable Vec3 lead() {
        // Expiry is strict, so the lead still holds on the tick equal to leadUntil.
        if (this.lead != null && this.mob.level().getGameTime() > this.leadUntil) {
            this.lead = null;
        }
        return this.lead;
    }

    /** It has been and looked; the lead is done with. */
    public void looked() {
        this.lead = null;
    }

    /**
     * Something made a noise. A noise from its own prey keeps the hunt fresh; otherwise it follows the
     * noise if it has no target, or has not seen its target for over 40 ticks.
     */
    public void heard(Vec3 at, @Nullable Entity cause) {
        this.standing = false;
        LivingEntity had = this.mob.getTarget();
        if (had != null && cause == had) {
            // the prey gave itself away.
            this.unseen = 0;
            this.lastKnown = had.position();
            return;
        }
        // Any noise pulls it once the target has been out of sight for more than 40 ticks, well
        // before LOSE drops the target.
        if (had == null || this.unseen > 40) {
            lead(at);
        }
    }

    public void step(ServerLevel level) {
        // Re-anchor whenever it strays more than PEN blocks from where it was.
        if (this.anchor == null || this.mob.position().distanceToSqr(this.anchor) > PEN * PEN) {
            this.anchor = this.mob.position();
            this.anchoredAt = level.getGameTime();
        }

        LivingEntity prey = this.mob.getTarget();
        // Drop a target that is dead or in another level.
        if (prey != null && (prey.level() != level || !prey.isAlive())) {
            this.mob.setTarget(null);
            prey = null;
        }
        if (this.forgetting > 0) {
            this.forgetting--;
        }
        // A new target gets one sound, fresh sight tracking, and the old lead dropped.
        if (prey != null && prey != this.lastPrey) {
            if (this.traits.voice() == Traits.Voice.SCREAM && prey instanceof Player) {
                scream(level, (Player) prey);
            } else {
                this.mob.playSound(SoundEvents.ZOMBIE_AMBIENT, 1.6F, 1.25F + this.mob.getRandom().nextFloat() * 0.2F);
            }
            this.unseen = 0;
            this.lastKnown = prey.position();
            this.looked();
        }
        // Recorded after the check, including null, so losing and then regaining the same target
        // sounds again.
        this.lastPrey = prey;
        if (prey != null) {
            // On it: no longer standing.
            this.standing = false;
        }

        if (prey == null) {
            this.unreached = 0;
            return;
        }
        // Out of sight for too long: the target is lost.
        if (this.mob.getSensing().hasLineOfSight(prey)) {
            this.unseen = 0;
            this.lastKnown = prey.position();
        } else if (++this.unseen > LOSE) {
            Vec3 last = this.lastKnown;
            this.mob.setTarget(null);
            this.lastPrey = null;
            this.unseen = 0;
            // It comes to where it last saw you.
            if (last != null) {
                lead(last);
            }
            return;
        }

        // A player too high above: give up if it has not climbed any higher for GIVES_UP ticks.
        if (prey instanceof Player && prey.getY() - this.mob.getY() > this.traits.sense().looksUp) {
            // A zero count starts the timing, and climbing 0.9 above climbedFrom restarts it. It
            // only gives up after 80 ticks without that gain.
            if (this.unreached == 0 || this.mob.getY() > this.climbedFrom + 0.9D) {
                this.climbedFrom = this.mob.getY();
                this.unreached = 1;
            } else if (++this.unreached > GIVES_UP) {
                this.mob.setTarget(null);
                this.lastPrey = null;
                this.unreached = 0;
                // And ignore prey above it for a while.
                this.forgetting = FORGETS;
                return;
            }
        } else {
            this.unreached = 0;
        }
        // Once a second, while it can see its prey, call the others in.
        if ((this.mob.tickCount + this.mob.getId()) % 20 == 0 && prey instanceof Player woken && notices(woken) && this.unseen == 0) {
            rouse(level, woken);
        }
    }

    /**
     * Scream at the prey: every idle mutated zombie within {@link #SCREAM_REACH} takes it as its target.
     * Returns how many answered.
     */
    public int scream(ServerLevel level, Player prey) {
        // Stand still to do it.
        this.mob.getNavigation().stop();
        level.playSound(null, this.mob.blockPosition(), SoundEvents.GHAST_HURT, SoundSource.HOSTILE, 3.0F, 0.55F);
        level.playSound(null, this.mob.blockPosition(), SoundEvents.ZOMBIE_VILLAGER_AMBIENT, SoundSource.HOSTILE, 3.0F, 1.6F);
        int n = 0;
        // The box is a cube, and the distance check below trims it to a 48-block sphere. Answering
        // zombies need no line of sight and no notice check.
        for (Zombie other : level.getEntitiesOfClass(Zombie.class, this.mob.getBoundingBox().inflate(SCREAM_REACH), z -> z != this.mob && z.getTarget() == null && z instanceof Mutated && z.isAlive())) {
            if (other.distanceToSqr(this.mob) <= SCREAM_REACH * SCREAM_REACH) {
                other.setTarget(prey);
                n++;
            }
        }
        return n;
    }

    private void rouse(ServerLevel level, Player prey) {
        // Idle mutated zombies nearby take the prey if they would notice it themselves.
        AABB around = this.mob.getBoundingBox().inflate(ALERT);
        // Unlike scream, this keeps the full cube and asks each zombie's own mind whether it
        // notices the prey.
        for (Zombie other : level.getEntitiesOfClass(Zombie.class, around, z -> z != this.mob && z.getTarget() == null && z instanceof Mutated)) {
            Mind mind = Mind.of(other);
            if (mind != null && mind.notices(prey)) {
                other.setTarget(prey);
            }
        }
    }

    /** A zombie has laid hands on a man: a landed hit that took health infects him. */
    public static void bit(boolean hit, Entity target) {
        bit(hit, target, Float.MAX_VALUE);
    }

    public static void bit(boolean hit, Entity target, float healthBefore) {
        // With Float.MAX_VALUE as the default, any landed hit on a server player counts.
        if (hit && target instanceof ServerPlayer bitten && bitten.getHealth() < healthBefore) {
            Infection.bitten(bitten);
        }
    }

    /**
     * Whether it has stayed within {@link #PEN} blocks of one spot for over {@link #PENNED_AFTER} ticks
     * without having been told to stand.
     */
    public boolean penned(ServerLevel level) {
        return !this.standing && this.anchor != null && level.getGameTime() - this.anchoredAt > PENNED_AFTER;
    }

    /** Stand where it is instead of strolling. */
    public void stand() {
        this.standing = true;
    }

    public boolean standing() {
        return this.standing;
    }

    /** Saves its traits, if it has rolled any, and whether it is standing. */
    public void save(ValueOutput output) {
        // An unrolled mind writes no traits, so on load it stays unrolled and roll() can still
        // give it some.
        if (this.rolled) {
            this.traits.save(output);
        }
        output.putBoolean("Standing", this.standing);
    }

    public void load(ValueInput input) {
        // Traits are read back only when a Pace value is present.
        if (!input.getStringOr("Pace", "").isEmpty()) {
            this.rolled = true;
            this.set(Traits.load(input));
        }
        this.standing = input.getBooleanOr("Standing", false);
    }

    /** True while it has a lead to follow. */
    public boolean looking() {
        return this.lead() != null;
    }
}
