// Stand-in (stubs/): net.minecraft.world.entity.monster.zombie.ZombieVillager, only the members the mod calls.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** A zombie that was a villager, keeping its villager data. */
public class ZombieVillager extends Zombie {
    private VillagerData villagerData = VillagerData.DEFAULT;
    private boolean villagerDataFinalized;

    public ZombieVillager(EntityType<? extends ZombieVillager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }
    public void setVillagerDataFinalized(boolean finalized) { this.villagerDataFinalized = finalized; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        // Only profession and level are saved here, under their own keys; the game's zombie
        // villager also saves the villager type, trades, gossip and conversion state.
        output.putString("Profession", villagerData.profession().getRegisteredName());
        output.putInt("VillagerLevel", villagerData.level());
        output.putBoolean("VillagerDataFinalized", villagerDataFinalized);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.villagerData = VillagerData.read(input.getStringOr("Profession", ""), input.getIntOr("VillagerLevel", 1));
        this.villagerDataFinalized = input.getBooleanOr("VillagerDataFinalized", false);
    }
}
