// Stand-in (stubs/): Minecraft's LootParams, only the members the mod calls.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;
import net.minecraft.util.context.ContextKeySet;

/** Where and for what a loot table is rolled. */
public final class LootParams {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> parameters;

    private LootParams(ServerLevel level, Map<ContextKey<?>, Object> parameters) {
        this.level = level;
        this.parameters = Map.copyOf(parameters);
    }

    public static class Builder {
        private final ServerLevel level;
        private final Map<ContextKey<?>, Object> parameters = new HashMap<>();

        public Builder(ServerLevel level) {
            this.level = level;
        }

        public <T> Builder withParameter(ContextKey<T> key, T value) {
            parameters.put(key, value);
            return this;
        }

        /** Checks the parameters against the set, as the game does. */
        public LootParams create(ContextKeySet set) {
            // Throws on the first offending key, unlike the game, which names every disallowed or
            // every missing key in one IllegalArgumentException.
            for (ContextKey<?> key : parameters.keySet()) {
                if (!set.allowed().contains(key)) throw new IllegalArgumentException("Parameter not allowed in this context: " + key);
            }
            for (ContextKey<?> key : set.required()) {
                if (!parameters.containsKey(key)) throw new IllegalArgumentException("Missing required parameter: " + key);
            }
            return new LootParams(level, parameters);
        }
    }
}
