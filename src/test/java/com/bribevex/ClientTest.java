/*
 * Drives one Client end to end. The constructor aims the camera at tile (50, 50) and lays five
 * ground items, three of them on tile (50, 52). locate sets spriteDrawX and spriteDrawY through
 * calcEntityScreenPos, and the red, ground and menu helpers read those fields, so each helper call
 * needs a locate first. Each test draws a frame or clicks, then checks Rasterizer2D pixels or the
 * menu fields.
 */
package com.bribevex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bribevex.draw.Rasterizer2D;
import com.bribevex.entity.Item;
import com.bribevex.expansion.GroundLoot;
import com.bribevex.net.WorldServer;
import com.bribevex.scene.SceneGraph;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Objects;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
	private static final int FLOOR = 0x4D6B35;
	private final Client client = new Client();

	ClientTest() {
		SceneGraph.look(50, 50);
		// Items 31503, 31501 and 31505 share tile (50, 52), which gives three labels and three
		// menu entries there, in this order.
		client.addGroundItem(31503, 12345, 50, 52);
		client.addGroundItem(31501, 3, 50, 52);
		client.addGroundItem(31505, 1, 50, 52);
		client.addGroundItem(31505, 1, 42, 52);
		client.addGroundItem(31508, 1, 56, 52);
	}

	/**
	 * (tileX << 7) + 64 is the middle of a 128-unit tile, so tile 50 gives 6464.
	 */
	private void locate(int tileX, int height, int tileY) {
		client.calcEntityScreenPos((tileX << 7) + 64, height, (tileY << 7) + 64);
	}

	/** Whether red text stands in the eight rows above baseline, near the middle of a label; java.awt sets the top byte. */
	private boolean red(int baseline) {
		for (int y = baseline - 8; y < baseline; y++) {
			for (int x = client.spriteDrawX - 40; x < client.spriteDrawX + 40; x++) {
				if ((Rasterizer2D.pixels[x + y * Rasterizer2D.width] & 0xFFFFFF) == 0xFF0000) {
					return true;
				}
			}
		}
		return false;
	}

	private int ground(int left) {
		return Rasterizer2D.pixels[client.spriteDrawX - left + client.spriteDrawY * Rasterizer2D.width];
	}

	@Test
	void pilesAreLabelledTotalledAndSparkle() {
		client.drawFrame();
		locate(50, 64, 52);
		int y = client.spriteDrawY;
		// Labels stack 12 pixels apart above the point, one per item, so three rows hold red and a
		// fourth does not.
		assertTrue(red(y - 12) && red(y - 24) && red(y - 36));
		assertFalse(red(y - 48));
		locate(42, 64, 52);
		assertFalse(red(client.spriteDrawY - 12));
		locate(50, 0, 52);
		// Fourteen pixels left of the pile at ground level, the red byte rises above the floor's
		// 0x4D. The same spot beside the single item at (56, 52) is plain floor.
		assertTrue((ground(14) >> 16) > FLOOR >> 16);
		locate(56, 0, 52);
		assertEquals(FLOOR, ground(14));
		assertEquals("Bagged Karamja Kush (12,345) [15.43m bm, 18.51m bh]", GroundLoot.label(31503, 12345));
		// Three of item 31501 sum to 360 and 420, which are printed whole with no m suffix.
		assertEquals("Pile total [360 bm, 420 bh]", "Pile total" + GroundLoot.values(GroundLoot.bm(31501, 3), GroundLoot.bh(31501, 3)));
	}

	private String[] menu(int tileX, int tileY) {
		locate(tileX, 0, tileY);
		client.click(client.spriteDrawX, client.spriteDrawY, true);
		return Arrays.copyOf(client.menuActionText, client.menuActionRow);
	}

	@Test
	void aRightClickOpensTheTilesMenuAndALeftClickClosesIt() {
		client.scene.addObject(32738, 50, 53, 0);
		client.scene.addNpc(15420, 51, 53);
		assertArrayEquals(new String[] { "Manage @cya@Water sink" }, menu(50, 53));
		assertArrayEquals(new String[] { "Talk-to @yel@Headshop keeper" }, menu(51, 53));
		// The third entry carries item id 31505, whose name is "null".
		assertArrayEquals(new String[] { "Take @red@Bagged Karamja Kush", "Take @red@Fresh Karamja Kush", "Take @whi@null" }, menu(50, 52));
		assertEquals(31505, client.selectedMenuActions[2]);
		locate(50, 0, 52);
		int corner = client.spriteDrawX + 2 + (client.spriteDrawY + 2) * Rasterizer2D.width;
		client.drawFrame();
		assertEquals(0x5D, Rasterizer2D.pixels[corner] >> 16);
		// A left click anywhere closes the menu, and a right-click on an empty tile then lists
		// nothing.
		client.click(0, 0, false);
		assertFalse(client.menuOpen);
		assertEquals(0, menu(20, 20).length);
	}

	@Test
	void theServerStandInHandsOnItsWorldFile(@TempDir Path folder) throws IOException {
		Path world = folder.resolve("world.txt");
		Files.writeString(world, "# a region\ncamera 60 60\nfloor 60 61 FF0000\nfloor 61 61 00FF00 2\nobject 32743 60 62 1\nnpc 15420 61 62\nitem 31503 2 62 62\n");
		WorldServer.load(world, client);
		client.drawFrame();
		locate(60, 0, 61);
		assertEquals(0xFF0000, ground(0));
		assertEquals(2, client.scene.textures[61][61]);
		// Rotation 1 makes addObject swap the object's x and y sizes, and the case placed at (60,
		// 62) is expected to cover (60, 63) too.
		assertEquals("Glass display case", client.scene.objects[60][63].name);
		assertEquals((62 << 7) + 64, client.scene.npcs.get(0).y);
		assertEquals(31503, ((Item) client.groundItems[0][62][62].getFirst()).ID);
		Client shipped = new Client();
		// The shipped world file must hold 50 distinct definitions. A multi-tile object counts
		// once, because addObject stores one definition on each tile it covers.
		WorldServer.load(Path.of("stubs/world.txt"), shipped);
		assertEquals(50, Arrays.stream(shipped.scene.objects).flatMap(Arrays::stream).filter(Objects::nonNull).distinct().count());
	}
}
