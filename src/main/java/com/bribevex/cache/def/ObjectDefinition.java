/*
 * Gives object definitions: lookup returns GrowAssets' definition when one exists, otherwise a
 * fresh one set by reset with the id filled in, and modelAt asks GrowAssets for the model by id.
 */
package com.bribevex.cache.def;

import com.bribevex.entity.model.Model;
import com.bribevex.expansion.GrowAssets;

public final class ObjectDefinition {
	public int id;
	public String name;
	public String description;
	public int[] modelIds;
	public int[] modelTypes;
	public int objectSizeX;
	public int objectSizeY;
	public boolean solid;
	public boolean impenetrable;
	public boolean castsShadow;
	public boolean occludes;
	public boolean contouredGround;
	public boolean isInteractive;
	public String[] interactions;

	/**
	 * Leaves id alone, so lookup sets it after calling this.
	 */
	public void reset() {
		name = "null";
		description = null;
		modelIds = null;
		modelTypes = null;
		objectSizeX = 1;
		objectSizeY = 1;
		solid = true;
		impenetrable = true;
		castsShadow = true;
		occludes = false;
		contouredGround = false;
		// Client lists an object in the right-click menu only when this is true, using the first
		// entry of interactions.
		isInteractive = false;
		interactions = null;
	}

	public static ObjectDefinition lookup(int id) {
		ObjectDefinition grown = GrowAssets.object(id);
		if (grown != null) {
			return grown;
		}
		// The game's cache is not here: any other id keeps its defaults and has no model.
		ObjectDefinition definition = new ObjectDefinition();
		definition.reset();
		definition.id = id;
		return definition;
	}

	public Model modelAt(int type, int orientation) {
		// The type and orientation pass through; the other arguments are fixed.
		return GrowAssets.modelAt(id, type, orientation, 0, 0, 0, -1);
	}
}
