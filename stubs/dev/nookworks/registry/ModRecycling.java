// Stand-in (stubs/): the nookworks mod's ModRecycling (sheets, bales, recycling machines), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.block.FacingBlock;
import dev.nookworks.recycling.CorrugatedSheetBlock;
import dev.nookworks.recycling.RecyclerBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;

public final class ModRecycling {
    private static final List<String> AGES = List.of("", "exposed_", "weathered_", "oxidized_");

    /** The colours painted sheets come in. */
    public static final List<DyeColor> PAINTS = List.of(DyeColor.values());

    /** By name, for example "weathered_corrugated_sheet". */
    public static final Map<String, Supplier<Block>> CORRUGATED_SHEETS = aged("corrugated_sheet", true);
    /** By name, for example "oxidized_scrap_bale". */
    public static final Map<String, Supplier<Block>> SCRAP_BALES = aged("scrap_bale", false);
    public static final Map<DyeColor, Supplier<Block>> PAINTED_SHEETS = painted();
    public static final Supplier<Block> PATCHED_SHEET_METAL = Reg.block("patched_sheet_metal");
    public static final Supplier<Block> COMPRESSOR = Reg.block("compressor", FacingBlock::new);
    public static final Supplier<Block> RECYCLER = Reg.block("recycler", RecyclerBlock::new);

    private static Map<String, Supplier<Block>> aged(String name, boolean sheet) {
        Map<String, Supplier<Block>> map = new HashMap<>();
        for (String age : AGES)
            map.put(age + name, sheet ? Reg.block(age + name, CorrugatedSheetBlock::new) : Reg.block(age + name));
        return Map.copyOf(map);
    }

    private static Map<DyeColor, Supplier<Block>> painted() {
        Map<DyeColor, Supplier<Block>> map = new HashMap<>();
        for (DyeColor colour : PAINTS)
            map.put(colour, Reg.block(colour.getSerializedName() + "_painted_sheet", CorrugatedSheetBlock::new));
        return Map.copyOf(map);
    }

    private ModRecycling() {}
}
