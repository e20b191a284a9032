/*
 * Builds one shared NpcDefinition lazily and draws each NPC of that kind through a private Player
 * wearing fixed equipment. model keeps one Player per Npc in a WeakHashMap, so an entry can be
 * dropped once its Npc is no longer strongly reachable. On each call it copies position, facing
 * and movement state onto that Player, returns the player's rotated model and writes the model's
 * base height back to the NPC.
 */
package com.bribevex.expansion;

import com.bribevex.cache.def.NpcDefinition;
import com.bribevex.entity.Npc;
import com.bribevex.entity.Player;
import com.bribevex.entity.model.Model;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/** Runtime-built NPC rendered with a player model. */
public final class HeadshopKeeper {
	public static final int ID = 15420;
	private static NpcDefinition definition;
	private static final Map<Npc, Player> PEOPLE = new WeakHashMap<>();

	private HeadshopKeeper() {
	}

	public static NpcDefinition npc() {
		// After the first build, every call returns the same cached instance.
		if (definition != null) return definition;
		NpcDefinition result = new NpcDefinition();
		result.id = ID;
		result.interfaceType = ID;
		result.name = "Headshop keeper";
		result.description = "Supplies, seeds and a place to grow.".getBytes();
		result.size = 1;
		result.actions = new String[] { "Talk-to", null, null, null, null };
		result.combatLevel = 0;
		result.standAnim = 808;
		result.walkAnim = 819;
		result.clickable = true;
		result.degreesToTurn = 64;
		return definition = result;
	}

	private static Player person() {
		Player player = new Player();
		player.visible = true;
		player.maxHealth = 99;
		player.currentHealth = 99;
		int[] slots = { 8, 4, 6, 9, 7, 10, 11 }, kit = { 3, 18, 26, 34, 38, 42, 14 };
		// Each listed slot gets 0x100 plus its kit value; several slots are overwritten below, so
		// their final contents come from those later assignments.
		for (int index = 0; index < slots.length; index++) player.equipment[slots[index]] = 0x100 + kit[index];
		player.equipment[0] = 31795;
		player.equipment[4] = 31759;
		player.equipment[7] = 31782;
		player.equipment[10] = 31774;
		player.equipment[6] = 0;
		player.idleAnimation = 808;
		player.movementAnimation = -1;
		player.emoteAnimation = -1;
		// appearanceOffset is set reflectively, and any failure is rethrown as an unchecked
		// exception.
		try {
			Field appearance = Player.class.getDeclaredField("appearanceOffset");
			appearance.setAccessible(true);
			appearance.setLong(player, 5207640305834676048L);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return player;
	}

	public static Model model(Npc npc) {
		Player person = PEOPLE.get(npc);
		// A Player is created on an Npc's first request and reused on every later call.
		if (person == null) PEOPLE.put(npc, person = person());
		person.x = npc.x;
		person.y = npc.y;
		person.orientation = npc.orientation;
		person.movementAnimation = npc.movementAnimation;
		person.displayedMovementFrames = npc.displayedMovementFrames;
		// The emote is cleared on each call, so only the idle and movement animations drive the
		// model.
		person.emoteAnimation = -1;
		Model model = person.getRotatedModel();
		// A null model leaves the NPC's height unchanged and is returned as is.
		if (model != null) {
			npc.height = model.modelBaseY;
			model.fits_on_single_square = true;
		}
		return model;
	}
}
