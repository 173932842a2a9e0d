// Stand-in (stubs/): net.minecraft.world.entity.EntityTypes, only the members the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Husk;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.monster.zombie.ZombieVillager;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.boat.Boat;
import net.minecraft.world.entity.vehicle.minecart.Minecart;
import net.minecraft.world.level.Level;

/** The vanilla entity types the mod names; each registers itself under minecraft:. */
public final class EntityTypes {
    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            EntityType.Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F).passengerAttachments(2.0125F).ridingOffset(-0.7F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<ZombieVillager> ZOMBIE_VILLAGER = register("zombie_villager",
            EntityType.Builder.<ZombieVillager>of(ZombieVillager::new, MobCategory.MONSTER).sized(0.6F, 1.95F).passengerAttachments(2.125F).ridingOffset(-0.7F).eyeHeight(1.74F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<net.minecraft.world.entity.npc.villager.Villager> VILLAGER = register("villager",
            EntityType.Builder.<net.minecraft.world.entity.npc.villager.Villager>of(net.minecraft.world.entity.npc.villager.Villager::new, MobCategory.MISC).sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(10));
    public static final EntityType<Husk> HUSK = register("husk",
            EntityType.Builder.<Husk>of(Husk::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F).passengerAttachments(2.075F).ridingOffset(-0.7F).clientTrackingRange(8).notInPeaceful());
    /**
     * Skeleton, spider, creeper, enderman and witch each make a bare Monster here, so none of them
     * has its own behaviour; in Minecraft every one of these types has its own class with its own
     * AI, sounds and attacks.
     */
    public static final EntityType<Monster> SKELETON = register("skeleton",
            EntityType.Builder.<Monster>of(Plain::new, MobCategory.MONSTER).sized(0.6F, 1.99F).eyeHeight(1.74F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<Monster> SPIDER = register("spider",
            EntityType.Builder.<Monster>of(Plain::new, MobCategory.MONSTER).sized(1.4F, 0.9F).eyeHeight(0.65F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<Monster> CREEPER = register("creeper",
            EntityType.Builder.<Monster>of(Plain::new, MobCategory.MONSTER).sized(0.6F, 1.7F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<Monster> ENDERMAN = register("enderman",
            EntityType.Builder.<Monster>of(Plain::new, MobCategory.MONSTER).sized(0.6F, 2.9F).eyeHeight(2.55F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<Monster> WITCH = register("witch",
            EntityType.Builder.<Monster>of(Plain::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.62F).clientTrackingRange(8).notInPeaceful());
    public static final EntityType<ArmorStand> ARMOR_STAND = register("armor_stand",
            EntityType.Builder.<ArmorStand>of(ArmorStand::new, MobCategory.MISC).sized(0.5F, 1.975F).eyeHeight(1.7775F).clientTrackingRange(10));
    public static final EntityType<Minecart> MINECART = register("minecart",
            EntityType.Builder.<Minecart>of(Minecart::new, MobCategory.MISC).sized(0.98F, 0.7F).passengerAttachments(0.1875F).clientTrackingRange(8));
    public static final EntityType<Boat> OAK_BOAT = register("oak_boat",
            EntityType.Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375F, 0.5625F).eyeHeight(0.5625F).clientTrackingRange(10));
    public static final EntityType<Boat> SPRUCE_BOAT = register("spruce_boat",
            EntityType.Builder.<Boat>of(Boat::new, MobCategory.MISC).sized(1.375F, 0.5625F).eyeHeight(0.5625F).clientTrackingRange(10));
    public static final EntityType<ItemEntity> ITEM = register("item",
            EntityType.Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).noLootTable().sized(0.25F, 0.25F).eyeHeight(0.2125F).clientTrackingRange(6).updateInterval(20));
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud",
            EntityType.Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).noLootTable().fireImmune().sized(6.0F, 0.5F).clientTrackingRange(10));
    public static final EntityType<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion> SPLASH_POTION = register("splash_potion",
            EntityType.Builder.<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion>of(net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion::new, MobCategory.MISC).noLootTable().sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10));
    /**
     * Lingering potions are built as ThrownSplashPotion here, while Minecraft uses a separate
     * lingering potion class that leaves an area effect cloud where it lands.
     */
    public static final EntityType<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion> LINGERING_POTION = register("lingering_potion",
            EntityType.Builder.<net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion>of(net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion::new, MobCategory.MISC).noLootTable().sized(0.25F, 0.25F).clientTrackingRange(4).updateInterval(10));
    public static final EntityType<Arrow> ARROW = register("arrow",
            EntityType.Builder.<Arrow>of(Arrow::new, MobCategory.MISC).noLootTable().sized(0.5F, 0.5F).eyeHeight(0.13F).clientTrackingRange(4).updateInterval(20));
    public static final EntityType<ServerPlayer> PLAYER = register("player",
            EntityType.Builder.<ServerPlayer>of((type, level) -> null, MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F).clientTrackingRange(32).updateInterval(2));

    private static <T extends Entity> EntityType<T> register(String name, EntityType.Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }

    /** A hostile mob of a vanilla kind the stand-in does not model: the Monster defaults only. */
    static final class Plain extends Monster {
        Plain(EntityType<? extends Monster> type, Level level) {
            super(type, level);
        }
    }

    private EntityTypes() {}
}
