// Stand-in (stubs/): com.mojang.brigadier.tree.RootCommandNode, only the members the mod calls.
package com.mojang.brigadier.tree;

import java.util.Map;

import com.mojang.brigadier.StringReader;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }

    @Override public void parse(StringReader reader, Map<String, Object> arguments) {}
}
