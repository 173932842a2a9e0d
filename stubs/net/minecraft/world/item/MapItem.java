// Stand-in (stubs/): Minecraft's MapItem, only the members the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;

/**
 * A filled map. The stand-in keeps no map pixels: a filled map is its stack, with its map number
 * (so two maps never stack), its name and the target decorations
 * {@code MapItemSavedData.addTargetDecoration} puts on it.
 */
public class MapItem extends Item {

    public MapItem(Properties properties) {
        super(properties);
    }

    /** A new filled map with a fresh number; the stand-in draws nothing, so centre, scale and tracking are not kept. */
    public static ItemStack create(ServerLevel level, int x, int z, byte scale, boolean trackingPosition,
                                   boolean unlimitedTracking) {
        ItemStack stack = new ItemStack(Items.FILLED_MAP);
        stack.set(DataComponents.MAP_ID, level.getFreeMapId());
        return stack;
    }

    /** Pre-fills a map from the biomes; with no pixels kept there is nothing to fill. */
    public static void renderBiomePreviewMap(ServerLevel level, ItemStack stack) {
    }
}
