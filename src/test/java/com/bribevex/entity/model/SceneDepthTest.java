/*
 * Exercises SceneDepth on a 16 by 16 buffer with the view origin at its middle. layer pushes one
 * translucent face through enter, before, pixel, after and leave, and floor writes a terrain
 * triangle, both at the single pixel CENTRE. The tests check how depth and alpha decide what shows
 * when faces come before the floor behind them.
 */
package com.bribevex.entity.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.bribevex.draw.Rasterizer2D;
import com.bribevex.draw.Rasterizer3D;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SceneDepthTest {
	/**
	 * Row 8, column 8 gives index 136.
	 */
	private static final int CENTRE = 8 * 16 + 8;
	private final Model face = new Model();

	@BeforeEach
	void square() {
		Rasterizer2D.init(16, 16, new int[256]);
		Rasterizer3D.originViewX = 8;
		Rasterizer3D.originViewY = 8;
		face.facePointA = new int[] { 0 };
		face.facePointB = new int[] { 1 };
		face.facePointC = new int[] { 2 };
		SceneDepth.begin();
	}

	/** A face square to the camera at depth z, as translucent as alpha. */
	private void layer(int z, int alpha, int colour) {
		// Corners far outside the 16-pixel square make the triangle cover CENTRE at one depth.
		Model.camera_vertex_x = new int[] { -1000, 1000, 0 };
		Model.camera_vertex_y = new int[] { -1000, -1000, 1000 };
		Model.camera_vertex_z = new int[] { z, z, z };
		face.face_alpha = new int[] { alpha };
		SceneDepth.enter(1);
		SceneDepth.before(face, 0);
		SceneDepth.pixel(Rasterizer2D.pixels, CENTRE, colour);
		SceneDepth.after();
		SceneDepth.leave();
	}

	private void floor(int z, int colour) {
		SceneDepth.terrain(-1000, -1000, z, 1000, -1000, z, 0, 1000, z);
		SceneDepth.pixel(Rasterizer2D.pixels, CENTRE, colour);
		SceneDepth.leave();
	}

	@Test
	void aFaceBehindShowsOnlyThroughWhatIsTranslucent() {
		Rasterizer2D.pixels[CENTRE] = 0x000000;
		layer(500, 128, 0x404040);
		floor(1000, 0x808080);
		// The pixel shifts by half of its background's change, from black to grey.
		assertEquals(0x808080, Rasterizer2D.pixels[CENTRE]);
		// A new begin starts the second case, which draws the floor first this time.
		SceneDepth.begin();
		floor(500, 0x102030);
		// A face below an opaque floor is not drawn.
		layer(1000, 0, 0xFFFFFF);
		assertEquals(0x102030, Rasterizer2D.pixels[CENTRE]);
	}

	@Test
	void stackedLayersMultiplyWhatTheyLetThrough() {
		Rasterizer2D.pixels[CENTRE] = 0x000000;
		layer(500, 128, 0x404040);
		layer(400, 128, 0x404040);
		floor(1000, 0xFFFFFF);
		// 128 and 128 let through 64/256 of the change.
		assertEquals(0x7F7F7F, Rasterizer2D.pixels[CENTRE]);
	}

	@Test
	void aPlainWriteOrANewBufferIsNotDepthTested() {
		layer(500, 128, 0x404040);
		// A plain pixel write between the layer and the floor is not depth tested, so the floor
		// still lands in full.
		SceneDepth.pixel(Rasterizer2D.pixels, CENTRE, 0x123456);
		floor(1000, 0x808080);
		assertEquals(0x808080, Rasterizer2D.pixels[CENTRE]);
		SceneDepth.begin();
		layer(500, 0, 0x404040);
		// With an opaque face recorded against the old array, a fresh pixel array still takes the
		// floor.
		Rasterizer2D.pixels = new int[256];
		floor(1000, 0x808080);
		assertEquals(0x808080, Rasterizer2D.pixels[CENTRE]);
	}
}
