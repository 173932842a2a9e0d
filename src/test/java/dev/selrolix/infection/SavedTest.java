package dev.selrolix.infection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selrolix.Server;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.UUIDUtil;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;

/**
 * The server saves on stop and loads on the next start: the player's infection clock (an attachment)
 * in playerdata/, the If's number in the world's data. The mod's registers fill once per JVM, as in
 * the game, so the second start is a server process of its own in the same folder.
 */
class SavedTest {
    @Test
    void theClockAndTheIfComeBackOnTheNextStart() throws Exception {
        Matcher rolled = Pattern.compile("The If No\\. (\\d+) is open").matcher(Server.run("/nzw roll", "/nzw enter", "/nzw infection 120"));
        assertTrue(rolled.find());
        String number = rolled.group(1);

        CompoundTag player = NbtIo.readCompressed(Path.of("world/playerdata/" + UUIDUtil.createOfflinePlayerUUID("Dev") + ".dat"), NbtAccounter.unlimitedHeap());
        assertEquals(120 * 20, player.getCompoundOrEmpty("neoforge:attachments").getCompoundOrEmpty("selrolix:infection").getIntOr("ticks", -1), player.toString());
        assertEquals("nookworks:if", player.getStringOr("Dimension", ""));

        String out = Server.again("/nzw infection", "/nzw roll");
        // Back in the If where they left it, with the clock as it was and the same If.
        assertTrue(out.contains("Dev joined the game at 0, " + (int) Math.floor(player.getDoubleOr("Y", 0)) + ", 0 as operator"), out);
        assertTrue(out.contains("[chat] Infection: 120 s left"), out);
        assertTrue(out.contains("The If No. " + number + " is open"), out);
    }
}
