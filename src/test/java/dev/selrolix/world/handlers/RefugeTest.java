package dev.selrolix.world.handlers;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** In a refuge: the note put back on its lectern, the Lode Pearl chest put back with one pearl,
 *  and the door opened when its Vandal dies. */
class RefugeTest {
    @Test
    void refugeIsKeptUp() throws Exception {
        Said said = new Said("/nzw roll", "/nzw enter", "/tick step 601", "/nzw find refuge",
                "/setblock -190 52 -548 minecraft:air", "/tick step 100", "use -190 52 -548", "/nzw stock",
                "/setblock -191 52 -548 minecraft:air", "/nzw stock", "/tick step 100", "/nzw stock", "/kill @e");
        assertTrue(said.to("use -190 52 -548").contains("[book] Note | book.selrolix.refuge_note"), said.to("use -190 52 -548"));
        assertTrue(said.to("/nzw stock", 1).contains("lode_pearl=6"), said.to("/nzw stock", 1));
        assertTrue(!said.to("/nzw stock", 2).contains("lode_pearl"), said.to("/nzw stock", 2));
        assertTrue(said.to("/nzw stock", 3).contains("lode_pearl=1,"), said.to("/nzw stock", 3));
        assertTrue(said.to("/kill @e").contains("[sound] minecraft:block.iron_door.open"), said.to("/kill @e"));
    }
}
