/*
 * Returns HeadshopKeeper's definition for its id, otherwise a new definition holding the field
 * defaults and the given id.
 */
package com.bribevex.cache.def;

import com.bribevex.expansion.HeadshopKeeper;

public final class NpcDefinition {
	public int id;
	public int interfaceType;
	public String name = "null";
	public byte[] description;
	public int size = 1;
	public String[] actions;
	/**
	 * -1 here and in the animations marks no value set.
	 */
	public int combatLevel = -1;
	public int standAnim = -1;
	public int walkAnim = -1;
	public boolean clickable = true;
	public int degreesToTurn = 32;

	public static NpcDefinition lookup(int id) {
		if (id == HeadshopKeeper.ID) {
			return HeadshopKeeper.npc();
		}
		// The game's cache is not here: any other id keeps its defaults.
		NpcDefinition definition = new NpcDefinition();
		definition.id = id;
		return definition;
	}
}
