// Stand-in (stubs/): the nookworks mod's ModKitchen (kitchen blocks), only the members the mod calls.
package dev.nookworks.registry;

import dev.nookworks.cooking.TrayBlock;

import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;

public final class ModKitchen {
    public static final Supplier<Block> WOODEN_TRAY = Reg.block("wooden_tray", TrayBlock::new);

    private ModKitchen() {}
}
