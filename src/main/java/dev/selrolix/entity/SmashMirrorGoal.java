package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.world.Refuge;
import dev.nookworks.ifworld.IfMirrors;
import dev.nookworks.ifworld.IfWorld;
import dev.nookworks.registry.ModTravel;

import java.util.EnumSet;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

import org.jspecify.annotations.Nullable;

/**
 * Walks to the <em>if</em> mirror when it is near, and smashes it once it stands next to it and can see it.
 * <p>
 * If it fails to find a path to the mirror too many times, it gives up and rests for a while before trying again.
 */
public class SmashMirrorGoal extends Goal {

	/** How close, in blocks, a mirror must be to draw it. */
	public static final double SCENT = 32.0;

	/**
	 * Ticks between mirror searches in canUse, and idle ticks between path retries in tick.
	 */
	public static final int REPATH = 20;
	/**
	 * Unreachable paths allowed per errand; with 3, the third miss sends it to rest.
	 */
	public static final int MISSES = 3;
	/**
	 * 600 ticks, 30 seconds at 20 ticks per second; LONGEST below is 1200 ticks, a minute, counted
	 * from start.
	 */
	public static final int REST = 20 * 30;
	public static final int LONGEST = 20 * 60;

	private final Mob mob;
	/** Finds the mirror in a level, or {@code null} when there is none. */
	private final Function<ServerLevel, @Nullable BlockPos> mirrors;
	private @Nullable BlockPos mirror;
	private int time;
	private int needed;
	private int lastProgress = -1;
	private int repathIn;
	private int misses;
	private int started;
	/** No new errand before this tick. */
	private int restUntil;
	/** Set once the mirror is smashed or given up on. */
	private boolean done;
	/** Until when {@link #heading} reports the mirror it set out for. */
	private int errandUntil;
	private @Nullable BlockPos going;

	public SmashMirrorGoal(Mob mob, Function<ServerLevel, @Nullable BlockPos> mirrors) {
		this.mob = mob;
		this.mirrors = mirrors;
		this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
	}

	/** The plane's mirror, if the world has fallen and the mirror is loaded and standing. */
	public static @Nullable BlockPos mirrorIn(ServerLevel level) {
		if (!SelroLix.fallen(level)) return null;
		BlockPos pos = IfWorld.get(level.getServer()).ifMirror();
		return pos != null && level.isLoaded(pos) && IfMirrors.standsAt(level, pos) ? pos : null;
	}

	@Override
	public boolean canUse() {
		if (mob.getTarget() != null) return false;
		// Adding the id staggers mobs, so each searches once every REPATH ticks but not all on the
		// same tick.
		if ((mob.tickCount + mob.getId()) % REPATH != 0) return false;
		if (mob.tickCount < restUntil) return false;
		if (!(mob.level() instanceof ServerLevel level)) return false;
		BlockPos pos = this.mirrors.apply(level);
		if (pos == null || !level.isLoaded(pos) || !IfMirrors.standsAt(level, pos)) return false;
		// Squared distances skip the square root: 32 blocks compares against 1024.
		if (pos.distToCenterSqr(mob.position()) > SCENT * SCENT) return false;
		if (!CommonHooks.canEntityDestroy(level, pos, mob)) return false;
		if (Refuge.guarded(level, pos)) return false;
		this.mirror = pos;
		return true;
	}

	@Override
	public void start() {
		this.time = 0;
		this.lastProgress = -1;
		this.repathIn = REPATH;
		this.misses = 0;
		this.started = mob.tickCount;
		this.done = false;
		this.going = this.mirror;
		// The errand window is 200 ticks, renewed on every path retry that does not give up.
		this.errandUntil = mob.tickCount + 200;
		BlockState state = mob.level().getBlockState(this.mirror);
		this.needed = BreakSoftBlocksGoal.breakTicks(state, mob.level(), this.mirror);
		// Toward the block's center.
		mob.getNavigation().moveTo(this.mirror.getX() + 0.5, this.mirror.getY(), this.mirror.getZ() + 0.5, 1.0);
	}

	@Override
	public boolean canContinueToUse() {
		return this.mirror != null && !this.done
				&& mob.getTarget() == null
				&& mob.tickCount - this.started < LONGEST
				&& mob.level().getBlockState(this.mirror).is(ModTravel.IF_MIRROR.get());
	}

	@Override
	public void stop() {
		// Progress -1 clears this mob's crack overlay, which would otherwise stay on the block
		// after it stops.
		if (this.mirror != null) mob.level().destroyBlockProgress(mob.getId(), this.mirror, -1);
		this.mirror = null;
		// restUntil is left alone, so a goal that gave up still waits out its rest in canUse.
		this.done = false;
	}

	/** Can it <em>see</em> it from here — not merely reach it through a wall. */
	private boolean inSight(BlockPos at) {
		Vec3 eyes = mob.getEyePosition();
		// Aims at the block's middle and one block above it; a clear ray to either counts.
		for (double y : new double[] { 0.5, 1.5 }) {
			Vec3 aim = new Vec3(at.getX() + 0.5, at.getY() + y, at.getZ() + 0.5);
			BlockHitResult hit = mob.level().clip(new ClipContext(eyes, aim, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
			// The ray stopping on a mirror block means the mirror itself is what it sees.
			if (hit.getType() == HitResult.Type.MISS || mob.level().getBlockState(hit.getBlockPos()).is(ModTravel.IF_MIRROR.get())) return true;
		}
		return false;
	}

	/**
	 * The mirror it is heading for. {@code null} when it has no errand, the errand ran out, it is resting, the mirror is gone or it has a target.
	 */
	public @Nullable BlockPos heading(ServerLevel level) {
		if (this.going == null || mob.tickCount >= this.errandUntil || resting()) return null;
		if (!level.getBlockState(this.going).is(ModTravel.IF_MIRROR.get()) || mob.getTarget() != null) return null;
		return this.going;
	}

	/** Standing down after failing to reach the mirror. */
	public boolean resting() {
		return mob.tickCount < this.restUntil;
	}

	@Override
	public boolean requiresUpdateEveryTick() {
		return true;
	}

	@Override
	public void tick() {
		BlockPos at = this.mirror;
		// done is only set inside tick, so it idles for the tick or so before canContinueToUse
		// ends the goal.
		if (at == null || this.done) return; // played out: mill where it stands
		mob.getLookControl().setLookAt(at.getX() + 0.5, at.getY() + 1, at.getZ() + 0.5);

		// 2.2 blocks from the block's center, and only with a clear line, so a wall between keeps
		// it pathing.
		if (at.closerToCenterThan(mob.position(), 2.2) && inSight(at)) {
			mob.getNavigation().stop();
			ServerLevel level = (ServerLevel) mob.level();
			// One tick in ten, on average, makes a knock and a swing.
			if (mob.getRandom().nextInt(10) == 0) {
				level.playSound(null, at, SoundEvents.GLASS_HIT, SoundSource.BLOCKS, 1.0F, 0.8F + mob.getRandom().nextFloat() * 0.3F);
				if (!mob.isSwinging()) mob.swingForAttack(mob.getUsedItemHand());
			}
			this.time++;
			// Crack stages run 0 to 9: with needed 60, time 30 gives stage 5.
			int progress = (int) ((this.time / (float) this.needed) * 10.0F);
			// Progress is only sent when the stage changes.
			if (progress != this.lastProgress) {
				level.destroyBlockProgress(mob.getId(), at, progress);
				this.lastProgress = progress;
			}
			if (this.time >= this.needed) {
				smash(level, at, mob);
				// Zero makes heading report nothing at once.
				this.errandUntil = 0;
				this.done = true;
			}
			return;
		}

		// Counts down only while navigation is idle, so a retry comes after REPATH idle ticks.
		if (mob.getNavigation().isDone() && --this.repathIn <= 0) {
			this.repathIn = REPATH;
			mob.getNavigation().moveTo(at.getX() + 0.5, at.getY(), at.getZ() + 0.5, 1.0);
			Path path = mob.getNavigation().getPath();
			// Keeps trying until it has missed too often, then rests.
			if (path != null && path.canReach() || ++this.misses < MISSES) {
				this.errandUntil = mob.tickCount + 200;
			} else {
				this.restUntil = mob.tickCount + REST;
				this.errandUntil = 0;
				this.done = true;
			}
		}
	}

	public static void smash(ServerLevel level, BlockPos at, @Nullable Mob by) {
		BlockState state = level.getBlockState(at);
		level.destroyBlock(at, false, by);
		// Id 0 clears the overlay when no mob did the breaking.
		level.destroyBlockProgress(by != null ? by.getId() : 0, at, -1);
		level.playSound(null, at, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 2.0F, 0.6F);
		if (state.is(ModTravel.IF_MIRROR.get())) {
			// Players too far off to hear the break itself hear the glass faintly somewhere above them.
			for (ServerPlayer player : level.players()) {
				if (player.blockPosition().distSqr(at) > SCENT * SCENT) {
					// Sent to that player alone, 8 blocks above them and faint, rather than played
					// at the mirror.
					player.connection.send(new ClientboundSoundPacket(BuiltInRegistries.SOUND_EVENT.wrapAsHolder(SoundEvents.GLASS_BREAK),
							SoundSource.AMBIENT, player.getX(), player.getY() + 8, player.getZ(), 0.35F, 0.5F, level.getRandom().nextLong()));
				}
			}
		}
	}
}
