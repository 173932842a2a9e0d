// Stand-in (stubs/): Minecraft's TeleportTransition (where and how an entity is moved to a level), only the members the mod calls.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        PostTeleportTransition postTeleportTransition) {
    public static final PostTeleportTransition DO_NOTHING = entity -> {};

    /** To the respawn point of the overworld. */
    public static TeleportTransition createDefault(ServerPlayer player, PostTeleportTransition post) {
        ServerLevel level = player.level().getServer().overworld();
        var spawn = level.getRespawnData();
        return new TeleportTransition(level, net.minecraft.world.phys.Vec3.atBottomCenterOf(spawn.pos()), Vec3.ZERO,
                spawn.yaw(), spawn.pitch(), post);
    }

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);
    }
}
