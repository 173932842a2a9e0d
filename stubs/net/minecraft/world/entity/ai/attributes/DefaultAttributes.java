// Stand-in (stubs/): net.minecraft.world.entity.ai.attributes.DefaultAttributes, only the members the mod calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Player;

/** The default attributes of each living type: vanilla's, plus those the start hands over from EntityAttributeCreationEvent. */
public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityTypes.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityTypes.ZOMBIE_VILLAGER, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityTypes.HUSK, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityTypes.VILLAGER, net.minecraft.world.entity.npc.villager.Villager.createAttributes().build());
        // These five share the generic monster set here, while the game gives each its own, such
        // as more health for the enderman and witch.
        for (EntityType<?> t : new EntityType<?>[] {EntityTypes.SKELETON, EntityTypes.SPIDER, EntityTypes.CREEPER, EntityTypes.ENDERMAN, EntityTypes.WITCH})
            SUPPLIERS.put(t, Monster.createMonsterAttributes().build());
        SUPPLIERS.put(EntityTypes.ARMOR_STAND, LivingEntity.createLivingAttributes().build());
        SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
    }

    public static AttributeSupplier getSupplier(EntityType<? extends LivingEntity> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        // An unknown type falls back to the generic mob set, where the game gives null.
        return supplier != null ? supplier : Mob.createMobAttributes().build();
    }


    /** Stand-in: where the start puts what the mod gave in EntityAttributeCreationEvent. */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    private DefaultAttributes() {}
}
