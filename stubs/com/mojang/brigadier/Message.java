// Stand-in (stubs/): com.mojang.brigadier.Message, only the members the mod calls.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
