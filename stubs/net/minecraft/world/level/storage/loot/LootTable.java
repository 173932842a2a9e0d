// Stand-in (stubs/): Minecraft's LootTable, only the members the mod and the stand-in's data load call.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Pools of weighted item entries, read from {@code data/<ns>/loot_table/**.json}: each pool rolls
 * its {@code rolls} times and each roll picks one entry by weight. Entries are {@code item} (with
 * {@code set_count} functions) or {@code empty}; numbers are constants or uniform {@code min}/{@code max}.
 */
public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) {
        this.pools = List.copyOf(pools);
    }

    /** The items one roll of the table gives, each stack no bigger than its item allows. */
    public List<ItemStack> getRandomItems(LootParams params, long seed) {
        RandomSource random = RandomSource.create(seed);
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            int rolls = pool.rolls.sample(random);
            for (int i = 0; i < rolls; i++) {
                Entry entry = pool.pick(random);
                if (entry == null || entry.item == null) continue;
                int count = entry.count.sample(random);
                while (count > 0) {
                    int n = Math.min(count, entry.item.getDefaultMaxStackSize());
                    out.add(new ItemStack(entry.item, n));
                    count -= n;
                }
            }
        }
        return out;
    }

    /** Rolls the table and puts the stacks into random empty slots of the container. */
    public void fill(Container container, LootParams params, long seed) {
        List<ItemStack> items = getRandomItems(params, seed);
        RandomSource random = RandomSource.create(seed ^ 0x5DEECE66DL);
        List<Integer> empty = new ArrayList<>();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty()) empty.add(slot);
        }
        for (int i = empty.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            empty.set(j, empty.set(i, empty.get(j)));
        }
        for (ItemStack stack : items) {
            // Stacks that find no empty slot are lost, as when the game over-fills a container.
            if (empty.isEmpty()) break;
            container.setItem(empty.remove(empty.size() - 1), stack);
        }
    }

    /** A table from its JSON form. */
    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        if (json.has("pools")) {
            for (JsonElement p : json.getAsJsonArray("pools")) {
                JsonObject pool = p.getAsJsonObject();
                List<Entry> entries = new ArrayList<>();
                for (JsonElement e : pool.getAsJsonArray("entries")) entries.add(Entry.fromJson(e.getAsJsonObject()));
                pools.add(new Pool(Range.fromJson(pool.get("rolls")), entries));
            }
        }
        return new LootTable(pools);
    }

    private record Pool(Range rolls, List<Entry> entries) {
        Entry pick(RandomSource random) {
            int total = 0;
            for (Entry e : entries) total += e.weight;
            if (total <= 0) return null;
            int r = random.nextInt(total);
            for (Entry e : entries) {
                r -= e.weight;
                if (r < 0) return e;
            }
            return null;
        }
    }

    /** One entry: an item (or nothing) with a weight and a count. */
    private record Entry(Item item, int weight, Range count) {
        static Entry fromJson(JsonObject json) {
            String type = json.get("type").getAsString();
            int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
            Item item = null;
            if (type.equals("minecraft:item") || type.equals("item")) {
                Identifier id = Identifier.parse(json.get("name").getAsString());
                item = BuiltInRegistries.ITEM.getValue(id);
                if (item == null) throw new IllegalArgumentException("Unknown item in loot table: " + id);
            } else if (!type.equals("minecraft:empty") && !type.equals("empty")) {
                throw new IllegalArgumentException("Loot entry type not supported by the stand-in: " + type);
            }
            Range count = Range.constant(1);
            if (json.has("functions")) {
                for (JsonElement f : json.getAsJsonArray("functions")) {
                    JsonObject function = f.getAsJsonObject();
                    String name = function.get("function").getAsString();
                    if (!name.equals("minecraft:set_count") && !name.equals("set_count")) {
                        throw new IllegalArgumentException("Loot function not supported by the stand-in: " + name);
                    }
                    count = Range.fromJson(function.get("count"));
                }
            }
            return new Entry(item, weight, count);
        }
    }

    /** A constant or a uniform whole number between min and max, inclusive. */
    private record Range(int min, int max) {
        static Range constant(int n) {
            return new Range(n, n);
        }

        static Range fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return constant((int) Math.floor(json.getAsFloat()));
            JsonObject o = json.getAsJsonObject();
            if (o.has("value")) return constant((int) Math.floor(o.get("value").getAsFloat()));
            return new Range((int) Math.floor(o.get("min").getAsFloat()), (int) Math.floor(o.get("max").getAsFloat()));
        }

        int sample(RandomSource random) {
            return min >= max ? min : min + random.nextInt(max - min + 1);
        }
    }
}
