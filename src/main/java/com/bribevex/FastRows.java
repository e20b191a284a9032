package com.bribevex;

import com.bribevex.draw.Rasterizer2D;
import com.bribevex.draw.Rasterizer3D;
import com.bribevex.entity.model.SceneDepth;

/** Fills the rows of Rasterizer3D's gouraud triangles, every pixel through SceneDepth. */
public final class FastRows {
	/** Index of the row's first pixel. */
	public static int scanStart;

	private FastRows() {
	}

	/**
	 * Fills row y from column from up to, not including, column to, the colour running from
	 * first at from to last at to.
	 */
	public static void row(int y, int from, int to, int first, int last) {
		int[] pixels = Rasterizer2D.pixels;
		scanStart = y * Rasterizer2D.width;
		if (SceneDepth.active()) {
			SceneDepth.beginSpan(y);
		}
		for (int x = from; x < to; x++) {
			int step = (x - from << 8) / (to - from);
			int colour = Rasterizer2D.blend(last, first, step);
			int index = scanStart + x;
			SceneDepth.spanPixel(pixels, index, Rasterizer2D.blend(colour, pixels[index], 256 - Rasterizer3D.alpha));
		}
	}
}
