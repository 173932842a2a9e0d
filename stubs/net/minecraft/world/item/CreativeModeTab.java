// Stand-in (stubs/): Minecraft's CreativeModeTab with its builder and display-items output, only the members the mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ItemLike;

/** A tab of the creative inventory: a title, an icon and the stacks its generator puts in. */
public class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator generator;
    private final List<ResourceKey<CreativeModeTab>> tabsBefore;
    private List<ItemStack> displayItems = List.of();

    private CreativeModeTab(Builder builder) {
        this.title = builder.title;
        this.icon = builder.icon;
        this.generator = builder.generator;
        this.tabsBefore = List.copyOf(builder.tabsBefore);
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    /** Runs the generator and keeps the stacks it accepted, in order. */
    public void buildContents(ItemDisplayParameters parameters) {
        List<ItemStack> out = new ArrayList<>();
        generator.accept(parameters, stack -> {
            // The game rejects any stack whose count is not exactly 1; this stub rejects only
            // empty stacks.
            if (stack.isEmpty()) throw new IllegalArgumentException("Empty stack in creative tab " + title.getString());
            for (ItemStack there : out) {
                if (ItemStack.isSameItemSameComponents(there, stack)) {
                    throw new IllegalStateException("Accidentally adding the same item stack twice "
                            + stack + " to a creative mode tab " + title.getString());
                }
            }
            out.add(stack);
        });
        // The game also builds a separate list for the search tab; this stub keeps only this one.
        displayItems = Collections.unmodifiableList(out);
    }

    public List<ItemStack> getDisplayItems() {
        return displayItems;
    }

    /** What the tab is built for. */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    /** Where the generator puts its stacks. */
    public interface Output {
        /**
         * The game's output also takes a tab visibility; here every stack goes to the one list.
         */
        void accept(ItemStack stack);

        default void accept(ItemLike item) {
            accept(new ItemStack(item));
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static class Builder {
        private Component title = Component.empty();
        private Supplier<ItemStack> icon = () -> ItemStack.EMPTY;
        private DisplayItemsGenerator generator = (parameters, output) -> {};
        private final List<ResourceKey<CreativeModeTab>> tabsBefore = new ArrayList<>();

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator generator) {
            this.generator = generator;
            return this;
        }

        @SafeVarargs
        public final Builder withTabsBefore(ResourceKey<CreativeModeTab>... tabs) {
            this.tabsBefore.addAll(List.of(tabs));
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(this);
        }
    }
}
