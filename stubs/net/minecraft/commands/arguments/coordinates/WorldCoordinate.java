// Stand-in (stubs/): net.minecraft.commands.arguments.coordinates.WorldCoordinate, only the members the mod calls.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** One coordinate: a value, or an offset from the source when relative ("~"). */
public record WorldCoordinate(boolean relative, double value) {
    public double get(double origin) { return relative ? value + origin : value; }

    static WorldCoordinate parseInt(StringReader reader) throws CommandSyntaxException {
        if (reader.canRead() && reader.peek() == '^') throw CommandSyntaxException.at(reader, "Cannot mix world & local coordinates (everything must either use ^ or not)");
        if (!reader.canRead()) throw CommandSyntaxException.at(reader, "Expected a coordinate");
        if (reader.peek() == '~') {
            reader.skip();
            boolean number = reader.canRead() && reader.peek() != ' ';
            return new WorldCoordinate(true, number ? reader.readDouble() : 0.0);
        }
        return new WorldCoordinate(false, reader.readInt());
    }
}
