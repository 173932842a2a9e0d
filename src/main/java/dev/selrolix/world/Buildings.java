/*
 * Registers a server reload listener that, on each data reload, reads every JSON file under FOLDER
 * into a template id, a Kind and per-district weights. Entries are grouped by district and then by
 * kind in a fresh map. That map goes to District.extend once all files are read, and Town.forget
 * follows. A file that fails to open or parse, or names an unknown kind or district, is logged and
 * skipped whole, since its weights are collected before anything is added.
 */
package dev.selrolix.world;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.selrolix.SelroLix;

import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddServerReloadListenersEvent;

/**
 * Loads data-driven town buildings from {@code data/<ns>/selrolix/buildings/*.json} and
 * adds them to {@link District} at reload. District weights are capped at
 * {@link #MAX_WEIGHT}; non-positive weights are skipped.
 */
@EventBusSubscriber(modid = "selrolix")
public final class Buildings implements ResourceManagerReloadListener {
    /** Folder under {@code data/<namespace>/}. */
    public static final String FOLDER = "selrolix/buildings";

    /** Upper bound for a district weight. */
    public static final int MAX_WEIGHT = 1000;

    /**
     * The file's kind string is upper-cased to match a constant, so "rare_m" selects RARE_M; any
     * other string makes valueOf throw and the file is skipped.
     */
    public enum Kind {
        XS,
        S,
        M,
        COURT,
        RARE_S,
        RARE_M
    }

    @SubscribeEvent
    static void onAddListeners(AddServerReloadListenersEvent event) {
        event.addListener(SelroLix.id("buildings"), new Buildings());
    }

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        Map<District, Map<Kind, List<District.Weighted>>> added =
                new EnumMap<>(District.class);
        int read = 0;
        for (Map.Entry<Identifier, Resource> file : manager.listResources(
                FOLDER, id -> id.getPath().endsWith(".json")).entrySet()) {
            try (Reader reader = file.getValue().openAsReader()) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Identifier template = Identifier.parse(json.get("template").getAsString());
                Kind kind = Kind.valueOf(
                        json.get("kind").getAsString().toUpperCase(Locale.ROOT));
                Map<District, Integer> weights = new EnumMap<>(District.class);
                for (Map.Entry<String, JsonElement> d : json.getAsJsonObject("districts")
                        .entrySet()) {
                    District district = District.valueOf(d.getKey().toUpperCase(Locale.ROOT));
                    // For example 1500 is stored as 1000, while -3 is kept until the check below;
                    // keys that differ only in case reach the same district and the later one
                    // wins.
                    weights.put(district, Math.min(MAX_WEIGHT, d.getValue().getAsInt()));
                }
                weights.forEach((district, weight) -> {
                    if (weight > 0) {
                        added.computeIfAbsent(district, x -> new EnumMap<>(Kind.class))
                                .computeIfAbsent(kind, x -> new ArrayList<>())
                                .add(new District.Weighted(template, weight));
                    }
                });
                // Counted only after the whole file parsed, including files whose weights were all
                // dropped.
                read++;
            } catch (Exception e) {
                SelroLix.LOGGER.warn("Skipping the building {}: {}",
                        file.getKey(), e.toString());
            }
        }
        // Called even when no file was read, passing an empty map.
        District.extend(added);
        Town.forget();
        if (read > 0) {
            SelroLix.LOGGER.info(
                    "Added {} building(s) from data packs to the town", read);
        }
    }
}
