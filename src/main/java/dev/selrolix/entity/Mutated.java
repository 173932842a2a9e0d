package dev.selrolix.entity;

/**
 * Implemented by zombies carrying a {@link Mind}.
 */
public interface Mutated {

    /** The mind this zombie carries. */
    Mind mind();
}
