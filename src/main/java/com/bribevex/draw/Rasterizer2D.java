/*
 * Every primitive writes through plot, which drops points outside width × height and blends the
 * rest over the existing pixel. blend works on red and blue together in one multiply and green in
 * another, since the channels sit far enough apart not to spill into each other.
 */
package com.bribevex.draw;

/** The frame's pixel buffer and its blended 2D primitives, clipped to the buffer. */
public final class Rasterizer2D {
	public static int[] pixels;
	public static int width;
	public static int height;

	private Rasterizer2D() {
	}

	public static void init(int width, int height, int[] pixels) {
		Rasterizer2D.width = width;
		Rasterizer2D.height = height;
		Rasterizer2D.pixels = pixels;
	}

	/**
	 * Mixes colour over what is under it, alpha 0 (none of it) to 256 (all of it).
	 */
	public static int blend(int colour, int under, int alpha) {
		// Unsigned shift because the sum can reach bit 31. Example: 0xFF0000 over 0x0000FF at 128
		// gives 0x7F807F80 >>> 8, masked to 0x7F007F.
		int redBlue = ((colour & 0xFF00FF) * alpha + (under & 0xFF00FF) * (256 - alpha) >>> 8) & 0xFF00FF;
		int green = ((colour & 0xFF00) * alpha + (under & 0xFF00) * (256 - alpha) >> 8) & 0xFF00;
		return redBlue | green;
	}

	private static void plot(int x, int y, int colour, int alpha) {
		if (x >= 0 && y >= 0 && x < width && y < height) {
			// Row-major: the pixel at (3, 2) in a 765-wide buffer is 1533.
			int index = x + y * width;
			pixels[index] = blend(colour, pixels[index], alpha);
		}
	}

	public static void drawFilledCircle(int x, int y, int radius, int colour, int alpha) {
		for (int dy = -radius; dy <= radius; dy++) {
			for (int dx = -radius; dx <= radius; dx++) {
				// Includes points exactly radius away, so radius 0 plots the single centre pixel.
				if (dx * dx + dy * dy <= radius * radius) {
					plot(x + dx, y + dy, colour, alpha);
				}
			}
		}
	}

	public static void drawTransparentHorizontalLine(int x, int y, int length, int colour, int alpha) {
		for (int index = 0; index < length; index++) {
			plot(x + index, y, colour, alpha);
		}
	}

	public static void drawTransparentVerticalLine(int x, int y, int length, int colour, int alpha) {
		for (int index = 0; index < length; index++) {
			plot(x, y + index, colour, alpha);
		}
	}
}
