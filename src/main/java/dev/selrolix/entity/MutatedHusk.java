package dev.selrolix.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * The desert's mutated zombie: a {@link MutatedZombie} in a husk's skin, with the same {@link Mind}
 * and attributes. Subdued, it turns back into a plain husk.
 */
public class MutatedHusk extends MutatedZombie
{
	public MutatedHusk(EntityType<? extends MutatedHusk> type, Level level)
	{
		super(type, level);
	}
}
