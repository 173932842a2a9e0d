// Stand-in (stubs/): net.minecraft.network.chat.CommonComponents, only the members the mod calls.
package net.minecraft.network.chat;

public final class CommonComponents {
    private CommonComponents() {}

    public static final Component GUI_CANCEL = Component.translatable("gui.cancel");
}
