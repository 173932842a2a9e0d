// Stand-in (stubs/): FML's marker of events posted on the mod bus, only the members the mod calls.
package net.neoforged.fml.event;

/** Marks an event that is posted on the mod bus instead of the game bus. */
public interface IModBusEvent {
}
