package com.bribevex.entity;

import com.bribevex.entity.model.Model;
import com.bribevex.expansion.ModelBuilder;

import java.util.HashMap;
import java.util.Map;

public final class Player extends Mob {
	private static final Map<Long, Model> MODELS = new HashMap<>();
	public boolean visible;
	public int maxHealth;
	public int currentHealth;
	public final int[] equipment = new int[12];
	public int idleAnimation = -1;
	public int emoteAnimation = -1;
	private long appearanceOffset;

	/**
	 * The worn items and body kits are art from the game's cache, which is not here: every
	 * appearance gets a blank placeholder figure, built once.
	 */
	public Model getRotatedModel() {
		return MODELS.computeIfAbsent(appearanceOffset, key -> {
			ModelBuilder.Mesh mesh = new ModelBuilder.Mesh();
			int grey = ModelBuilder.colour(0x9A9A9A);
			mesh.box(-16, 0, -8, 16, 84, 8, grey);
			mesh.box(-22, 84, -10, 22, 150, 10, grey);
			mesh.box(-11, 150, -11, 11, 180, 11, grey);
			Model model = mesh.build(0, 0);
			model.light(80, 900, -30, -60, -40, true);
			model.calculateDistances();
			return model;
		});
	}
}
