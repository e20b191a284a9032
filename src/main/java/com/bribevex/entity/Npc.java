package com.bribevex.entity;

import com.bribevex.cache.def.NpcDefinition;
import com.bribevex.entity.model.Model;
import com.bribevex.expansion.HeadshopKeeper;

public final class Npc extends Mob {
	public final NpcDefinition desc;
	public int height;

	public Npc(NpcDefinition desc) {
		this.desc = desc;
	}

	public Model getRotatedModel() {
		// The cache's NPC art is not here: only the keeper has a model.
		return desc.id == HeadshopKeeper.ID ? HeadshopKeeper.model(this) : null;
	}
}
