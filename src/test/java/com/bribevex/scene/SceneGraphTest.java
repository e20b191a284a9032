/*
 * Renders the same scene twice, once on an all-black floor and once on an all-white one, and
 * compares pixels. The scene holds a glass case at (50, 52), texture 3 on tile (47, 51) and a
 * white box at (53, 51) lying wholly below ground, with the camera on (50, 52).
 */
package com.bribevex.scene;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bribevex.Client;
import com.bribevex.draw.Rasterizer2D;
import com.bribevex.entity.model.Model;
import com.bribevex.expansion.ModelBuilder;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SceneGraphTest {
	private Client client;

	private int[] frame(int floor) {
		client = new Client();
		for (int[] column : client.scene.floor) {
			Arrays.fill(column, floor);
		}
		client.scene.textures[47][51] = 3;
		client.scene.addObject(32743, 50, 52, 0);
		ModelBuilder.Mesh mesh = new ModelBuilder.Mesh();
		// With up negative, y from -90 to -10 is stored as 90 to 10, which puts the whole box
		// under the floor.
		mesh.box(-64, -90, -64, 64, -10, 64, ModelBuilder.colour(0xFFFFFF));
		Model buried = mesh.build(0, 0);
		buried.light(80, 900, -30, -60, -40, true);
		client.scene.addModel(buried, (53 << 7) + 64, (51 << 7) + 64);
		SceneGraph.look(50, 52);
		client.drawFrame();
		return Rasterizer2D.pixels.clone();
	}

	private int at(int[] pixels, int tileX, int tileY) {
		client.calcEntityScreenPos((tileX << 7) + 64, 0, (tileY << 7) + 64);
		return pixels[client.spriteDrawX + client.spriteDrawY * Rasterizer2D.width];
	}

	@Test
	void theFloorShowsThroughGlassButNotThroughWhatLiesBelowIt() {
		int[] dark = frame(0x000000);
		int[] light = frame(0xFFFFFF);
		assertEquals(0x9A9A9A, at(dark, 47, 51));
		assertEquals(0x000000, at(dark, 53, 51));
		assertEquals(0xFFFFFF, at(light, 53, 51));
		// Through a shelf's top and bottom, each of alpha 170, (170/256)² of the floor shows.
		boolean shelf = false;
		for (int index = 0; index < dark.length; index++) {
			// 255 * 170 * 170 / 65536 is about 112, the gap expected between light and dark on
			// some shelf pixel.
			shelf |= (light[index] & 0xFF) - (dark[index] & 0xFF) == 112;
		}
		assertTrue(shelf);
	}
}
