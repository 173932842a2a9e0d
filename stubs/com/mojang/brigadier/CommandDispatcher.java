// Stand-in (stubs/): com.mojang.brigadier.CommandDispatcher, only the members the mod calls.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/**
 * Parses a command line down the tree of literal and argument nodes (skipping nodes whose
 * requirement the source fails) and runs the command of the last node reached.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /**
     * No redirects or forks exist in this stub, so at most one command runs, once, with the given
     * source, whereas Brigadier follows a node's redirect into further contexts.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parseNodes(root, new StringReader(input), source, new HashMap<>(), null, false);
        StringReader at = new StringReader(input);
        at.setCursor(parse.cursor);
        if (at.canRead()) {
            if (parse.errors.size() == 1) throw parse.errors.values().iterator().next();
            throw CommandSyntaxException.at(at, parse.matchedAny ? "Incorrect argument for command"
                : "Unknown or incomplete command, see below for error");
        }
        if (parse.command == null) throw CommandSyntaxException.at(at, "Unknown or incomplete command, see below for error");
        return parse.command.run(new CommandContext<>(source, input, parse.arguments, parse.command));
    }

    private record Parse<S>(Map<String, Object> arguments, Command<S> command, int cursor, boolean matchedAny,
                            Map<CommandNode<S>, CommandSyntaxException> errors) {}

    private Parse<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, Object> arguments,
                                Command<S> command, boolean matchedAny) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            StringReader reader = new StringReader(original);
            Map<String, Object> args = new HashMap<>(arguments);
            // Only CommandSyntaxException is caught below, so a RuntimeException from a child's
            // parse escapes here, while Brigadier turns it into a CommandSyntaxException at the
            // reader.
            try {
                child.parse(reader, args);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw CommandSyntaxException.at(reader, "Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, args, child.getCommand(), true));
            } else {
                potentials.add(new Parse<>(args, child.getCommand(), reader.getCursor(), true, Map.of()));
            }
        }
        if (potentials.isEmpty()) return new Parse<>(arguments, command, original.getCursor(), matchedAny, errors);
        // Those that read the whole line first, then those without errors; else in the order tried.
        potentials.sort((a, b) -> {
            boolean wa = a.cursor == original.getString().length(), wb = b.cursor == original.getString().length();
            if (wa != wb) return wa ? -1 : 1;
            return Boolean.compare(!a.errors.isEmpty(), !b.errors.isEmpty());
        });
        return potentials.get(0);
    }
}
