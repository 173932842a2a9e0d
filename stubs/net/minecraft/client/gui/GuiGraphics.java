// Stand-in (stubs/): net.minecraft.client.gui.GuiGraphics, only the members the mod calls; it records what is drawn instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/** The GUI of one frame: records each rectangle filled and each text drawn, with where it landed. */
public class GuiGraphics {
    /** A filled rectangle (gradients record their top colour and bottom colour). */
    public record Fill(int x0, int y0, int x1, int y1, int colour, int colourBottom) {}

    /** A text drawn: its characters, where its left edge landed, its colour. */
    public record Text(String text, float x, float y, int colour) {}

    private final int width, height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Fill> fills = new ArrayList<>();
    private final List<Text> texts = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() { return width; }

    public int guiHeight() { return height; }

    public Matrix3x2fStack pose() { return pose; }

    public List<Fill> fills() { return fills; }

    public List<Text> texts() { return texts; }

    public void fill(int x0, int y0, int x1, int y1, int colour) { fills.add(new Fill(x0, y0, x1, y1, colour, colour)); }

    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) { fills.add(new Fill(x0, y0, x1, y1, top, bottom)); }

    public void text(Font font, Component text, int x, int y, int colour, boolean shadow) { text(text.getString(), x, y, colour); }

    public void text(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) { text(text.text(), x, y, colour); }

    public void centeredText(Font font, FormattedCharSequence text, int x, int y, int colour) {
        text(text.text(), x - font.width(text) / 2, y, colour);
    }

    private void text(String text, int x, int y, int colour) {
        Vector2f at = pose.transformPosition(new Vector2f(x, y));
        texts.add(new Text(text, at.x, at.y, colour));
    }
}
