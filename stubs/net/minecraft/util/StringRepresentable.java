// Stand-in (stubs/): net.minecraft.util.StringRepresentable, only the members the mod calls.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
