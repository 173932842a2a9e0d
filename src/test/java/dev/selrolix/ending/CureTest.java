package dev.selrolix.ending;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.nookworks.ifworld.IfWorld;
import dev.selrolix.Server;
import dev.selrolix.registry.ZwEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.random.Weighted;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.biome.MobSpawnSettings;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;

import org.junit.jupiter.api.Test;

/** The cure's rules, on the server a run left: per If number, its saved form, the spawns it replaces. */
class CureTest {
    static MinecraftServer server;

    @Test
    void theCureHoldsForItsIfNumberUntilStopped() throws Exception {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent e) -> server = ((ServerPlayer) e.getEntity()).getServer());
        Server.run("/nzw roll", "/nzw enter", "/nzw film ending");
        ServerLevel level = server.getLevel(IfWorld.KEY);
        assertTrue(Cure.cured(server) && Cure.cured(level) && !Cure.cured(server.overworld()));
        // Cured: a monster spawn list is replaced by the cured night (weights 415), plague gone; other categories kept.
        var mutated = new Weighted<>(new MobSpawnSettings.SpawnerData(ZwEntities.MUTATED_ZOMBIE.get(), UniformInt.of(1, 1)), 50);
        var night = NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, MobCategory.MONSTER, BlockPos.ZERO, List.of(mutated)));
        assertEquals(415, night.getSpawnerDataList().stream().mapToInt(Weighted::weight).sum());
        assertEquals(List.of(mutated), NeoForge.EVENT_BUS.post(new LevelEvent.PotentialSpawns(level, MobCategory.CREATURE, BlockPos.ZERO, List.of(mutated))).getSpawnerDataList());
        // Plague: the mod's monsters, but not its golem, Vandal or bloom, nor vanilla zombies.
        for (EntityType<?> type : List.of(ZwEntities.MUTATED_ZOMBIE.get(), ZwEntities.SENTRY_GOLEM.get(), ZwEntities.VANDAL.get(),
                ZwEntities.SEWER_BLOOM.get(), EntityTypes.ZOMBIE)) {
            assertEquals(type == ZwEntities.MUTATED_ZOMBIE.get(), Cure.plague(type.create(level, EntitySpawnReason.COMMAND)), type.toString());
        }
        // Lost keys wait for this If; a new If number forgets both them and the cure.
        LostKeys.lost(server, 3);
        assertEquals(3, LostKeys.waiting(server));
        IfWorld other = IfWorld.TYPE.constructor().get();
        for (int i = 0; i < IfWorld.THROWS; i++) other.addThrow(2);
        server.getDataStorage().set(IfWorld.TYPE, other);
        assertFalse(Cure.cured(server) || Cure.released(server));
        assertEquals(0, LostKeys.waiting(server));
        // A save without "stopped" loads as not stopped; a stop is saved.
        CompoundTag old = new CompoundTag();
        old.putString("cured_if", "2222");
        server.getDataStorage().set(Cure.TYPE, Cure.TYPE.codec().read(old));
        assertTrue(Cure.cured(server));
        Cure.stop(server);
        assertEquals("{cured_if:\"2222\",stopped:1b}", Cure.TYPE.codec().write(Cure.get(server)).toString());
    }
}
