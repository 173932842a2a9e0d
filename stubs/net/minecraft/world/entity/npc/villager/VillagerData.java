// Stand-in (stubs/): net.minecraft.world.entity.npc.villager.VillagerData, only the members the mod calls.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** A villager's profession and level. */
public record VillagerData(Holder<VillagerProfession> profession, int level) {
    public static final VillagerData DEFAULT = new VillagerData(VillagerProfession.NONE, 1);

    public VillagerData withProfession(Holder<VillagerProfession> profession) { return new VillagerData(profession, level); }

    /** From a saved profession id; an unknown one reads as none. */
    public static VillagerData read(String profession, int level) {
        Identifier id = Identifier.tryParse(profession);
        Holder<VillagerProfession> job = id == null ? VillagerProfession.NONE
                : BuiltInRegistries.VILLAGER_PROFESSION.get(id).<Holder<VillagerProfession>>map(h -> h).orElse(VillagerProfession.NONE);
        return new VillagerData(job, level);
    }
}
