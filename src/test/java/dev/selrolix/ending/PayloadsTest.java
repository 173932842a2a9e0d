package dev.selrolix.ending;

import static dev.selrolix.ending.EndingTest.VACCINE;
import static dev.selrolix.ending.FilmTest.part;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.junit.jupiter.api.Test;

/** The five payloads through their codecs, and a client in the same process that skips films. */
class PayloadsTest {
    @Test
    void payloadsCrossBothWaysAndTheClientsAnswersAreHeard() throws Exception {
        // The client's part: it listens on the server's film channels and skips every film but the opening.
        NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, (PlayerEvent.PlayerLoggedInEvent e) ->
                ((ServerPlayer) e.getEntity()).connection.channels.addAll(List.of(FilmPayloads.Play.TYPE.id(), FilmPayloads.Cured.TYPE.id())));
        NetworkRegistry.addClientHandler(FilmPayloads.Cured.TYPE, (p, ctx) -> System.out.println("[client] cured " + p.cured()));
        NetworkRegistry.addClientHandler(FilmPayloads.Play.TYPE, (p, ctx) -> {
            System.out.println("[client] film " + p.film() + ", " + p.anchors().size() + " anchors");
            if (p.film() >= 0 && p.film() != Film.Kind.OPENING.ordinal()) NetworkRegistry.toServer(new FilmPayloads.Skip(), ctx.player());
        });
        String out = Server.run("/nzw roll", "/nzw enter", "/tick step 600", "/nzw film ascent",
                "/tp -1204 406 6872", "/tick step 20", "/give @s selrolix:launch_key 4", VACCINE, VACCINE, VACCINE, VACCINE,
                VACCINE);
        assertTrue(part(out, "/nzw enter", 0).contains("[client] cured false\n") && part(out, "/nzw enter", 0).contains("[client] film 1, "), out);
        assertTrue(part(out, "/tick step 600", 0).contains("[client] film -1, 0 anchors"), out);
        // Skip ends a film at once: the ascent by command, the base near it, the ending (which drains the tanks at once).
        for (String skipped : new String[] {part(out, "/nzw film ascent", 0), part(out, "/tick step 20", 0), part(out, VACCINE, 4)}) {
            assertTrue(skipped.matches("(?s).*\\[client\\] film [034], 5 anchors\n\\[abilities\\] invulnerable false.*\\[client\\] film -1, 0 anchors.*")
                    || skipped.matches("(?s).*\\[client\\] film 0, 7 anchors\n.*\\[abilities\\] invulnerable false.*"), skipped);
        }
        assertTrue(part(out, VACCINE, 4).contains("[client] cured true") && part(out, VACCINE, 4).contains("[sound] minecraft:item.bucket.empty"), out);

        // Round trips through a real buffer: each payload comes back equal.
        List<Vec3> anchors = List.of(new Vec3(1.5, 65, -2.25), new Vec3(90, 10, 0), new Vec3(-1204.5, 406, 6872.5));
        for (CustomPacketPayload payload : List.of(new FilmPayloads.Play(2, anchors), new FilmPayloads.Cured(true),
                new FilmPayloads.AskStop(new BlockPos(-1204, 406, 6868)), new FilmPayloads.Stop(new BlockPos(3, -4, 5)), new FilmPayloads.Skip())) {
            assertEquals(payload, NetworkRegistry.travel(payload));
        }
    }
}
