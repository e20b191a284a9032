/*
 * Checks definitions and models: lookups by id for objects, items and the keeper NPC, a rotated
 * object model against its straight base, and a ModelBuilder box traced through build,
 * calculateDistances and light.
 */
package com.bribevex.cache.def;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bribevex.entity.Npc;
import com.bribevex.entity.model.Model;
import com.bribevex.expansion.ModelBuilder;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DefinitionsTest {
	@Test
	void lookupsHandOnToTheGrowHouseAndItsKeeper() {
		assertEquals("Water sink", ObjectDefinition.lookup(32738).name);
		assertEquals("Manage", ObjectDefinition.lookup(32738).interactions[0]);
		assertEquals("Leave", ObjectDefinition.lookup(32741).interactions[0]);
		assertEquals("Headshop floor", ObjectDefinition.lookup(32747).name);
		assertFalse(ObjectDefinition.lookup(32747).solid);
		assertEquals("Bagged Karamja Kush", ItemDefinition.lookup(31503).name);
		assertTrue(ItemDefinition.lookup(31503).stackable);
		// Item 31505 looks up with the name "null" and no model.
		assertEquals("null", ItemDefinition.lookup(31505).name);
		assertEquals(null, ItemDefinition.lookup(31505).getModel());
		assertEquals("Headshop keeper", NpcDefinition.lookup(15420).name);
		assertEquals("Talk-to", NpcDefinition.lookup(15420).actions[0]);
		Npc keeper = new Npc(NpcDefinition.lookup(15420));
		Model figure = keeper.getRotatedModel();
		// The keeper's figure is 180 high, and the Npc takes its height from that model's
		// modelBaseY.
		assertEquals(180, figure.modelBaseY);
		assertEquals(figure.modelBaseY, keeper.height);
		assertEquals(null, new Npc(NpcDefinition.lookup(1)).getRotatedModel());
	}

	@Test
	void aTurnedCopyLeavesTheCachedBaseAsItWas() {
		ObjectDefinition glassCase = ObjectDefinition.lookup(32743);
		Model straight = glassCase.modelAt(10, 0);
		int[] baseX = straight.verticesX.clone();
		// Rotation 5 maps each vertex (x, z) to (z, -x), a quarter turn, and keeps faces of alpha
		// 170.
		Model turned = glassCase.modelAt(10, 5);
		assertTrue(Arrays.stream(turned.face_alpha).anyMatch(alpha -> alpha == 170));
		for (int index = 0; index < straight.numVertices; index++) {
			assertEquals(straight.verticesZ[index], turned.verticesX[index]);
			assertEquals(-straight.verticesX[index], turned.verticesZ[index]);
		}
		// Rotation 4 still yields the straight x values, so building the turned copy left the
		// cached base unchanged.
		assertArrayEquals(baseX, glassCase.modelAt(10, 4).verticesX);
		assertEquals(null, glassCase.modelAt(22, 0));
	}

	@Test
	void meshesBuildAroundTheirOriginWithUpNegative() {
		ModelBuilder.Mesh mesh = new ModelBuilder.Mesh();
		// colour(0xFF0000) gives 0xFF00 & 0xF800, which is full red, while the green and blue
		// masks pick up zeros, so the result is 0xF800.
		mesh.box(0, 0, 0, 128, 40, 128, ModelBuilder.colour(0xFF0000));
		// Six quads give 12 triangles. build(64, 64) moves x and z from 0..128 to -64..64, and the
		// top at height 40 is stored at y = -40.
		Model model = mesh.build(64, 64);
		assertEquals(12, model.numTriangles);
		assertEquals(0xF800, model.triangleColours[0]);
		assertEquals(-64, Arrays.stream(model.verticesX).min().getAsInt());
		assertEquals(64, Arrays.stream(model.verticesZ).max().getAsInt());
		assertEquals(-40, Arrays.stream(model.verticesY).min().getAsInt());
		model.calculateDistances();
		assertEquals(40, model.modelBaseY);
		// The top faces the light from straight above; a side only takes the ambient light.
		model.light(80, 900, 0, -60, 0, true);
		// Triangles 10 and 11 come from box's sixth quad, the y2 = 40 top.
		assertEquals(0xFF0000, model.faceColours[10]);
		// Triangle 0 is on the z1 side, where ambient 80 of 128 leaves 80 * 0xF8 >> 7 = 155 of
		// red.
		assertEquals(80 * 0xF8 >> 7 << 16, model.faceColours[0]);
	}
}
