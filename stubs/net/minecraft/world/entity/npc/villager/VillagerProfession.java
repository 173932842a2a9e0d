// Stand-in (stubs/): net.minecraft.world.entity.npc.villager.VillagerProfession, only the members the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A villager's job; the vanilla ones register themselves under minecraft:. */
public record VillagerProfession(String name) {
    public static final Holder<VillagerProfession> NONE = register("none");

    static {
        for (String job : new String[] {"armorer", "butcher", "cartographer", "cleric", "farmer", "fisherman", "fletcher",
                "leatherworker", "librarian", "mason", "nitwit", "shepherd", "toolsmith", "weaponsmith"})
            register(job);
    }

    private static Holder<VillagerProfession> register(String name) {
        return Registry.registerForHolder(BuiltInRegistries.VILLAGER_PROFESSION, Identifier.withDefaultNamespace(name), new VillagerProfession(name));
    }
}
