package dev.selrolix.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;

/**
 * Runs the stand-in client start as the README starts it ({@code ./run.sh client}), with the given
 * console lines as its standard input, and gives back what it printed (standard out and the log).
 */
final class Client {
    private Client() {}

    static String run(String... lines) throws Exception {
        dev.selrolix.Server.freshWorld();
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream both = new PrintStream(printed, true, StandardCharsets.UTF_8);
        System.setIn(new ByteArrayInputStream((String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8)));
        System.setOut(both);
        System.setErr(both);
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        out.print(text);
        return text;
    }

    /** What was printed from the console line {@code > from} up to the next console line. */
    static String after(String out, String from) {
        return after(out, from, 0);
    }

    /** The same, for the first such line at or after {@code index}. */
    static String after(String out, String from, int index) {
        String rest = out.substring(out.indexOf("> " + from + "\n", index));
        int next = rest.indexOf("\n> ", 1);
        return next < 0 ? rest : rest.substring(0, next);
    }
}
