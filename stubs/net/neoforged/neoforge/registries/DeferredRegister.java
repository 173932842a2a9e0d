// Stand-in (stubs/): NeoForge's DeferredRegister, only the members the mod calls.
package net.neoforged.neoforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects entries under one namespace and puts them into their registry when the mod bus posts
 * the RegisterEvent of that registry, in the order they were added.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ?>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registeredOnBus;
    private boolean filled;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> key, String namespace) {
        return new DeferredRegister<>(key, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, key -> supplier.get());
    }

    /** Adds an entry; the function gets the entry's id when the registry fills. */
    @SuppressWarnings("unchecked")
    protected <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        // This overload is protected in this stub, while NeoForge's register taking a function of
        // the id is public.
        if (filled) {
            throw new IllegalStateException("Cannot add " + name + " to " + registryKey.identifier() + " after it was filled");
        }
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(ResourceKey.create(registryKey, id));
        for (DeferredHolder<T, ?> other : entries.keySet()) {
            if (other.getId().equals(id)) {
                throw new IllegalArgumentException("Duplicate registration " + id);
            }
        }
        entries.put(holder, () -> factory.apply(id));
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<T> key) {
        return new DeferredHolder<>(key);
    }

    /** Listens on the mod bus for the RegisterEvent of this register's registry. */
    public void register(IEventBus bus) {
        if (registeredOnBus) {
            throw new IllegalStateException("Register " + registryKey.identifier() + " of " + namespace + " is already on a bus");
        }
        registeredOnBus = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) {
            return;
        }
        filled = true;
        for (Map.Entry<DeferredHolder<T, ?>, Supplier<? extends T>> entry : entries.entrySet()) {
            Supplier<? extends T> make = entry.getValue();
            Holder.Reference<T> registered = event.register(registryKey, entry.getKey().getId(), make::get);
            entry.getKey().bind(registered.value());
        }
    }

    /** A register of blocks made from fresh properties. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        @SuppressWarnings("unchecked")
        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory, UnaryOperator<BlockBehaviour.Properties> properties) {
            // The fresh properties get no id in this stub, unlike NeoForge, whose registerBlock
            // sets the block's key on them, just as the item register below does.
            return (DeferredBlock<B>) this.<B>register(name, (Function<Identifier, ? extends B>) id ->
                    factory.apply(properties.apply(BlockBehaviour.Properties.of())));
        }

        public DeferredBlock<Block> registerSimpleBlock(String name, UnaryOperator<BlockBehaviour.Properties> properties) {
            return registerBlock(name, Block::new, properties);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <I extends Block> DeferredHolder<Block, I> createHolder(ResourceKey<Block> key) {
            return (DeferredHolder<Block, I>) new DeferredBlock<I>(key);
        }
    }

    /** A register of items whose entries get their properties with their id already set. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        @SuppressWarnings("unchecked")
        public <I extends Item> DeferredItem<I> registerItem(String name,
                Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> properties) {
            return (DeferredItem<I>) this.<I>register(name, (Function<Identifier, ? extends I>) id ->
                    factory.apply(properties.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
        }

        public DeferredItem<Item> registerSimpleItem(String name, UnaryOperator<Item.Properties> properties) {
            return registerItem(name, Item::new, properties);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<Item> key) {
            return (DeferredHolder<Item, I>) new DeferredItem<I>(key);
        }
    }
}
