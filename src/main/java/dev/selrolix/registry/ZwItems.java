/*
 * Declares the mod's items and its creative tab through two NeoForge deferred registers under the
 * selrolix namespace, so each public field is a holder that resolves only after its register has
 * run. Each item takes its stack size, durability, rarity or fire resistance from the properties
 * lambda passed with its name. The spawn eggs read entity types from ZwEntities while their
 * properties are built. The tab is placed after the vanilla spawn egg tab, and its display
 * callback lists potion stacks from ZwEffects first, then every item declared here exactly once.
 */
package dev.selrolix.registry;

import dev.selrolix.item.GrenadeItem;
import dev.selrolix.item.LaunchKeyItem;
import dev.selrolix.item.ScrawledMapItem;
import dev.selrolix.item.VandalBloodItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.alchemy.PotionContents;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Every item in the mod. */
public final class ZwItems {
    /**
     * Holds only static registrations, so it is never instantiated.
     */
    private ZwItems() {}

    /**
     * The DeferredItem fields below stay unbound until this register is added to the mod event
     * bus, and calling get() on one before then throws.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("selrolix");
    /**
     * Creative tabs live in their own registry rather than the item registry, so they need this
     * separate register; it owns the single TAB holder below.
     */
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "selrolix");

    /**
     * A plain Item with no subclass; the lambda only lowers the stack limit from the default 64 to
     * 16.
     */
    public static final DeferredItem<Item> MAP_SCRAP =
            ITEMS.registerSimpleItem("map_scrap", p -> p.stacksTo(16));

    /**
     * stacksTo(1) keeps each scrawled map in its own slot, and UNCOMMON rarity tints its name.
     */
    public static final DeferredItem<ScrawledMapItem> SCRAWLED_MAP =
            ITEMS.registerItem("scrawled_map", ScrawledMapItem::new,
                    p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));

    /**
     * durability sets the maximum damage to VandalBloodItem.USES and also forces a stack size of
     * 1, so each stack tracks its own remaining uses.
     */
    public static final DeferredItem<VandalBloodItem> VANDAL_BLOOD =
            ITEMS.registerItem("vandal_blood", VandalBloodItem::new,
                    p -> p.durability(VandalBloodItem.USES).rarity(Rarity.EPIC));

    /**
     * fireResistant lets a dropped key survive fire and lava.
     */
    public static final DeferredItem<LaunchKeyItem> LAUNCH_KEY =
            ITEMS.registerItem("launch_key", LaunchKeyItem::new,
                    p -> p.stacksTo(16).rarity(Rarity.UNCOMMON).fireResistant());

    /**
     * Registered with unchanged default properties, so it stacks to 64 with common rarity.
     */
    public static final DeferredItem<Item> CLEANSED_FLESH =
            ITEMS.registerSimpleItem("cleansed_flesh", p -> p);

    /** Hand grenade. */
    public static final DeferredItem<GrenadeItem> GRENADE =
            ITEMS.registerItem("grenade", GrenadeItem::new, p -> p.stacksTo(8));

    // --- Spawn eggs ---

    public static final DeferredItem<SpawnEggItem> MUTATED_ZOMBIE_SPAWN_EGG =
            ITEMS.registerItem("mutated_zombie_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.MUTATED_ZOMBIE.get()));
    /**
     * Each spawn egg calls get() on its ZwEntities holder inside the properties lambda, which runs
     * when the item is constructed during registration, so the matching entity type must already
     * be registered by then or the lookup fails.
     */
    public static final DeferredItem<SpawnEggItem> MUTATED_ZOMBIE_VILLAGER_SPAWN_EGG =
            ITEMS.registerItem("mutated_zombie_villager_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.MUTATED_ZOMBIE_VILLAGER.get()));
    public static final DeferredItem<SpawnEggItem> VANDAL_SPAWN_EGG =
            ITEMS.registerItem("vandal_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.VANDAL.get()));
    public static final DeferredItem<SpawnEggItem> REMAINS_SPAWN_EGG =
            ITEMS.registerItem("remains_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.REMAINS.get()));
    public static final DeferredItem<SpawnEggItem> ZOMBIE_COW_SPAWN_EGG =
            ITEMS.registerItem("zombie_cow_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.ZOMBIE_COW.get()));
    public static final DeferredItem<SpawnEggItem> ZOMBIE_WOLF_SPAWN_EGG =
            ITEMS.registerItem("zombie_wolf_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.ZOMBIE_WOLF.get()));
    public static final DeferredItem<SpawnEggItem> INFECTED_CAT_SPAWN_EGG =
            ITEMS.registerItem("infected_cat_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.INFECTED_CAT.get()));
    public static final DeferredItem<SpawnEggItem> MUTATED_ZOMBIE_HORSE_SPAWN_EGG =
            ITEMS.registerItem("mutated_zombie_horse_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.MUTATED_ZOMBIE_HORSE.get()));
    public static final DeferredItem<SpawnEggItem> INFECTED_BAT_SPAWN_EGG =
            ITEMS.registerItem("infected_bat_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.INFECTED_BAT.get()));
    public static final DeferredItem<SpawnEggItem> CAPITAL_CROW_SPAWN_EGG =
            ITEMS.registerItem("capital_crow_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.CAPITAL_CROW.get()));
    public static final DeferredItem<SpawnEggItem> INFECTED_RAT_SPAWN_EGG =
            ITEMS.registerItem("infected_rat_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.INFECTED_RAT.get()));
    public static final DeferredItem<SpawnEggItem> MUTATED_HUSK_SPAWN_EGG =
            ITEMS.registerItem("mutated_husk_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.MUTATED_HUSK.get()));
    public static final DeferredItem<SpawnEggItem> INFECTED_CAMEL_SPAWN_EGG =
            ITEMS.registerItem("infected_camel_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.INFECTED_CAMEL.get()));
    public static final DeferredItem<SpawnEggItem> SEWER_BLOOM_SPAWN_EGG =
            ITEMS.registerItem("sewer_bloom_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.SEWER_BLOOM.get()));
    public static final DeferredItem<SpawnEggItem> THIN_AIR_ZOMBIE_SPAWN_EGG =
            ITEMS.registerItem("thin_air_zombie_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.THIN_AIR_ZOMBIE.get()));
    public static final DeferredItem<SpawnEggItem> SENTRY_GOLEM_SPAWN_EGG =
            ITEMS.registerItem("sentry_golem_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.SENTRY_GOLEM.get()));
    public static final DeferredItem<SpawnEggItem> INFECTED_SCORPION_SPAWN_EGG =
            ITEMS.registerItem("infected_scorpion_spawn_egg", SpawnEggItem::new,
                    p -> p.spawnEgg(ZwEntities.INFECTED_SCORPION.get()));

    /** Main tab: suppressant potions first, everything else behind. */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.selrolix"))
                    .withTabsBefore(CreativeModeTabs.SPAWN_EGGS)
                    .icon(() -> ZwEffects.bottle(Items.POTION))
                    .displayItems((params, output) -> {
                        // These three stacks come from ZwEffects.bottle, the same helper the icon
                        // uses, one each for the drinkable, splash and lingering bottle.
                        output.accept(ZwEffects.bottle(Items.POTION));
                        output.accept(ZwEffects.bottle(Items.SPLASH_POTION));
                        output.accept(ZwEffects.bottle(Items.LINGERING_POTION));
                        // Long-duration variants.
                        for (Item kind : new Item[]{
                                Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION}) {
                            // createItemStack puts the LONG_SUPPRESSANT_POTION holder into a fresh
                            // stack of the given bottle kind, adding three more entries in the
                            // same drink, splash, lingering order.
                            output.accept(PotionContents.createItemStack(
                                    kind, ZwEffects.LONG_SUPPRESSANT_POTION));
                        }
                        // From here each entry is a registered item fetched through its holder's
                        // get(); the tab shows them in the order of these calls, not the field
                        // order above, and accepting the same stack twice makes the vanilla tab
                        // builder throw.
                        output.accept(MUTATED_ZOMBIE_SPAWN_EGG.get());
                        output.accept(MUTATED_ZOMBIE_VILLAGER_SPAWN_EGG.get());
                        output.accept(VANDAL_SPAWN_EGG.get());
                        // The six non-egg items sit between the first three eggs and the rest.
                        output.accept(GRENADE.get());
                        output.accept(MAP_SCRAP.get());
                        output.accept(SCRAWLED_MAP.get());
                        output.accept(VANDAL_BLOOD.get());
                        output.accept(LAUNCH_KEY.get());
                        output.accept(CLEANSED_FLESH.get());
                        output.accept(REMAINS_SPAWN_EGG.get());
                        output.accept(ZOMBIE_COW_SPAWN_EGG.get());
                        output.accept(ZOMBIE_WOLF_SPAWN_EGG.get());
                        output.accept(INFECTED_CAT_SPAWN_EGG.get());
                        output.accept(MUTATED_ZOMBIE_HORSE_SPAWN_EGG.get());
                        output.accept(INFECTED_BAT_SPAWN_EGG.get());
                        output.accept(INFECTED_RAT_SPAWN_EGG.get());
                        output.accept(CAPITAL_CROW_SPAWN_EGG.get());
                        output.accept(MUTATED_HUSK_SPAWN_EGG.get());
                        output.accept(INFECTED_CAMEL_SPAWN_EGG.get());
                        output.accept(INFECTED_SCORPION_SPAWN_EGG.get());
                        output.accept(SEWER_BLOOM_SPAWN_EGG.get());
                        output.accept(THIN_AIR_ZOMBIE_SPAWN_EGG.get());
                        // The last of seventeen spawn eggs, which with the six other items makes
                        // twenty-three entries after the six potion stacks.
                        output.accept(SENTRY_GOLEM_SPAWN_EGG.get());
                    })
                    .build());
}
