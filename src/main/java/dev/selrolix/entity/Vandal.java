package dev.selrolix.entity;

import dev.selrolix.SelroLix;
import dev.selrolix.world.Refuge;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.CommonHooks;

import org.jspecify.annotations.Nullable;

/**
 * The Vandal: a big, heavily armoured boss zombie.
 *
 * <ul>
 *   <li><b>The roar.</b> On a timer it stands still, rears back, roars, and
 *       calls the Mutated within reach to it or onto its prey.</li>
 *   <li><b>The charge.</b> At prey some distance away it winds up, then
 *       rushes in a straight line and hits the players it runs into.</li>
 * </ul>
 *
 * When blocked it smashes through soft blocks in its way.
 */
public class Vandal extends Zombie implements Quiet {

    /** Base movement speed. */
    public static final double SPEED = 0.27;

    /** The hardest a block can be and still fall to the fist. */
    public static final float HARDEST = 5.0f;

    /** Blocks the Vandal never smashes. */
    public static final TagKey<Block> PROOF =
            TagKey.create(Registries.BLOCK, SelroLix.id("vandal_proof"));

    /** Ticks between roars. */
    public static final int ROAR_EVERY = 400;
    /** Ticks between roars once wounded. */
    public static final int ROAR_EVERY_WOUNDED = 200;
    /** How far a roar carries. */
    public static final double ROAR_REACH = 48.0;

    /** Boss bar shown to nearby players. */
    private final ServerBossEvent bar = (ServerBossEvent) new ServerBossEvent(
            UUID.randomUUID(), Component.translatable("entity.selrolix.vandal"),
            BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.NOTCHED_10)
            .setDarkenScreen(true);

    /** Ticks until the next roar — a private cadence not the vanilla attack timer. */
    private int roarIn = ROAR_EVERY_WOUNDED;
    /**
     * Values for the synced POSE byte. CALM is the starting value for every new Vandal, and
     * nothing else reads these numbers, so they only need to stay distinct.
     */
    public static final byte CALM = 0, ROARING = 1,
            CROUCHING = 2, RUSHING = 3;

    /** Ticks of rear-back left before the roar actually comes. */
    private int windUp;

    /** Ticks the roaring pose is held after the roar. */
    private int roared;

    /**
     * Synced entity data, so the pose set on the server reaches clients as well.
     */
    private static final EntityDataAccessor<Byte> POSE =
            SynchedEntityData.defineId(Vandal.class, EntityDataSerializers.BYTE);

    @Override protected void defineSynchedData(SynchedEntityData.Builder entityData) {
        super.defineSynchedData(entityData);
        entityData.define(POSE, CALM);
    }

    public byte pose() { return entityData.get(POSE); }
    /**
     * Package-private on purpose, so only the Vandal and its goals change the pose.
     */
    void pose(byte pose) {
        if (entityData.get(POSE) != pose) entityData.set(POSE, pose);
    }

    public Vandal(EntityType<? extends Vandal> type, Level level) {
        super(type, level);
        this.xpReward = 120;
        // Persistence keeps it from being dropped by the usual distance despawn. removeWhenFarAway
        // below also returns false.
        this.setPersistenceRequired();
        this.refreshDimensions();
    }

    /**
     * SCALE 2.4 enlarges the bounding box. inTheWay sizes its search box from that box, so the
     * scale also sets how wide and tall a hole the smash opens.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Zombie.createAttributes()
                .add(Attributes.MAX_HEALTH, 320.0)
                .add(Attributes.ARMOR, 10.0)
                .add(Attributes.ARMOR_TOUGHNESS, 4.0)
                .add(Attributes.ATTACK_DAMAGE, 12.0)
                .add(Attributes.ATTACK_KNOCKBACK, 2.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, SPEED)
                .add(Attributes.FOLLOW_RANGE, 48.0)
                .add(Attributes.SCALE, 2.4)
                .add(Attributes.STEP_HEIGHT, 1.5)
                // No reinforcements.
                .add(Attributes.SPAWN_REINFORCEMENTS_CHANCE, 0.0);
    }

    /**
     * A lower number wins. SmashGoal, ChargeGoal and ZombieAttackGoal all claim MOVE, so a smash
     * can cut into a charge, and a charge can cut into a plain swing.
     */
    @Override protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new SmashGoal(this));
        // The charge outranks the swing.
        goalSelector.addGoal(2, new ChargeGoal(this));
        goalSelector.addGoal(3, new ZombieAttackGoal(this, 1.0, true));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 12.0f));
        goalSelector.addGoal(9, new RandomLookAroundGoal(this));

        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // The false means a target need not be in sight to be picked.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /** None of the vanilla zombie behaviour goals. */
    @Override protected void addBehaviourGoals() {}

    /** At or below half health. */
    public boolean wounded() { return this.getHealth() <= this.getMaxHealth() / 2.0f; }

    /**
     * Order matters here. The roar wind-up returns early and skips every step below it, including
     * the stuck check and the side-step.
     */
    @Override protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        Hardness.fit(this);

        this.bar.setProgress(this.getHealth() / this.getMaxHealth());
        // Progress is updated every tick, but the viewer list only every 10 ticks, because showBar
        // walks every player in the level.
        if (this.tickCount % 10 == 0) showBar(level);
        // Wounded: it speeds up and the bar turns purple.
        if (this.wounded() && !this.getAttribute(Attributes.MOVEMENT_SPEED)
                .hasModifier(ENRAGED)) {
            // The ENRAGED id makes the hasModifier check above add this only once. With base speed
            // 0.27, the +0.25 base multiplier gives 0.27 + 0.0675 = 0.3375. The modifier is
            // permanent and nothing here removes it, even if the Vandal heals.
            this.getAttribute(Attributes.MOVEMENT_SPEED).addPermanentModifier(
                    new AttributeModifier(ENRAGED, 0.25,
                            AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
            this.bar.setColor(BossEvent.BossBarColor.PURPLE);
        }

        // Winding up a roar: it stands still in the roaring pose and does nothing else.
        if (this.windUp > 0) {
            this.getNavigation().stop();
            this.pose(ROARING);
            // The roar lands on the 25th tick of the wind-up. The pose is then held for another 20
            // ticks.
            if (--this.windUp == 0) {
                roar(level);
                this.roared = 20;
            }
            return;
        }
        // The roar pose holds just past the roar, then back to calm.
        if (this.roared > 0 && --this.roared == 0 && this.pose() == ROARING) this.pose(CALM);

        // The countdown only runs while there is a target. The first roar comes after
        // ROAR_EVERY_WOUNDED ticks, because that is the starting value. The Hardness factor scales
        // the interval: a factor of 0.5 on 400 gives 200 ticks.
        if (this.getTarget() != null && --this.roarIn <= 0) {
            this.roarIn = (int) Math.round(
                    (this.wounded() ? ROAR_EVERY_WOUNDED : ROAR_EVERY) * Hardness.of(level).roar());
            this.windUp = 25;
            this.playSound(SoundEvents.RAVAGER_ROAR, 3.0f, 0.6f);
        }

        LivingEntity prey = this.getTarget();
        // Losing the target clears the stuck count, so a new chase starts fresh.
        if (prey == null) { this.stuck = 0; return; }

        // Prey within reach but out of sight, e.g. behind a wall: hit it anyway, on a cooldown.
        if (this.reachRound > 0) this.reachRound--;
        else if (this.level() instanceof ServerLevel server
                && this.isWithinMeleeAttackRange(prey) && !this.getSensing().hasLineOfSight(prey)) {
            this.swingForAttack(InteractionHand.MAIN_HAND);
            this.doHurtTarget(server, prey);
            this.reachRound = 20;
        }

        // Every 40 ticks, it counts as stuck if it moved less than 0.5 blocks (0.25 squared) while
        // the prey is within 14 blocks (196 squared). The prey must also be out of sight, or the
        // Vandal must be against a wall with nothing it could smash.
        if (this.tickCount % 40 == 0) {
            boolean stuck = this.position().distanceToSqr(this.lastSeenAt)
                    < 0.25 && this.distanceToSqr(prey) < 196.0
                    // It can't see us, or can't *reach* us?
                    && (!this.getSensing().hasLineOfSight(prey)
                    || this.horizontalCollision && this.wouldSmash().isEmpty());
            this.stuck = stuck ? this.stuck + 1 : 0;
            this.lastSeenAt = this.position();

            // Boxed in: walk off to the side for a while.
            if (this.stuck >= 1) {
                // A single stuck check is enough to trigger the side-step, since the threshold is
                // 1.
                this.stuck = 0;
                Vec3 to = prey.position().subtract(this.position());
                // (-z, 0, x) is the horizontal direction to the prey turned a quarter turn. The
                // Vandal walks 5 blocks to one side of it, picked at random.
                Vec3 side = new Vec3(-to.z, 0, to.x).normalize()
                        .scale(this.getRandom().nextBoolean() ? 5 : -5);
                this.aside = this.position().add(side);
                this.asideFor = 30;
                this.getNavigation().stop();
            }
        }

        // The side-step drives the move control directly for 30 ticks. It returns so the
        // walk-straight step below can't overwrite the wanted position.
        if (this.asideFor > 0) {
            this.asideFor--;
            this.getMoveControl().setWantedPosition(
                    this.aside.x, this.getY(), this.aside.z, 1.0);
            return;
        }

        // No path left but the prey is still away on about the same level: walk straight at it.
        if (this.getNavigation().isDone() && this.distanceToSqr(prey) > 9.0
                && Math.abs(prey.getY() - this.getY()) < 3.0) {
            this.getMoveControl().setWantedPosition(
                    prey.getX(), this.getY(), prey.getZ(), 1.0);
        }
    }

    private static final Identifier ENRAGED =
            SelroLix.id("vandal_enraged");

    private Vec3 lastSeenAt = Vec3.ZERO;
    private int stuck;
    private Vec3 aside = Vec3.ZERO;
    private int asideFor;
    /** Cooldown for hits on prey out of sight. */
    private int reachRound;

    /** Range within which players are shown the boss bar. */
    public static final double BAR_REACH = 24.0;
    /** Range for picking a target when hurt without an attacker. */
    public static final double UNSEEN_REACH = 96.0;

    /** The home this Vandal belongs to, if any. */
    private @Nullable String home;
    /** The count stored with the home. */
    private int count;

    /**
     * The out-of-sight hit in customServerAiStep uses this same test, so changing the box also
     * changes how far it hits through walls.
     */
    public boolean isWithinMeleeAttackRange(LivingEntity target) {
        return this.getAttackBoundingBox(1.6).intersects(target.getHitbox());
    }

    /**
     * The roar: nearby Mutated that notice the prey go after it, the rest
     * are led here; players close by are slowed.
     */
    void roar(ServerLevel level) {
        this.playSound(SoundEvents.WARDEN_ROAR, 3.0f, 0.7f);
        level.sendParticles(ParticleTypes.SONIC_BOOM, this.getX(), this.getEyeY(),
                this.getZ(), 1, 0, 0, 0, 0);

        LivingEntity prey = this.getTarget();
        // The search area is a box inflated by ROAR_REACH, not a sphere. If the prey is not a
        // player, every Mutated found is led to the roar's position.
        for (Zombie dead : level.getEntitiesOfClass(Zombie.class,
                this.getBoundingBox().inflate(ROAR_REACH), z ->
                        z instanceof Mutated)) {
            var mind = Mind.of(dead);
            if (prey instanceof Player player && mind.notices(player)) {
                dead.setTarget(player);
            } else mind.lead(this.position());
        }
        for (Player near : level.getEntitiesOfClass(Player.class,
                this.getBoundingBox().inflate(8.0),
                p -> !p.isCreative() && !p.isSpectator())) {
            // Amplifier 1 is Slowness II, for 50 ticks (2.5 seconds). Creative and spectator
            // players are left out.
            near.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 50, 1));
        }
    }

    /**
     * Who sees the bar: living, non-spectating players in range that are
     * its target or in its sight; everyone else is taken off it.
     */
    private void showBar(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            // 24 blocks is compared as 576, in squared distance.
            boolean facing = player.isAlive() && !player.isSpectator()
                    && player.distanceToSqr(this) < BAR_REACH * BAR_REACH
                    && (player == this.getTarget() || this.getSensing().hasLineOfSight(player));
            if (facing) this.bar.addPlayer(player);
            else if (this.bar.getPlayers().contains(player)) this.bar.removePlayer(player);
        }
    }

    /**
     * Covers players the Vandal is no longer sent to, for example because they moved away or left,
     * which showBar would only catch on its next pass.
     */
    @Override public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bar.removePlayer(player);
    }

    @Override public boolean removeWhenFarAway(double distToPlayer) { return false; }
    protected boolean isSunSensitive() { return false; }
    protected boolean convertsInWater() { return false; }
    /**
     * Always stores false, whatever is asked, so the Vandal is never a baby.
     */
    @Override public void setBaby(boolean playerInteraction) { super.setBaby(false); }
    @Override public boolean canBeLeashed() { return false; }
    @Override public float getVoicePitch() { return 0.5f; }
    @Override protected void populateDefaultEquipmentSlots(RandomSource random, DifficultyInstance difficulty) {}
    /**
     * Reinforcements are zeroed on both paths that would otherwise set a chance.
     */
    @Override protected void handleAttributes(float difficultyModifier, EntitySpawnReason spawnReason) {
        this.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0);
    }
    @Override protected void randomizeReinforcementsChance() {
        this.getAttribute(Attributes.SPAWN_REINFORCEMENTS_CHANCE).setBaseValue(0);
    }
    /**
     * Always false. Breaking through is left to SmashGoal.
     */
    @Override public void setCanBreakDoors(boolean value) { super.setCanBreakDoors(false); }

    @Override public @Nullable SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason spawnType, @Nullable SpawnGroupData spawnData) {
        // Passing group data with baby and jockey both false keeps the zombie spawn from rolling a
        // baby or a chicken jockey.
        SpawnGroupData data = super.finalizeSpawn(level, difficulty, spawnType, spawnData != null ? spawnData : new ZombieGroupData(false, false));
        // The zombie spawn can put a pumpkin or jack o'lantern on the head, and this takes it off.
        if (this.getItemBySlot(EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN) || this.getItemBySlot(EquipmentSlot.HEAD).is(Items.JACK_O_LANTERN)) this.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        this.setBaby(false);
        this.setCanPickUpLoot(false);
        // Health is refilled to the full maximum after spawn setup.
        this.setHealth(this.getMaxHealth());
        return data;
    }

    /**
     * Attackers standing inside a refuge can't hurt it, and only the damage
     * {@link #hurtBy} allows gets through. Hurt with no attacker while it has
     * no target, it goes after the nearest player outside a refuge.
     */
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Checked first, so even damage that bypasses invulnerability is refused if its attacker
        // stands inside a refuge.
        if (source.getEntity() != null && Refuge.inside(
                level, source.getEntity().blockPosition())) return false;
        // super is only called for damage hurtBy allows. The retarget below runs only when damage
        // actually landed.
        if (hurtBy(source) && super.hurtServer(level, source, amount)) {
            if (source.getEntity() == null && this.getTarget() == null) {
                // Damage with no causing entity, such as from the environment, sets the nearest
                // eligible player within 96 blocks as the target.
                Player near = level.getNearestPlayer(this.getX(), this.getY(),
                        this.getZ(), UNSEEN_REACH, p -> p.isAlive()
                        && !p.isSpectator() && !((Player) p).isCreative()
                        && !Refuge.inside(level, p.blockPosition()));
                if (near != null) this.setTarget(near);
            }
            return true;
        }
        return false;
    }

    // Keep the boss bar's name in step with a custom name.
    @Override public void setCustomName(@Nullable Component name) {
        super.setCustomName(name);
        this.bar.setName(this.getDisplayName());
    }

    /**
     * The checks run in order. Invulnerability-bypassing damage always counts, then every
     * projectile is refused, even one a player shot. After that, nookworks types count only if
     * their path is laser. Everything else counts only when a player caused it, so fall, fire and
     * lava damage never hurt it.
     */
    public static boolean hurtBy(DamageSource source) {
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return true;
        // Projectiles never hurt it.
        if (source.getDirectEntity() instanceof Projectile) return false;
        // Of the nookworks damage types only the laser counts.
        Optional<Identifier> type = source.typeHolder().unwrapKey().map(ResourceKey::identifier);
        if (type.map(id -> id.getNamespace().equals("nookworks")).orElse(false)) {
            // The get is always present here, because the map above only yields true when a key
            // exists.
            return type.get().getPath().equals("laser");
        // Otherwise only damage from players.
        } else return source.getEntity() instanceof Player;
    }

    public @Nullable String home() { return this.home; }
    public int count() { return this.count; }
    public void home(String home, int count) {
        this.home = home;
        this.count = count;
    }

    @Override public void checkDespawn() {
        if (this.level().getDifficulty() != Difficulty.PEACEFUL) super.checkDespawn();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only the roar timer and the home are saved. Wind-up, stuck, side-step and charge state
        // start over after a reload.
        output.putInt("RoarIn", this.roarIn);
        // Count is written only together with a home, and reads back as 0 when there is no home.
        if (this.home != null) {
            output.putString("Home", this.home);
            output.putInt("Count", this.count);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.roarIn = input.getIntOr("RoarIn", ROAR_EVERY_WOUNDED);
        this.home = input.getString("Home").orElse(null);
        this.count = input.getIntOr("Count", 0);
        // The bar is built fresh with the default name, so a saved custom name has to be applied
        // to it again.
        if (this.hasCustomName()) this.bar.setName(this.getDisplayName());
        // The saved enraged modifier skips the colour change in the AI step, so restore it here.
        if (this.getAttribute(Attributes.MOVEMENT_SPEED).hasModifier(ENRAGED))
            this.bar.setColor(BossEvent.BossBarColor.PURPLE);
    }

    /**
     * Charge: winds up facing where the prey stood, then rushes there and
     * hits the players it runs into. It ends on reaching the point, on a
     * hit, or on running into a wall.
     */
    static class ChargeGoal extends Goal {
        /** It charges only at prey between these distances. */
        static final double NEAR = 5, FAR = 18;
        /** Ticks between charges. */
        static final int REST = 160;

        private final Vandal vandal;
        /**
         * start sets 50 and tick decrements first. That gives about 19 ticks crouching (49 to 31),
         * then rushing from 30 down until 0 ends it.
         */
        private int phase; // >30 windup, then ramming down to 0
        /**
         * Counted down only inside canUse, so it measures checks, not ticks. The first charge
         * cannot come before 60 checks.
         */
        private int rest = 60;
        private Vec3 at = Vec3.ZERO;

        ChargeGoal(Vandal vandal) {
            this.vandal = vandal;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override public boolean canUse() {
            if (--this.rest > 0 || this.vandal.windUp > 0) return false;
            LivingEntity prey = this.vandal.getTarget();
            if (prey == null) return false;
            double far = this.vandal.distanceToSqr(prey);
            // Distances are compared squared: between 25 (5 blocks) and 324 (18 blocks).
            return far > NEAR * NEAR && far < FAR * FAR
                    && this.vandal.getSensing().hasLineOfSight(prey);
        }

        /**
         * The phase or a roar wind-up ends the charge. Losing the target does not.
         */
        @Override public boolean canContinueToUse() { return this.phase > 0 && this.vandal.windUp == 0; }

        @Override public void start() {
            this.phase = 50;
            this.vandal.getNavigation().stop();
            this.vandal.playSound(SoundEvents.RAVAGER_STUNNED, 2.0f, 0.6f);
            // Aim at where the prey is now.
            LivingEntity prey = this.vandal.getTarget();
            // The aim is fixed once at the start, so the charge keeps going at that spot even if
            // the prey moves.
            this.at = prey == null ? this.vandal.position() : prey.position();
        }

        @Override public void stop() {
            this.phase = 0;
            // Rests half as long when wounded.
            this.rest = this.vandal.wounded() ? REST / 2 : REST;
            this.vandal.pose(CALM);
        }

        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void tick() {
            this.phase--;
            // Wind up: face the point and crouch.
            this.vandal.getLookControl().setLookAt(this.at.x, this.at.y + 1, this.at.z);
            // During the wind-up it only turns and crouches. It does not move.
            if (this.phase > 30) { this.vandal.pose(CROUCHING); return; }
            this.vandal.pose(RUSHING);

            // Plow toward the point.
            Vec3 way = this.at.subtract(this.vandal.position()).multiply(1, 0, 1);
            // Once within 1 block of the point, horizontally, the charge ends.
            if (way.lengthSqr() < 1) { this.phase = 0; return; }
            // SPEED * 2.2 is 0.594 blocks per tick, set fresh every tick. The vertical part is
            // kept, so falling still works.
            Vec3 push = way.normalize().scale(Vandal.SPEED * 2.2);
            this.vandal.setDeltaMovement(push.x, this.vandal.getDeltaMovement().y, push.z);

            // Players it rams are hit and knocked back; a hit ends the charge.
            for (LivingEntity hit : this.vandal.level().getEntitiesOfClass(LivingEntity.class,
                    this.vandal.getBoundingBox().inflate(0.4),
                    e -> e != this.vandal && e instanceof Player p && !p.isCreative() && !p.isSpectator())) {
                if (this.vandal.level() instanceof ServerLevel level) { this.vandal.doHurtTarget(level, hit);
                // The knockback is 2.5 times the charge velocity, about 1.49 blocks per tick
                // sideways, plus 0.45 upward.
                hit.push(push.x * 2.5, 0.45, push.z * 2.5); hit.needsSync = true; }
                // Every player in the box is hit in the same tick, and any one of them ends the
                // charge.
                this.phase = 0;
            }

            // Running into a wall ends the charge.
            if (this.vandal.horizontalCollision) {
                this.phase = 0;
                this.vandal.playSound(SoundEvents.ZOMBIE_ATTACK_WOODEN_DOOR, 2.0f, 0.5f);
            }
        }
    }

    /** The players currently shown the boss bar. */
    public Collection<ServerPlayer> watchers() {
        return this.bar.getPlayers();
    }

    /** Roars at once, outside its goals. */
    public void roarNow(ServerLevel level) { roar(level); }

    /** The blocks the smash would break right now. */
    public List<BlockPos> wouldSmash() { return new SmashGoal(this).inTheWay(); }

    /** Smash: when it bumps into something on the way to its prey, it breaks the soft blocks in front of it. */
    static class SmashGoal extends Goal {
        private final Vandal vandal;
        private int time;

        SmashGoal(Vandal vandal) {
            this.vandal = vandal;
            this.setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        @Override public boolean canUse() {
            return this.vandal.getTarget() != null && this.vandal.horizontalCollision
                    && this.vandal.windUp == 0 && !this.inTheWay().isEmpty();
        }

        @Override public boolean canContinueToUse() {
            return this.time > 0 && this.vandal.getTarget() != null;
        }

        @Override public void start() {
            // Blocks break 18 ticks later. They are scanned again at that point, so the list can
            // differ from the one that started the goal.
            this.time = 18;
            this.vandal.getNavigation().stop();
            this.vandal.playSound(SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, 2.0f, 0.5f);
        }

        @Override public boolean requiresUpdateEveryTick() { return true; }

        @Override public void tick() {
            LivingEntity prey = this.vandal.getTarget();
            if (prey != null) this.vandal.getLookControl().setLookAt(prey);
            if (--this.time == 0 && this.vandal.level() instanceof ServerLevel level) {
                // The false means the broken blocks drop nothing.
                for (BlockPos at : this.inTheWay()) level.destroyBlock(at, false, this.vandal);
                level.playSound(null, this.vandal.blockPosition(),
                        SoundEvents.GENERIC_EXPLODE.value(),
                        SoundSource.HOSTILE, 1.2f, 0.7f);
            }
        }

        /** What the fist beats through: the block row in the way of us. */
        List<BlockPos> inTheWay() {
            Level level = this.vandal.level();
            // Toward the prey if there is one, else the way it faces.
            LivingEntity prey = this.vandal.getTarget();
            // atan2(-dx, dz) follows the game's yaw convention, where 0 is south. Prey due east
            // (dx > 0, dz = 0) gives -90°, which is EAST.
            Direction toward = prey == null ? this.vandal.getDirection()
                    : Direction.fromYRot(Math.toDegrees(Math.atan2(
                    -(prey.getX() - this.vandal.getX()), prey.getZ() - this.vandal.getZ())));

            // The shrink keeps a box edge lying exactly on a block boundary from pulling in the
            // next row of blocks.
            AABB body = this.vandal.getBoundingBox().deflate(0.01);
            double reach = 0.9;
            AABB aabb = switch (toward) {
                case EAST -> new AABB(body.maxX, body.minY, body.minZ, body.maxX + reach, body.maxY, body.maxZ);
                case WEST -> new AABB(body.minX - reach, body.minY, body.minZ, body.minX, body.maxY, body.maxZ);
                case SOUTH -> new AABB(body.minX, body.minY, body.maxZ, body.maxX, body.maxY, body.maxZ + reach);
                // NORTH. fromYRot only gives horizontal directions.
                default -> new AABB(body.minX, body.minY, body.minZ - reach, body.maxX, body.maxY, body.minZ);
            };

            List<BlockPos> found = new ArrayList<>();
            for (BlockPos each : BlockPos.betweenClosed(
                    BlockPos.containing(aabb.minX, aabb.minY, aabb.minZ),
                    BlockPos.containing(aabb.maxX, aabb.maxY, aabb.maxZ))) {
                // betweenClosed reuses one mutable position, so each one kept must be copied.
                BlockPos at = each.immutable();
                BlockState state = level.getBlockState(at);
                float hardness = state.getDestroySpeed(level, at);
                // A negative hardness marks unbreakable blocks. Blocks with no collision shape,
                // blocks in a refuge, and anything the NeoForge hook vetoes on the server are also
                // left standing.
                if (!state.isAir() && hardness >= 0 && hardness <= Vandal.HARDEST
                        && !state.is(Vandal.PROOF) && !state.getCollisionShape(level, at).isEmpty()
                        && !Refuge.inside(level, at)
                        && (!(level instanceof ServerLevel server) || CommonHooks
                        .canEntityDestroy(server, at, this.vandal))) found.add(at);
            }
            return found;
        }
    }
}
