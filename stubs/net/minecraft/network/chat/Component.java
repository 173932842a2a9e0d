// Stand-in (stubs/): net.minecraft.network.chat.Component, only the members the mod calls.
package net.minecraft.network.chat;

/** Chat text. getString() gives the plain text; a translatable one gives its key and arguments. */
public interface Component {
    String getString();

    /** A fresh mutable copy with the same text. */
    default MutableComponent copy() { return new MutableComponent(getString()); }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent translatable(String key, Object... args) {
        StringBuilder sb = new StringBuilder(key);
        for (Object arg : args) sb.append(' ').append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
        return new MutableComponent(sb.toString());
    }

    static MutableComponent empty() { return new MutableComponent(""); }
}
