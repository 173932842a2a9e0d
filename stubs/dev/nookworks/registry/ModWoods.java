// Stand-in (stubs/): the nookworks mod's ModWoods (furniture per wood), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.block.FacingBlock;
import dev.nookworks.furniture.DeskBlock;
import dev.nookworks.furniture.WallShelfBlock;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModWoods {
    /** The woods the pieces come in (those the selrolix mod asks for). */
    static final List<String> WOODS = List.of("oak", "spruce", "birch", "dark_oak");

    public static final Map<String, Supplier<Block>> DESKS = each("desk", DeskBlock::new);
    public static final Map<String, Supplier<Block>> CHAIRS = each("chair", FacingBlock::new);
    public static final Map<String, Supplier<Block>> STOOLS = each("stool", FacingBlock::new);
    public static final Map<String, Supplier<Block>> WALL_SHELVES = each("wall_shelf", WallShelfBlock::new);

    private static Map<String, Supplier<Block>> each(String piece, Function<BlockBehaviour.Properties, Block> make) {
        Map<String, Supplier<Block>> map = new LinkedHashMap<>();
        for (String wood : WOODS) map.put(wood, Reg.block(wood + "_" + piece, make));
        return Map.copyOf(map);
    }

    private ModWoods() {}
}
