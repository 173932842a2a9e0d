// Stand-in (stubs/): the server's data load (damage types, biomes with their spawn lists and colours, tags, advancements, loot tables from data/ on the class path), only what the jobs read.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.minecraft.world.attribute.EnvironmentAttribute;
import net.minecraft.world.attribute.EnvironmentAttributes;
import org.joml.Vector3f;

/** Reads the data files the game reads at start and binds them where the game keeps them. */
final class DataLoad {
    private DataLoad() {
    }

    /** The data-driven registries, read once at start. */
    static void loadRegistries(ResourceManager resources, Consumer<String> log) {
        // Data registries first, so that tags can name their values.
        Registry<DamageType> damageTypes = DamageTypes.VANILLA;
        Map<Identifier, Resource> types = resources.listResources("damage_type", id -> id.getPath().endsWith(".json"));
        types.forEach((file, resource) -> {
            JsonObject json = json(resource);
            // A missing exhaustion counts as 0 here and scaling is not read; the game's damage
            // type format requires both fields.
            Registry.register(damageTypes, strip(file, "damage_type"), new DamageType(json.get("message_id").getAsString(),
                    json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0.0F));
        });
        log.accept("Loaded " + types.size() + " damage types");
        Registry<Biome> biomes = BuiltInRegistries.getOrCreate(Registries.BIOME);
        Map<Identifier, Resource> biomeFiles = resources.listResources("worldgen/biome", id -> id.getPath().endsWith(".json"));
        biomeFiles.forEach((file, resource) -> {
            JsonObject json = json(resource);
            Registry.register(biomes, strip(file, "worldgen/biome"), new Biome(spawners(json), colours(json)));
        });
        log.accept("Loaded " + biomeFiles.size() + " biomes");
    }

    /**
     * A biome's "spawners": per mob category ("monster", "creature", "ambient"...) a list of
     * {type, weight, minCount, maxCount}. Categories the stand-in has no mobs of are passed over.
     */
    private static MobSpawnSettings spawners(JsonObject biome) {
        Map<MobCategory, List<Weighted<MobSpawnSettings.SpawnerData>>> spawners = new EnumMap<>(MobCategory.class);
        JsonObject json = biome.getAsJsonObject("spawners");
        for (MobCategory category : MobCategory.values()) {
            JsonArray entries = json.getAsJsonArray(category.name().toLowerCase(Locale.ROOT));
            if (entries == null) continue;
            List<Weighted<MobSpawnSettings.SpawnerData>> list = new ArrayList<>();
            for (JsonElement element : entries) {
                JsonObject entry = element.getAsJsonObject();
                String name = entry.get("type").getAsString();
                EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(name));
                if (type == null) throw new IllegalStateException("A biome spawns " + name + ", which is not a registered entity type");
                list.add(new Weighted<>(new MobSpawnSettings.SpawnerData(type,
                        UniformInt.of(entry.get("minCount").getAsInt(), entry.get("maxCount").getAsInt())), entry.get("weight").getAsInt()));
            }
            spawners.put(category, list);
        }
        return new MobSpawnSettings(spawners);
    }

    /** A biome's "attributes": the sky and fog colours it sets ("#rrggbb"). */
    private static Map<EnvironmentAttribute<?>, Object> colours(JsonObject biome) {
        Map<EnvironmentAttribute<?>, Object> colours = new HashMap<>();
        JsonObject json = biome.getAsJsonObject("attributes");
        for (EnvironmentAttribute<?> attribute : List.of(EnvironmentAttributes.SKY_COLOR, EnvironmentAttributes.FOG_COLOR)) {
            if (json != null && json.has("minecraft:" + attribute)) {
                int rgb = Integer.parseInt(json.get("minecraft:" + attribute).getAsString().substring(1), 16);
                colours.put(attribute, new Vector3f((rgb >> 16 & 255) / 255.0F, (rgb >> 8 & 255) / 255.0F, (rgb & 255) / 255.0F));
            }
        }
        return colours;
    }

    /** What /reload reads again: tags, advancements and loot tables. */
    static void reload(MinecraftServer server, ResourceManager resources, Consumer<String> log) {
        int tags = 0;
        for (Registry<?> registry : BuiltInRegistries.REGISTRY.stream().toList()) {
            tags += loadTags(registry, resources);
        }
        log.accept("Loaded " + tags + " tags");
        resources.listResources("advancement", id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            JsonObject criteria = json(resource).getAsJsonObject("criteria");
            server.getAdvancements().add(new AdvancementHolder(strip(file, "advancement"),
                    new Advancement(criteria == null ? List.of() : List.copyOf(criteria.keySet()))));
        });
        log.accept("Loaded " + server.getAdvancements().getAllAdvancements().size() + " advancements");
        Map<Identifier, Resource> tables = resources.listResources("loot_table", id -> id.getPath().endsWith(".json"));
        tables.forEach((file, resource) -> server.reloadableRegistries().putLootTable(
                ResourceKey.create(Registries.LOOT_TABLE, strip(file, "loot_table")), LootTable.fromJson(json(resource))));
        log.accept("Loaded " + tables.size() + " loot tables");
    }

    /** tags/<registry>/**.json of every namespace: values by id, other tags by #id, optional entries skipped when absent. */
    private static <T> int loadTags(Registry<T> registry, ResourceManager resources) {
        Identifier registryId = registry.key().identifier();
        String folder = "tags/" + (registryId.getNamespace().equals("minecraft") ? "" : registryId.getNamespace() + "/") + registryId.getPath();
        Map<Identifier, Resource> files = resources.listResources(folder, id -> id.getPath().endsWith(".json"));
        Map<Identifier, JsonObject> read = new HashMap<>();
        files.forEach((file, resource) -> read.put(strip(file, folder), json(resource)));
        Map<Identifier, Set<T>> resolved = new HashMap<>();
        for (Identifier tag : read.keySet()) {
            Set<T> values = resolve(registry, tag, read, resolved, new LinkedHashSet<>());
            registry.bindTag(TagKey.create(registry.key(), tag), values);
        }
        return read.size();
    }

    private static <T> Set<T> resolve(Registry<T> registry, Identifier tag, Map<Identifier, JsonObject> read,
            Map<Identifier, Set<T>> resolved, Set<Identifier> resolving) {
        Set<T> done = resolved.get(tag);
        if (done != null) {
            return done;
        }
        if (!resolving.add(tag)) {
            throw new IllegalStateException("Tag " + tag + " of " + registry.key().identifier() + " contains itself");
        }
        Set<T> values = new LinkedHashSet<>();
        JsonObject json = read.get(tag);
        JsonArray entries = json == null ? new JsonArray() : json.getAsJsonArray("values");
        for (JsonElement element : entries) {
            String name;
            boolean required = true;
            if (element.isJsonObject()) {
                name = element.getAsJsonObject().get("id").getAsString();
                required = !element.getAsJsonObject().has("required") || element.getAsJsonObject().get("required").getAsBoolean();
            } else {
                name = element.getAsString();
            }
            if (name.startsWith("#")) {
                Identifier inner = Identifier.parse(name.substring(1));
                if (read.containsKey(inner)) {
                    values.addAll(resolve(registry, inner, read, resolved, resolving));
                } else {
                    // A tag no data file defines: the game's own tags made in code are kept by the registry.
                    for (var holder : registry.getTagOrEmpty(TagKey.create(registry.key(), inner))) {
                        values.add(holder.value());
                    }
                }
            } else {
                T value = registry.getValue(Identifier.parse(name));
                if (value != null) {
                    values.add(value);
                } else if (required && !Identifier.parse(name).getNamespace().equals("minecraft")) {
                    throw new IllegalStateException("Tag " + tag + " names " + name + ", which is not registered in " + registry.key().identifier());
                }
            }
        }
        resolving.remove(tag);
        resolved.put(tag, values);
        return values;
    }

    /** data/<ns>/<folder>/<path>.json names <ns>:<path>. */
    static Identifier strip(Identifier file, String folder) {
        String path = file.getPath();
        return Identifier.fromNamespaceAndPath(file.getNamespace(), path.substring(folder.length() + 1, path.length() - ".json".length()));
    }

    static JsonObject json(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

}
