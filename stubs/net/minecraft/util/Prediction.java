// Stand-in (stubs/): net.minecraft.util.Prediction, only the members the mod calls.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY;
}
