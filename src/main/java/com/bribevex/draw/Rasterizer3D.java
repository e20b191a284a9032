package com.bribevex.draw;

import com.bribevex.FastRows;
import com.bribevex.entity.model.SceneDepth;

import java.util.Arrays;

/** Fills triangles in Rasterizer2D's buffer, every pixel through SceneDepth. */
public final class Rasterizer3D {
	/** The translucency of what is drawn: 0 is opaque, 255 lets nearly all show through. */
	public static int alpha;
	/** The view's centre. */
	public static int originViewX;
	public static int originViewY;
	/** Textures are art from the game's cache, which is not here: each is this blank placeholder. */
	private static final int[] TEXTURE = new int[128 * 128];

	static {
		Arrays.fill(TEXTURE, 0x9A9A9A);
	}

	private Rasterizer3D() {
	}

	/**
	 * The three points on the screen, each with its RGB colour.
	 */
	public static void drawGouraudTriangle(int x1, int y1, int colour1, int x2, int y2, int colour2, int x3, int y3, int colour3) {
		double[] red = gradient(x1, y1, x2, y2, x3, y3, colour1 >> 16 & 0xFF, colour2 >> 16 & 0xFF, colour3 >> 16 & 0xFF);
		double[] green = gradient(x1, y1, x2, y2, x3, y3, colour1 >> 8 & 0xFF, colour2 >> 8 & 0xFF, colour3 >> 8 & 0xFF);
		double[] blue = gradient(x1, y1, x2, y2, x3, y3, colour1 & 0xFF, colour2 & 0xFF, colour3 & 0xFF);
		if (red == null) {
			return;
		}
		rows(x1, y1, x2, y2, x3, y3, (y, from, to) -> FastRows.row(y, from, to, rgb(red, green, blue, from, y), rgb(red, green, blue, to, y)));
	}

	/**
	 * The three points on the screen with their camera depths, shades (128 is full brightness) and
	 * texture coordinates, which run perspective-correct.
	 */
	public static void drawTexturedTriangle(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int shade1, int shade2, int shade3, int u1, int v1, int u2, int v2, int u3, int v3,
			int texture) {
		double[] shade = gradient(x1, y1, x2, y2, x3, y3, shade1, shade2, shade3);
		double[] depth = gradient(x1, y1, x2, y2, x3, y3, 1.0 / z1, 1.0 / z2, 1.0 / z3);
		double[] u = gradient(x1, y1, x2, y2, x3, y3, (double) u1 / z1, (double) u2 / z2, (double) u3 / z3);
		double[] v = gradient(x1, y1, x2, y2, x3, y3, (double) v1 / z1, (double) v2 / z2, (double) v3 / z3);
		if (shade == null) {
			return;
		}
		int[] pixels = Rasterizer2D.pixels;
		rows(x1, y1, x2, y2, x3, y3, (y, from, to) -> {
			for (int x = from; x < to; x++) {
				double z = 1 / at(depth, x, y);
				int texel = TEXTURE[((int) (at(v, x, y) * z) & 127) << 7 | (int) (at(u, x, y) * z) & 127];
				int lit = Rasterizer2D.blend(texel, 0, Math.min(256, (int) at(shade, x, y) << 1));
				int index = x + y * Rasterizer2D.width;
				SceneDepth.pixel(pixels, index, Rasterizer2D.blend(lit, pixels[index], 256 - alpha));
			}
		});
	}

	/**
	 * The plane through three points' values over the screen, as { value at 0,0, change along x,
	 * change along y }; null for a triangle of no area.
	 */
	private static double[] gradient(int x1, int y1, int x2, int y2, int x3, int y3, double a1, double a2, double a3) {
		double area = (double) (x2 - x1) * (y3 - y1) - (double) (x3 - x1) * (y2 - y1);
		if (area == 0) {
			return null;
		}
		double dx = ((a2 - a1) * (y3 - y1) - (a3 - a1) * (y2 - y1)) / area;
		double dy = ((a3 - a1) * (x2 - x1) - (a2 - a1) * (x3 - x1)) / area;
		return new double[] { a1 - dx * x1 - dy * y1, dx, dy };
	}

	private static double at(double[] plane, int x, int y) {
		return plane[0] + plane[1] * x + plane[2] * y;
	}

	private static int rgb(double[] red, double[] green, double[] blue, int x, int y) {
		return channel(at(red, x, y)) << 16 | channel(at(green, x, y)) << 8 | channel(at(blue, x, y));
	}

	private static int channel(double value) {
		return Math.max(0, Math.min(255, (int) Math.round(value)));
	}

	private interface Row {
		void fill(int y, int from, int to);
	}

	/**
	 * Hands on each row of the triangle inside the buffer, with the columns it covers: from the
	 * first up to, not including, the last, so triangles that share an edge never share a pixel.
	 */
	private static void rows(int x1, int y1, int x2, int y2, int x3, int y3, Row row) {
		int[] xs = { x1, x2, x3 };
		int[] ys = { y1, y2, y3 };
		int top = Math.max(0, Math.min(y1, Math.min(y2, y3)));
		int bottom = Math.min(Rasterizer2D.height, Math.max(y1, Math.max(y2, y3)));
		for (int y = top; y < bottom; y++) {
			double left = Double.MAX_VALUE;
			double right = -Double.MAX_VALUE;
			for (int edge = 0; edge < 3; edge++) {
				int next = (edge + 1) % 3;
				if (ys[edge] <= y != ys[next] <= y) {
					double x = xs[edge] + (double) (y - ys[edge]) * (xs[next] - xs[edge]) / (ys[next] - ys[edge]);
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
			int from = Math.max(0, (int) Math.ceil(left));
			int to = Math.min(Rasterizer2D.width, (int) Math.ceil(right));
			if (from < to) {
				row.fill(y, from, to);
			}
		}
	}
}
