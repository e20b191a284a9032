/*
 * Gives item definitions: lookup returns GrowAssets' definition when it has one, otherwise a new
 * default with the id set; getModel likewise asks GrowAssets by id.
 */
package com.bribevex.cache.def;

import com.bribevex.entity.model.Model;
import com.bribevex.expansion.GrowAssets;

public final class ItemDefinition {
	public int id;
	public String name;
	public boolean stackable;
	public int value;
	public int modelZoom;
	public int rotation_x;
	public int rotation_y;
	public String[] actions;
	public String[] groundActions;

	private ItemDefinition() {
	}

	private void setDefaults() {
		name = "null";
		value = 1;
		modelZoom = 2000;
		groundActions = new String[] { null, null, "Take", null, null };
	}

	public static ItemDefinition lookup(int id) {
		// A miss builds a fresh object each call, so two lookups of one id give separate
		// instances.
		ItemDefinition grown = GrowAssets.item(id);
		if (grown != null) {
			return grown;
		}
		// The game's cache is not here: any other id keeps its defaults.
		ItemDefinition definition = new ItemDefinition();
		definition.setDefaults();
		definition.id = id;
		return definition;
	}

	public Model getModel() {
		return GrowAssets.inventory(id);
	}
}
