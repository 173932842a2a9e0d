// Stand-in (stubs/): Minecraft's MapItemSavedData (only the target decorations a map stack carries), only the members the mod calls.
package net.minecraft.world.level.saveddata.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.item.ItemStack;

public final class MapItemSavedData {
    /** A marker drawn on a map at a block position. */
    public record Decoration(String id, BlockPos pos, Holder<MapDecorationType> type) {
    }

    private static final Map<ItemStack, List<Decoration>> TARGETS = Collections.synchronizedMap(new WeakHashMap<>());

    private MapItemSavedData() {
    }

    /** Marks a target on the map stack. */
    public static void addTargetDecoration(ItemStack map, BlockPos pos, String id, Holder<MapDecorationType> type) {
        TARGETS.computeIfAbsent(map, k -> new ArrayList<>()).add(new Decoration(id, pos.immutable(), type));
    }

    public static List<Decoration> targets(ItemStack map) { return TARGETS.getOrDefault(map, List.of()); }
}
