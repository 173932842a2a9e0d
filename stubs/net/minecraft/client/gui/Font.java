// Stand-in (stubs/): net.minecraft.client.gui.Font, only the members the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** The game font measured plainly: every character 6 pixels wide, lines 9 high. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) { return text.length() * 6; }

    public int width(Component text) { return width(text.getString()); }

    public int width(FormattedCharSequence text) { return width(text.text()); }

    /** Breaks the text into lines no wider than {@code width}, at spaces where it can. */
    public List<FormattedCharSequence> split(Component text, int width) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && width(line + " " + word) > width) {
                lines.add(FormattedCharSequence.forward(line.toString()));
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(FormattedCharSequence.forward(line.toString()));
        return lines;
    }
}
