// Stand-in (stubs/): the sixteen dyed variants of a vanilla block (as Blocks.WOOL.red()), only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class DyedBlocks<B extends Block> {
    private static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};
    private final Block[] blocks = new Block[16];

    static <B extends Block> DyedBlocks<B> of(String suffix, Function<Properties, ? extends B> factory, Supplier<Properties> properties) {
        DyedBlocks<B> set = new DyedBlocks<>();
        for (int i = 0; i < 16; i++) set.blocks[i] = Blocks.register(COLORS[i] + "_" + suffix, factory, properties.get());
        return set;
    }

    @SuppressWarnings("unchecked")
    private B get(int i) { return (B) blocks[i]; }

    public B white() { return get(0); }
    public B orange() { return get(1); }
    public B magenta() { return get(2); }
    public B lightBlue() { return get(3); }
    public B yellow() { return get(4); }
    public B lime() { return get(5); }
    public B gray() { return get(7); }
    public B lightGray() { return get(8); }
    public B purple() { return get(10); }
    public B blue() { return get(11); }
    public B brown() { return get(12); }
    public B green() { return get(13); }
    public B red() { return get(14); }
    public B black() { return get(15); }
}
