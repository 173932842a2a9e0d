// Stand-in (stubs/): com.mojang.brigadier.context.CommandContext, only the members the mod calls.
package com.mojang.brigadier.context;

import java.util.Map;

import com.mojang.brigadier.Command;

/** One parsed command line: its source, input, argument values and the command to run. */
public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, String input, Map<String, Object> arguments, Command<S> command) {
        this.source = source;
        this.input = input;
        this.arguments = Map.copyOf(arguments);
        this.command = command;
    }

    public S getSource() { return source; }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Brigadier also boxes byte, short and char, but in this stub those primitive classes fail
        // the check below.
        Class<?> boxed = clazz == int.class ? Integer.class : clazz == double.class ? Double.class
            : clazz == boolean.class ? Boolean.class : clazz == long.class ? Long.class : clazz == float.class ? Float.class : clazz;
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName() + ", not " + clazz);
        }
        return (V) value;
    }
}
