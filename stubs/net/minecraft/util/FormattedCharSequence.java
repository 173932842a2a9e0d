// Stand-in (stubs/): net.minecraft.util.FormattedCharSequence, only the members the mod calls.
package net.minecraft.util;

/** A line of text ready to draw; the stand-in keeps the plain characters. */
public interface FormattedCharSequence {
    String text();

    static FormattedCharSequence forward(String text) { return () -> text; }
}
