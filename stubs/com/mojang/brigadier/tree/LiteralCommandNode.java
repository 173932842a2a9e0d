// Stand-in (stubs/): com.mojang.brigadier.tree.LiteralCommandNode, only the members the mod calls.
package com.mojang.brigadier.tree;

import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    @Override public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        String s = reader.getString();
        if (s.startsWith(literal, start) && (start + literal.length() == s.length() || s.charAt(start + literal.length()) == ' ')) {
            // A match only moves the cursor; Brigadier also records the node and its range in the
            // context.
            reader.setCursor(start + literal.length());
            return;
        }
        throw CommandSyntaxException.at(reader, "Expected literal " + literal);
    }
}
