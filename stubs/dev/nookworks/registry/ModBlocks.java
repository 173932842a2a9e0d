// Stand-in (stubs/): the nookworks mod's ModBlocks (blocks), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.block.CrateBlock;
import dev.nookworks.block.DarkMatterBlock;
import dev.nookworks.block.EnergyCableBlock;
import dev.nookworks.block.FacingBlock;
import dev.nookworks.block.GeneratorBlock;
import dev.nookworks.decor.BookendBlock;
import dev.nookworks.decor.PlacedBooksBlock;
import dev.nookworks.decor.PlacedBottlesBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LanternBlock;

public final class ModBlocks {
    public static final Supplier<Block> CRATE = Reg.block("crate", CrateBlock::new);
    public static final Supplier<Block> BOOKEND = Reg.block("bookend", BookendBlock::new);
    public static final Supplier<Block> BOOK_ROW = Reg.block("book_row", BookendBlock::new);
    public static final Supplier<Block> PLACED_BOOKS = Reg.block("placed_books", PlacedBooksBlock::new);
    public static final Supplier<Block> PLACED_BOTTLES = Reg.block("placed_bottles", PlacedBottlesBlock::new);
    public static final Supplier<Block> UNLIT_LANTERN = Reg.block("unlit_lantern", LanternBlock::new);
    public static final Supplier<Block> WALL_SCONCE = Reg.block("wall_sconce", FacingBlock::new);
    public static final Supplier<Block> ENERGY_CABLE = Reg.block("energy_cable", EnergyCableBlock::new);
    public static final Supplier<Block> GENERATOR = Reg.block("generator", GeneratorBlock::new);
    public static final Supplier<Block> DIESEL_GENERATOR = Reg.block("diesel_generator", GeneratorBlock::new);
    public static final Supplier<Block> ELECTRIC_FURNACE = Reg.block("electric_furnace", FacingBlock::new);
    public static final Supplier<Block> CRUSHER = Reg.block("crusher", FacingBlock::new);
    public static final Supplier<Block> PRINTING_PRESS = Reg.block("printing_press", FacingBlock::new);
    public static final Supplier<Block> REPAIR_BOX = Reg.block("repair_box", FacingBlock::new);
    public static final Supplier<Block> CONDENSER = Reg.block("condenser");
    public static final Supplier<Block> COPPER_TANK = Reg.block("copper_tank");
    public static final Supplier<Block> DISTILLATION_COLUMN = Reg.block("distillation_column");
    public static final Supplier<Block> ELECTROLYTIC_CELL = Reg.block("electrolytic_cell", FacingBlock::new);
    public static final Supplier<Block> ELEVATOR = Reg.block("elevator");
    public static final Supplier<Block> IRON_STORAGE = Reg.block("iron_storage");
    public static final Supplier<Block> ITEM_SORTER = Reg.block("item_sorter", FacingBlock::new);
    public static final Supplier<Block> MACHINE_CHASSIS = Reg.block("machine_chassis");
    public static final Supplier<Block> PEBBLES = Reg.block("pebbles");
    public static final Supplier<Block> SIFTER = Reg.block("sifter", FacingBlock::new);
    public static final Supplier<Block> SIGHT_GLASS = Reg.block("sight_glass");
    public static final Supplier<Block> STIRRING_TANK = Reg.block("stirring_tank");
    public static final Supplier<Block> STONE_MAKER = Reg.block("stone_maker", FacingBlock::new);
    public static final Supplier<Block> VELARIUM_BLOCK = Reg.block("velarium_block");
    public static final Supplier<Block> WATER_PUMP = Reg.block("water_pump", FacingBlock::new);
    /** Looked up by id (nookworks:dark_matter) by the selrolix Sanctuary. */
    public static final Supplier<Block> DARK_MATTER = Reg.block("dark_matter", DarkMatterBlock::new);

    private ModBlocks() {}
}
