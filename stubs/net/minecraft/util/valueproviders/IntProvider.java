// Stand-in (stubs/): net.minecraft.util.valueproviders.IntProvider, only the members the mod calls.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public abstract class IntProvider {
    public abstract int sample(RandomSource random);
}
