// Stand-in (stubs/): Minecraft's Item with Item.Properties, only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** One kind of item; its properties are fixed when it is made. */
public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    private final Rarity rarity;
    private final boolean fireResistant;
    private final @Nullable EntityType<?> spawnEgg;
    private final @Nullable Item craftRemainder;

    public Item(Properties properties) {
        this.maxDamage = properties.maxDamage;
        // Durability limits a stack to one, as in the game.
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.rarity = properties.rarity;
        this.fireResistant = properties.fireResistant;
        this.spawnEgg = properties.spawnEgg;
        this.craftRemainder = properties.craftRemainder;
        this.attributeModifiers = properties.attributeModifiers;
    }

    /** The modifiers each new stack of this item starts with (a weapon's damage), or null. */
    final net.minecraft.world.item.component.@Nullable ItemAttributeModifiers attributeModifiers;

    @Override
    public Item asItem() {
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The entity type named by {@link Properties#spawnEgg}, or null. */
    public @Nullable EntityType<?> spawnEggType() {
        return spawnEgg;
    }

    /** Used in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Used on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** Ticks a dropped stack lives before it despawns. */
    public int getEntityLifespan(ItemStack stack, Level level) {
        return 6000;
    }

    /** What a craft leaves in the grid in place of one of this item. */
    public @Nullable ItemStackTemplate getCraftingRemainder(ItemInstance itemInstance) {
        return craftRemainder == null ? null : new ItemStackTemplate(craftRemainder, 1);
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id == null ? super.toString() : id.toString();
    }

    /** What an item is made with. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        @Nullable EntityType<?> spawnEgg;
        @Nullable Item craftRemainder;
        @Nullable ResourceKey<Item> id;
        net.minecraft.world.item.component.@Nullable ItemAttributeModifiers attributeModifiers;

        public Properties attributes(net.minecraft.world.item.component.ItemAttributeModifiers modifiers) {
            this.attributeModifiers = modifiers;
            return this;
        }

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int size) {
            this.maxStackSize = size;
            return this;
        }

        public Properties durability(int damage) {
            this.maxDamage = damage;
            return this;
        }

        public Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        public Properties fireResistant() {
            this.fireResistant = true;
            return this;
        }

        public Properties spawnEgg(EntityType<?> type) {
            this.spawnEgg = type;
            return this;
        }
    }
}
