// Stand-in (stubs/): the weathering stages of a copper block, plain and waxed (as Blocks.CUT_COPPER.waxed().weathered()), only the members the mod calls.
package net.minecraft.world.level.block;

import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/**
 * of registers eight blocks, four plain stages and then four waxed ones; for example, base
 * cut_copper gives exposed_cut_copper and waxed_weathered_cut_copper. The waxed group's waxed()
 * returns that same group, so waxing twice stays waxed.
 */
public final class WeatheringCopperBlocks<B extends Block> {
    private final B unaffected, exposed, weathered, oxidized;
    private WeatheringCopperBlocks<B> waxed;

    private WeatheringCopperBlocks(B unaffected, B exposed, B weathered, B oxidized) {
        this.unaffected = unaffected;
        this.exposed = exposed;
        this.weathered = weathered;
        this.oxidized = oxidized;
    }

    private static <B extends Block> WeatheringCopperBlocks<B> stages(String prefix, String base, Function<Properties, ? extends B> f, Supplier<Properties> p) {
        return new WeatheringCopperBlocks<>(Blocks.register(prefix + base, f, p.get()), Blocks.register(prefix + "exposed_" + base, f, p.get()),
                Blocks.register(prefix + "weathered_" + base, f, p.get()), Blocks.register(prefix + "oxidized_" + base, f, p.get()));
    }

    static <B extends Block> WeatheringCopperBlocks<B> of(String base, Function<Properties, ? extends B> f, Supplier<Properties> p) {
        WeatheringCopperBlocks<B> plain = stages("", base, f, p);
        plain.waxed = stages("waxed_", base, f, p);
        plain.waxed.waxed = plain.waxed;
        return plain;
    }

    public WeatheringCopperBlocks<B> waxed() { return waxed; }
    public B unaffected() { return unaffected; }
    public B weathered() { return weathered; }
    public B oxidized() { return oxidized; }
}
