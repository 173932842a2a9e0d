// Stand-in (stubs/): Minecraft's ItemStack, only the members the mod calls.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.DyedItemColor;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.maps.MapId;
import org.jspecify.annotations.Nullable;

/** A count of one item, with its damage and data components. */
public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

    /**
     * A stack as NBT: id, count, damage and the components whose values are plain data (custom
     * data, dye colour, potion, map number, enchantments). Names and book pages are not written.
     */
    public static final Codec<ItemStack> CODEC = Codec.of(ItemStack::save, ItemStack::load);

    private final @Nullable Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        // Of the item's defaults, only its attribute modifiers are copied in, so get returns null
        // for the rest (stack size, max damage, rarity), which the game's stacks see through the
        // item's default components.
        if (this.item != null && this.item.attributeModifiers != null) components.put(DataComponents.ATTRIBUTE_MODIFIERS, this.item.attributeModifiers);
    }

    // Count

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    @Override
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    @Override
    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int by) {
        setCount(count + by);
    }

    public void shrink(int by) {
        grow(-by);
    }

    /** Uses up {@code by} items, unless the entity is a player in creative mode. */
    public void consume(int by, @Nullable LivingEntity entity) {
        if (entity != null && entity.hasInfiniteMaterials()) return;
        shrink(by);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /** Takes up to {@code by} items off into a new stack. */
    public ItemStack split(int by) {
        int n = Math.min(by, getCount());
        ItemStack part = copyWithCount(n);
        shrink(n);
        return part;
    }

    // Identity

    public boolean is(Item other) {
        return getItem() == other;
    }

    public ItemStack copy() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.damage == b.damage && a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Its item used in the air by a player. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    /** Its item used on a block. */
    public InteractionResult useOn(UseOnContext context) {
        return getItem().useOn(context);
    }

    // Damage

    public int getMaxDamage() {
        return getItem().getMaxDamage();
    }

    public boolean isDamageableItem() {
        return !isEmpty() && getMaxDamage() > 0;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        // The game also caps damage at the stack's maximum damage; this stub clamps only at 0.
        this.damage = Math.max(0, damage);
    }

    /**
     * Adds damage from use by an entity (none for one with infinite materials); a stack whose
     * damage reaches its maximum breaks: one item is used up and the next starts undamaged.
     */
    public void hurtAndBreak(int amount, @Nullable LivingEntity entity, InteractionHand hand) {
        // Unlike the game, Unbreaking and other enchantments never lower the damage here, and a
        // break plays no sound and calls no break callback.
        if (!isDamageableItem() || amount <= 0) return;
        if (entity != null && entity.hasInfiniteMaterials()) return;
        setDamageValue(damage + amount);
        if (damage >= getMaxDamage()) {
            shrink(1);
            damage = 0;
        }
    }

    // Data components

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T otherwise) {
        T value = get(type);
        return value == null ? otherwise : value;
    }

    /** Sets a component (null removes it); returns the value it had. */
    @SuppressWarnings("unchecked")
    public <T> @Nullable T set(DataComponentType<T> type, @Nullable T value) {
        if (this == EMPTY) return null;
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T remove(DataComponentType<? extends T> type) {
        return (T) components.remove(type);
    }

    /** Adds an enchantment at a level (the higher one stays if already there). */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable all = new ItemEnchantments.Mutable(
                getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY));
        all.upgrade(enchantment, level);
        set(DataComponents.ENCHANTMENTS, all.toImmutable());
    }

    // NBT

    private static Tag save(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        // The game's codec refuses an empty stack, while this one writes it as air with count 0.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        tag.putInt("count", stack.getCount());
        // The game stores damage as a minecraft:damage entry under components and writes every
        // component key with its minecraft: namespace; this stub writes a top-level damage and
        // bare keys, so its tags differ from the game's saved data.
        if (stack.damage > 0) tag.putInt("damage", stack.damage);
        CompoundTag components = new CompoundTag();
        CustomData custom = stack.get(DataComponents.CUSTOM_DATA);
        if (custom != null) components.put("custom_data", custom.copyTag());
        DyedItemColor dyed = stack.get(DataComponents.DYED_COLOR);
        if (dyed != null) components.putInt("dyed_color", dyed.rgb());
        PotionContents potion = stack.get(DataComponents.POTION_CONTENTS);
        if (potion != null && potion.potion().isPresent()) {
            components.putString("potion_contents", BuiltInRegistries.POTION.getKey(potion.potion().get().value()).toString());
        }
        MapId map = stack.get(DataComponents.MAP_ID);
        if (map != null) components.putInt("map_id", map.id());
        saveEnchantments(components, "enchantments", stack.get(DataComponents.ENCHANTMENTS));
        saveEnchantments(components, "stored_enchantments", stack.get(DataComponents.STORED_ENCHANTMENTS));
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }

    private static void saveEnchantments(CompoundTag into, String key, @Nullable ItemEnchantments enchantments) {
        if (enchantments == null) return;
        CompoundTag levels = new CompoundTag();
        for (Holder<Enchantment> e : enchantments.keySet()) levels.putInt(e.getRegisteredName(), enchantments.getLevel(e));
        into.put(key, levels);
    }

    private static ItemStack load(Tag from) {
        CompoundTag tag = from.asCompound().orElseThrow(() -> new IllegalArgumentException("Not an item stack: " + from));
        Identifier id = Identifier.parse(tag.getStringOr("id", "minecraft:air"));
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElseThrow(() -> new IllegalArgumentException("Unknown item: " + id));
        ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
        stack.setDamageValue(tag.getIntOr("damage", 0));
        CompoundTag components = tag.getCompound("components").orElse(new CompoundTag());
        components.getCompound("custom_data").ifPresent(t -> stack.set(DataComponents.CUSTOM_DATA, CustomData.of(t)));
        components.getInt("dyed_color").ifPresent(c -> stack.set(DataComponents.DYED_COLOR, new DyedItemColor(c)));
        components.getString("potion_contents").ifPresent(p -> stack.set(DataComponents.POTION_CONTENTS,
                new PotionContents(BuiltInRegistries.POTION.get(Identifier.parse(p)).orElseThrow())));
        components.getInt("map_id").ifPresent(m -> stack.set(DataComponents.MAP_ID, new MapId(m)));
        loadEnchantments(components, "enchantments", stack, DataComponents.ENCHANTMENTS);
        loadEnchantments(components, "stored_enchantments", stack, DataComponents.STORED_ENCHANTMENTS);
        return stack;
    }

    private static void loadEnchantments(CompoundTag from, String key, ItemStack stack, DataComponentType<ItemEnchantments> type) {
        from.getCompound(key).ifPresent(levels -> {
            Registry<Enchantment> registry = BuiltInRegistries.getOrCreate(Registries.ENCHANTMENT);
            ItemEnchantments.Mutable all = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            for (String name : levels.keySet()) all.set(registry.get(Identifier.parse(name)).orElseThrow(), levels.getIntOr(name, 1));
            stack.set(type, all.toImmutable());
        });
    }

    @Override
    public boolean equals(Object o) {
        // Stacks are compared by identity in the game; use matches() for contents.
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}
