package dev.selrolix.entity;

/**
 * Marker interface for quiet mobs, such as {@link MutatedZombieHorse}.
 */
public interface Quiet
{
}
