// Stand-in (stubs/): Minecraft's Items, only the constants the mod uses.
package net.minecraft.world.item;

import java.util.function.Function;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/** The game's items, registered under minecraft: when this class loads. */
public final class Items {
    private Items() {}

    /**
     * Apart from those given a factory, each constant is a plain Item with only stack size,
     * durability, rarity, fire resistance or weapon modifiers set, so the food, wearing and
     * throwing uses the game gives items such as bread, the helmets or the ender pearl are absent.
     */
    public static final Item AIR = register("air", p -> p);
    public static final Item STONE = register("stone", p -> p);
    public static final Item OAK_PLANKS = register("oak_planks", p -> p);
    public static final Item GLASS = register("glass", p -> p);
    public static final Item TORCH = register("torch", p -> p);
    public static final Item JACK_O_LANTERN = register("jack_o_lantern", p -> p);
    public static final Item CARVED_PUMPKIN = register("carved_pumpkin", p -> p);
    public static final Item PAPER = register("paper", p -> p);
    public static final Item BOOK = register("book", p -> p);
    public static final Item WRITABLE_BOOK = register("writable_book", p -> p.stacksTo(1));
    public static final Item WRITTEN_BOOK = register("written_book", WrittenBookItem::new, p -> p.stacksTo(16));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", p -> p.stacksTo(1).rarity(Rarity.UNCOMMON));
    public static final Item COAL = register("coal", p -> p);
    public static final Item BREAD = register("bread", p -> p);
    public static final Item STRING = register("string", p -> p);
    public static final Item ROTTEN_FLESH = register("rotten_flesh", p -> p);
    public static final Item REDSTONE = register("redstone", p -> p);
    public static final Item NETHERITE_INGOT = register("netherite_ingot", p -> p.fireResistant());
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", p -> p);
    public static final Item IRON_NUGGET = register("iron_nugget", p -> p);
    public static final Item GOLD_NUGGET = register("gold_nugget", p -> p);
    public static final Item GOLD_INGOT = register("gold_ingot", p -> p);
    public static final Item GOLDEN_CARROT = register("golden_carrot", p -> p);
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", p -> p);
    public static final Item ENDER_PEARL = register("ender_pearl", p -> p.stacksTo(16));
    public static final Item GOLDEN_APPLE = register("golden_apple", p -> p.rarity(Rarity.RARE));
    public static final Item ENCHANTED_GOLDEN_APPLE = register("enchanted_golden_apple", p -> p.rarity(Rarity.RARE));
    public static final Item EMERALD = register("emerald", p -> p);
    public static final Item DRIED_KELP = register("dried_kelp", p -> p);
    public static final Item DIAMOND = register("diamond", p -> p);
    public static final Item COPPER_INGOT = register("copper_ingot", p -> p);
    public static final Item COOKED_BEEF = register("cooked_beef", p -> p);
    public static final Item COMPASS = register("compass", p -> p);
    public static final Item CLOCK = register("clock", p -> p);
    public static final Item BLAZE_POWDER = register("blaze_powder", p -> p);
    public static final Item GUNPOWDER = register("gunpowder", p -> p);
    public static final Item DRAGON_BREATH = register("dragon_breath", p -> p);
    public static final Item NETHER_WART = register("nether_wart", p -> p);
    public static final Item BOWL = register("bowl", p -> p);
    public static final Item ARROW = register("arrow", p -> p);
    public static final Item GLASS_BOTTLE = register("glass_bottle", p -> p);
    public static final Item POTION = register("potion", PotionItem::new, p -> p.stacksTo(1));
    public static final Item SPLASH_POTION = register("splash_potion", ThrowablePotionItem::new, p -> p.stacksTo(1));
    public static final Item LINGERING_POTION = register("lingering_potion", ThrowablePotionItem::new, p -> p.stacksTo(1));
    public static final Item WHEAT = register("wheat", p -> p);
    public static final Item BEEF = register("beef", p -> p);
    public static final Item PORKCHOP = register("porkchop", p -> p);
    public static final Item COD = register("cod", p -> p);
    public static final Item SALMON = register("salmon", p -> p);
    public static final Item CACTUS = register("cactus", p -> p);
    public static final Item FILLED_MAP = register("filled_map", MapItem::new, p -> p);
    public static final Item LEATHER_HELMET = register("leather_helmet", p -> p.durability(55));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", p -> p.durability(80));
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", p -> p.durability(75));
    public static final Item LEATHER_BOOTS = register("leather_boots", p -> p.durability(65));
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", p -> p.durability(240));
    public static final Item IRON_HELMET = register("iron_helmet", p -> p.durability(165));
    public static final Item IRON_LEGGINGS = register("iron_leggings", p -> p.durability(225));
    public static final Item GOLDEN_HELMET = register("golden_helmet", p -> p.durability(77));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", p -> p.durability(363));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", p -> p.durability(528));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", p -> p.durability(429));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", p -> p.durability(407).fireResistant());
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", p -> p.durability(592).fireResistant());
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", p -> p.durability(555).fireResistant());
    public static final Item NETHERITE_BOOTS = register("netherite_boots", p -> p.durability(481).fireResistant());
    public static final Item IRON_SWORD = register("iron_sword", p -> p.durability(250).attributes(net.minecraft.world.item.component.ItemAttributeModifiers.weapon(5)));
    public static final Item IRON_SHOVEL = register("iron_shovel", p -> p.durability(250));
    public static final Item NETHERITE_SWORD = register("netherite_sword", p -> p.durability(2031).fireResistant().attributes(net.minecraft.world.item.component.ItemAttributeModifiers.weapon(7)));
    public static final Item SHIELD = register("shield", p -> p.durability(336));
    public static final Item ELYTRA = register("elytra", p -> p.durability(432).rarity(Rarity.EPIC));

    static {
        // Every block already registered gets its item under the same id, as the game's block
        // items do, so that Block.asItem() finds one.
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(block);
            // Each is a plain Item rather than the game's BlockItem, so using it on a block places
            // nothing.
            if (!BuiltInRegistries.ITEM.containsKey(id)) register(id, p -> p);
        }
    }

    private static Item register(String name, UnaryOperator<Item.Properties> properties) {
        return register(Identifier.withDefaultNamespace(name), properties);
    }

    private static Item register(String name, Function<Item.Properties, Item> factory,
                                 UnaryOperator<Item.Properties> properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        var props = properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, factory.apply(props));
    }

    private static Item register(Identifier id, UnaryOperator<Item.Properties> properties) {
        var props = properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)));
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(props));
    }
}
