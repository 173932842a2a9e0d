package dev.selrolix.commands;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dev.selrolix.Server;

/** One server run as the README starts it; what each console line printed, by the line as typed. */
final class Answers {
    private final Map<String, List<StringBuilder>> said = new LinkedHashMap<>();

    Answers(String... lines) throws Exception {
        StringBuilder answer = null;
        for (String line : Server.run(lines).split("\n")) {
            if (line.startsWith("[server] End of input")) break;
            if (line.startsWith("> ")) {
                answer = new StringBuilder();
                said.computeIfAbsent(line.substring(2), k -> new ArrayList<>()).add(answer);
            } else if (answer != null && !line.startsWith("[server]")) {
                answer.append(line).append('\n');
            }
        }
    }

    /** What the k-th run (from 0) of the given line printed. */
    String to(String line, int k) {
        List<StringBuilder> all = said.getOrDefault(line, List.of());
        return k < all.size() ? all.get(k).toString() : "(not run)";
    }

    String to(String line) {
        return to(line, 0);
    }
}
