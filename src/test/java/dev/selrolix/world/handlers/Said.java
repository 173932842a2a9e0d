package dev.selrolix.world.handlers;

import dev.selrolix.Server;

/** One server run from the README start; what the n-th (from 1) run of a console line printed, trimmed. */
final class Said {
    private final String[] parts;

    Said(String... lines) throws Exception {
        parts = Server.run(lines).split("\n> ");
    }

    String to(String line, int n) {
        for (String part : parts) if (part.startsWith(line + "\n") || part.equals(line)) if (--n == 0) return part.substring(line.length()).strip();
        throw new AssertionError("no answer " + n + " to " + line);
    }

    String to(String line) {
        return to(line, 1);
    }
}
