// Stand-in (stubs/): the nookworks mod's registration (its content under nookworks: in the game's registries), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.Nookworks;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Registers at once (the holder's static init) and hands back a supplier of what it registered. */
final class Reg {
    static <B extends Block> Supplier<B> block(String name, Function<BlockBehaviour.Properties, B> make) {
        B block = Registry.register(BuiltInRegistries.BLOCK, Nookworks.id(name), make.apply(BlockBehaviour.Properties.of()));
        return () -> block;
    }

    static Supplier<Block> block(String name) {
        return block(name, Block::new);
    }

    static <I extends Item> Supplier<I> item(String name, Function<Item.Properties, I> make) {
        I item = Registry.register(BuiltInRegistries.ITEM, Nookworks.id(name), make.apply(new Item.Properties().setId(net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.ITEM, Nookworks.id(name)))));
        return () -> item;
    }

    static <E extends BlockEntity> Supplier<BlockEntityType<E>> blockEntity(String name,
            BlockEntityType.BlockEntitySupplier<E> make, Supplier<?>... blocks) {
        Block[] valid = new Block[blocks.length];
        for (int i = 0; i < blocks.length; i++) valid[i] = (Block) blocks[i].get();
        BlockEntityType<E> type = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Nookworks.id(name),
            new BlockEntityType<>(make, valid));
        return () -> type;
    }

    private Reg() {}
}
