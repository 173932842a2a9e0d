/*
 * Registers the mod's entity types and, on the mod event bus, supplies their attributes and
 * natural-spawn rules. Each type is built lazily inside a supplier with its hitbox, eye height,
 * rider points, client tracking range and mob category. The resource key passed to build uses the
 * same path string as the register call, so the two must be renamed together. attributes gives
 * every type here except GRENADE an attribute set, which a living entity needs before it can
 * exist. spawnPlacements then ties twelve types to a heightmap and a spawn predicate.
 */
package dev.selrolix.registry;

import dev.selrolix.SelroLix;
import dev.selrolix.entity.CapitalCrow;
import dev.selrolix.entity.Footing;
import dev.selrolix.entity.Grenade;
import dev.selrolix.entity.InfectedBat;
import dev.selrolix.entity.InfectedCamel;
import dev.selrolix.entity.InfectedCat;
import dev.selrolix.entity.InfectedRat;
import dev.selrolix.entity.InfectedScorpion;
import dev.selrolix.entity.MutatedHusk;
import dev.selrolix.entity.MutatedZombie;
import dev.selrolix.entity.MutatedZombieHorse;
import dev.selrolix.entity.MutatedZombieVillager;
import dev.selrolix.entity.Remains;
import dev.selrolix.entity.SentryGolem;
import dev.selrolix.entity.SewerBloom;
import dev.selrolix.entity.ThinAirZombie;
import dev.selrolix.entity.Vandal;
import dev.selrolix.entity.ZombieCow;
import dev.selrolix.entity.ZombieWolf;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.RegisterSpawnPlacementsEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The annotation registers this class's static SubscribeEvent methods, which is why attributes and
 * spawnPlacements are static. Both events are fired on the mod bus during loading.
 */
@EventBusSubscriber(modid = "selrolix")
public final class ZwEntities {

    /**
     * Entries become real types only once this register is attached to the mod event bus. Any
     * get() on the suppliers below fails before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "selrolix");

    /**
     * The hitbox is 0.6 wide and 1.95 tall with eyes at 1.74. Riders sit 2.0125 above its feet,
     * and ridingOffset adjusts where it attaches when it rides something. Tracking range is
     * measured in chunks, and notInPeaceful marks the type as not allowed on peaceful difficulty.
     */
    public static final Supplier<EntityType<MutatedZombie>> MUTATED_ZOMBIE = ENTITY_TYPES.register("mutated_zombie",
            () -> EntityType.Builder.of(MutatedZombie::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .passengerAttachments(2.0125F)
                    .ridingOffset(-0.7F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("mutated_zombie"))));

    /**
     * Same hitbox as the mutated zombie, but riders sit slightly higher, at 2.125.
     */
    public static final Supplier<EntityType<MutatedZombieVillager>> MUTATED_ZOMBIE_VILLAGER = ENTITY_TYPES.register("mutated_zombie_villager",
            () -> EntityType.Builder.of(MutatedZombieVillager::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .passengerAttachments(2.125F)
                    .ridingOffset(-0.7F)
                    .eyeHeight(1.74F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("mutated_zombie_villager"))));

    /**
     * A 0.9 by 1.4 body, tracked from 10 chunks instead of the 8 used by the humanoid types.
     */
    public static final Supplier<EntityType<ZombieCow>> ZOMBIE_COW = ENTITY_TYPES.register("zombie_cow",
            () -> EntityType.Builder.of(ZombieCow::new, MobCategory.MONSTER)
                    .sized(0.9F, 1.4F)
                    .eyeHeight(1.3F)
                    .passengerAttachments(1.36875F)
                    .clientTrackingRange(10)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("zombie_cow"))));

    /**
     * The Vec3 attachment raises riders 0.81875 and also shifts them 0.0625 back along the
     * entity's z axis.
     */
    public static final Supplier<EntityType<ZombieWolf>> ZOMBIE_WOLF = ENTITY_TYPES.register("zombie_wolf",
            () -> EntityType.Builder.of(ZombieWolf::new, MobCategory.MONSTER)
                    .sized(0.6F, 0.85F)
                    .eyeHeight(0.68F)
                    .passengerAttachments(new Vec3(0.0D, 0.81875D, -0.0625D))
                    .clientTrackingRange(10)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("zombie_wolf"))));

    public static final Supplier<EntityType<MutatedZombieHorse>> MUTATED_ZOMBIE_HORSE = ENTITY_TYPES.register("mutated_zombie_horse",
            () -> EntityType.Builder.of(MutatedZombieHorse::new, MobCategory.MONSTER)
                    .sized(1.3964844F, 1.6F)
                    .eyeHeight(1.52F)
                    .passengerAttachments(1.31875F)
                    .clientTrackingRange(10)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("mutated_zombie_horse"))));

    /**
     * The hitbox matches the mutated zombie's; only the rider height differs.
     */
    public static final Supplier<EntityType<MutatedHusk>> MUTATED_HUSK = ENTITY_TYPES.register("mutated_husk",
            () -> EntityType.Builder.of(MutatedHusk::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .passengerAttachments(2.075F)
                    .ridingOffset(-0.7F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("mutated_husk"))));

    /**
     * No passengerAttachments call, so riders use the builder's default point at the top of the
     * 2.375-tall box.
     */
    public static final Supplier<EntityType<InfectedCamel>> INFECTED_CAMEL = ENTITY_TYPES.register("infected_camel",
            () -> EntityType.Builder.of(InfectedCamel::new, MobCategory.MONSTER)
                    .sized(1.7F, 2.375F)
                    .eyeHeight(2.275F)
                    .clientTrackingRange(10)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("infected_camel"))));

    /**
     * A low, wide box 0.9 wide by 0.5 tall, with no rider point set.
     */
    public static final Supplier<EntityType<InfectedScorpion>> INFECTED_SCORPION = ENTITY_TYPES.register("infected_scorpion",
            () -> EntityType.Builder.of(InfectedScorpion::new, MobCategory.MONSTER)
                    .sized(0.9F, 0.5F)
                    .eyeHeight(0.3F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("infected_scorpion"))));

    /**
     * MISC category rather than a creature category, with a 0.25 cube hitbox and no loot table. It
     * is tracked within 4 chunks, and its position is sent to clients every 10 ticks.
     */
    public static final Supplier<EntityType<Grenade>> GRENADE = ENTITY_TYPES.register("grenade",
            () -> EntityType.Builder.of(Grenade::new, MobCategory.MISC)
                    .noLootTable()
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("grenade"))));

    /**
     * Like SEWER_BLOOM and SENTRY_GOLEM, it lacks notInPeaceful and gets no spawn placement below.
     * fireImmune makes it immune to fire damage.
     */
    public static final Supplier<EntityType<Vandal>> VANDAL = ENTITY_TYPES.register("vandal",
            () -> EntityType.Builder.of(Vandal::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .passengerAttachments(2.0125F)
                    .clientTrackingRange(10)
                    .fireImmune()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("vandal"))));

    /**
     * A MISC-category type that still receives an attribute set in attributes.
     */
    public static final Supplier<EntityType<Remains>> REMAINS = ENTITY_TYPES.register("remains",
            () -> EntityType.Builder.of(Remains::new, MobCategory.MISC)
                    .sized(0.7F, 0.9F)
                    .eyeHeight(0.8F)
                    .clientTrackingRange(8)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("remains"))));

    /**
     * Tracked from only 5 chunks, the shortest range among the monsters here. It is the only type
     * given its own spawn predicate.
     */
    public static final Supplier<EntityType<InfectedBat>> INFECTED_BAT = ENTITY_TYPES.register("infected_bat",
            () -> EntityType.Builder.of(InfectedBat::new, MobCategory.MONSTER)
                    .sized(0.5F, 0.9F)
                    .eyeHeight(0.45F)
                    .clientTrackingRange(5)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("infected_bat"))));

    /**
     * AMBIENT category with no notInPeaceful call, so peaceful difficulty does not exclude it.
     */
    public static final Supplier<EntityType<CapitalCrow>> CAPITAL_CROW = ENTITY_TYPES.register("capital_crow",
            () -> EntityType.Builder.of(CapitalCrow::new, MobCategory.AMBIENT)
                    .sized(0.5F, 0.45F)
                    .eyeHeight(0.3F)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("capital_crow"))));

    public static final Supplier<EntityType<InfectedCat>> INFECTED_CAT = ENTITY_TYPES.register("infected_cat",
            () -> EntityType.Builder.of(InfectedCat::new, MobCategory.MONSTER)
                    .sized(0.6F, 0.7F)
                    .eyeHeight(0.35F)
                    .passengerAttachments(0.5125F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("infected_cat"))));

    public static final Supplier<EntityType<InfectedRat>> INFECTED_RAT = ENTITY_TYPES.register("infected_rat",
            () -> EntityType.Builder.of(InfectedRat::new, MobCategory.MONSTER)
                    .sized(0.4F, 0.3F)
                    .eyeHeight(0.13F)
                    .passengerAttachments(0.2375F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("infected_rat"))));

    /**
     * The largest hitbox here, 2 by 3.5 blocks.
     */
    public static final Supplier<EntityType<SewerBloom>> SEWER_BLOOM = ENTITY_TYPES.register("sewer_bloom",
            () -> EntityType.Builder.of(SewerBloom::new, MobCategory.MONSTER)
                    .sized(2.0F, 3.5F)
                    .eyeHeight(2.7F)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("sewer_bloom"))));

    /**
     * Built with the same size, eye height, rider point, riding offset and tracking range as
     * MUTATED_ZOMBIE.
     */
    public static final Supplier<EntityType<ThinAirZombie>> THIN_AIR_ZOMBIE = ENTITY_TYPES.register("thin_air_zombie",
            () -> EntityType.Builder.of(ThinAirZombie::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .eyeHeight(1.74F)
                    .passengerAttachments(2.0125F)
                    .ridingOffset(-0.7F)
                    .clientTrackingRange(8)
                    .notInPeaceful()
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("thin_air_zombie"))));

    /**
     * With no eyeHeight call, the eye height falls back to the default 85% of height: 0.85 × 2.7 =
     * 2.295.
     */
    public static final Supplier<EntityType<SentryGolem>> SENTRY_GOLEM = ENTITY_TYPES.register("sentry_golem",
            () -> EntityType.Builder.of(SentryGolem::new, MobCategory.MONSTER)
                    .sized(1.4F, 2.7F)
                    .clientTrackingRange(10)
                    .build(ResourceKey.create(Registries.ENTITY_TYPE, SelroLix.id("sentry_golem"))));

    /**
     * Gives each type one attribute set built from a createAttributes method. A living type left
     * out of this method cannot have its attributes looked up when an instance is created.
     */
    @SubscribeEvent
    static void attributes(EntityAttributeCreationEvent event) {
        // Calling get() here is valid because attribute creation fires after entity types have
        // been registered.
        event.put(INFECTED_BAT.get(), InfectedBat.createAttributes().build());
        event.put(CAPITAL_CROW.get(), CapitalCrow.createAttributes().build());
        event.put(INFECTED_RAT.get(), InfectedRat.createAttributes().build());
        event.put(INFECTED_CAT.get(), InfectedCat.createAttributes().build());
        // The husk takes its set from MutatedZombie.createAttributes, so changing that builder
        // changes both the husk and the mutated zombie.
        event.put(MUTATED_HUSK.get(), MutatedZombie.createAttributes().build());
        event.put(INFECTED_CAMEL.get(), InfectedCamel.createAttributes().build());
        event.put(INFECTED_SCORPION.get(), InfectedScorpion.createAttributes().build());
        event.put(REMAINS.get(), Remains.createAttributes().build());
        event.put(VANDAL.get(), Vandal.createAttributes().build());
        event.put(SEWER_BLOOM.get(), SewerBloom.createAttributes().build());
        event.put(THIN_AIR_ZOMBIE.get(), ThinAirZombie.createAttributes().build());
        event.put(SENTRY_GOLEM.get(), SentryGolem.createAttributes().build());
        event.put(ZOMBIE_COW.get(), ZombieCow.createAttributes().build());
        event.put(ZOMBIE_WOLF.get(), ZombieWolf.createAttributes().build());
        event.put(MUTATED_ZOMBIE_HORSE.get(), MutatedZombieHorse.createAttributes().build());
        event.put(MUTATED_ZOMBIE.get(), MutatedZombie.createAttributes().build());
        event.put(MUTATED_ZOMBIE_VILLAGER.get(), MutatedZombieVillager.createAttributes().build());
    }

    /**
     * Each call binds a type to Footing.NATURAL placement, to the motion-blocking-no-leaves
     * heightmap that supplies the surface height for natural spawns, and to a predicate checked
     * before each natural spawn. REPLACE discards any placement already registered for the type
     * instead of combining predicates with it. GRENADE, VANDAL, REMAINS, CAPITAL_CROW, SEWER_BLOOM
     * and SENTRY_GOLEM get no placement here.
     */
    @SubscribeEvent
    static void spawnPlacements(RegisterSpawnPlacementsEvent event) {
        event.register(MUTATED_ZOMBIE.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(MUTATED_ZOMBIE_VILLAGER.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(MUTATED_HUSK.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(INFECTED_CAMEL.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(INFECTED_SCORPION.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ZOMBIE_COW.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(ZOMBIE_WOLF.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(MUTATED_ZOMBIE_HORSE.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(THIN_AIR_ZOMBIE.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        // The bat is the one exception that uses its own predicate; every other call here uses
        // MutatedZombie's check.
        event.register(INFECTED_BAT.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, InfectedBat::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(INFECTED_RAT.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
        event.register(INFECTED_CAT.get(), Footing.NATURAL,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, MutatedZombie::checkSpawnRules,
                RegisterSpawnPlacementsEvent.Operation.REPLACE);
    }

    /**
     * Holds only static registrations and handlers, so it is never instantiated.
     */
    private ZwEntities() {
    }
}
