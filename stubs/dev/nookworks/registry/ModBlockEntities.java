// Stand-in (stubs/): the nookworks mod's block entity types (those its blocks need), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.block.CrateBlockEntity;
import dev.nookworks.block.DarkMatterBlockEntity;
import dev.nookworks.cooking.TrayBlockEntity;
import dev.nookworks.decor.BookendBlockEntity;
import dev.nookworks.decor.PlacedBooksBlockEntity;
import dev.nookworks.decor.PlacedBottlesBlockEntity;

import java.util.function.Supplier;

import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    public static final Supplier<BlockEntityType<CrateBlockEntity>> CRATE =
        Reg.blockEntity("crate", CrateBlockEntity::new, ModBlocks.CRATE);
    public static final Supplier<BlockEntityType<BookendBlockEntity>> BOOKEND =
        Reg.blockEntity("bookend", BookendBlockEntity::new, ModBlocks.BOOKEND, ModBlocks.BOOK_ROW);
    public static final Supplier<BlockEntityType<PlacedBooksBlockEntity>> PLACED_BOOKS =
        Reg.blockEntity("placed_books", PlacedBooksBlockEntity::new, ModBlocks.PLACED_BOOKS);
    public static final Supplier<BlockEntityType<PlacedBottlesBlockEntity>> PLACED_BOTTLES =
        Reg.blockEntity("placed_bottles", PlacedBottlesBlockEntity::new, ModBlocks.PLACED_BOTTLES);
    public static final Supplier<BlockEntityType<DarkMatterBlockEntity>> DARK_MATTER =
        Reg.blockEntity("dark_matter", DarkMatterBlockEntity::new, ModBlocks.DARK_MATTER);

    public static final Supplier<BlockEntityType<TrayBlockEntity>> TRAY =
        Reg.blockEntity("tray", TrayBlockEntity::new, ModKitchen.WOODEN_TRAY);

    private ModBlockEntities() {}
}
