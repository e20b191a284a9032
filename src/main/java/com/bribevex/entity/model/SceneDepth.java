/*
 * Keeps a per-pixel inverse-depth buffer beside the 2D pixel array so that triangles drawn in
 * separate passes can hide or show through one another. Each frame starts with begin(). A mode is
 * switched on with enter() or terrain(), and each face's depth plane is set by before() or
 * terrain(). Pixel writes then go through pixel(), or through spanPixel() after beginSpan() for
 * each scanline. Shared static arrays hold, for each pixel, the frame tag of the last depth write,
 * its inverse depth, its transmission and the colour behind it, so a farther surface drawn later
 * can still blend in.
 */
package com.bribevex.entity.model;

import com.bribevex.FastRows;
import com.bribevex.draw.Rasterizer2D;
import com.bribevex.draw.Rasterizer3D;
import com.bribevex.scene.SceneGraph;

import java.util.Arrays;

public final class SceneDepth {
	private SceneDepth() {
	}

	/**
	 * 0 turns depth handling off. Mode 1 writes with a positive frame tag and every other mode
	 * with a negative one, and mode 3 also sets railStamp.
	 */
	private static int kind;
	/**
	 * A stamp equal to this value or its negation marks a pixel written this frame, so the arrays
	 * need no per-frame clearing.
	 */
	private static int frame = 1;
	private static int width;
	/**
	 * When depth mode is on and no plane is set, writes to the target buffer are dropped rather
	 * than drawn plainly.
	 */
	private static boolean face;
	private static boolean opaque;
	private static int[] target;
	private static int[] stamp = new int[0];
	private static int[] railStamp = new int[0];
	/**
	 * Colour the pixel held before the first write under the current tag, used when a farther
	 * surface later blends through.
	 */
	private static int[] base = new int[0];
	/**
	 * Share of what lies behind that shows through, out of 256; 0 means opaque.
	 */
	private static short[] transmission = new short[0];
	/**
	 * Inverse depth, so a larger value is nearer.
	 */
	private static float[] depth = new float[0];
	private static int alpha;
	private static double dx;
	private static double dy;
	private static double origin;
	private static double spanYContribution;
	private static double minDepth;
	private static double maxDepth;

	public static void begin() {
		kind = 0;
		face = false;
		frame++;
		// Resetting here keeps -frame in range and stops stale stamps from matching the restarted
		// counter.
		if (frame == Integer.MAX_VALUE) {
			Arrays.fill(stamp, 0);
			Arrays.fill(railStamp, 0);
			frame = 1;
		}
	}

	public static void enter(int kind) {
		SceneDepth.kind = kind;
		face = false;
		if (kind != 0) {
			int[] pixels = Rasterizer2D.pixels;
			if (pixels == null) {
				SceneDepth.kind = 0;
				return;
			}
			width = Rasterizer2D.width;
			if (target != pixels) {
				target = pixels;
				// The arrays are reallocated only when the size changes; a same-sized new buffer
				// reuses them, with the stamps cleared because they described the old buffer.
				if (stamp.length != pixels.length) {
					stamp = new int[pixels.length];
					railStamp = new int[pixels.length];
					depth = new float[pixels.length];
					base = new int[pixels.length];
					transmission = new short[pixels.length];
				} else {
					Arrays.fill(stamp, 0);
					Arrays.fill(railStamp, 0);
				}
			}
		}
	}

	public static void leave() {
		kind = 0;
		face = false;
	}

	public static boolean active() {
		return kind != 0;
	}

	public static void after() {
		face = false;
	}

	public static void before(Model model, int faceIndex) {
		face = false;
		if (kind == 0) {
			return;
		}
		Rasterizer3D.alpha = model.face_alpha == null ? 0 : model.face_alpha[faceIndex];
		int pointA = model.facePointA[faceIndex];
		int pointB = model.facePointB[faceIndex];
		int pointC = model.facePointC[faceIndex];
		double x0 = Model.camera_vertex_x[pointA];
		double y0 = Model.camera_vertex_y[pointA];
		double z0 = Model.camera_vertex_z[pointA];
		plane(x0, y0, z0, Model.camera_vertex_x[pointB] - x0, Model.camera_vertex_y[pointB] - y0, Model.camera_vertex_z[pointB] - z0, Model.camera_vertex_x[pointC] - x0, Model.camera_vertex_y[pointC] - y0,
				Model.camera_vertex_z[pointC] - z0);
		// Only the low byte is used for blending, and a value of 0 makes the face opaque.
		alpha = model.face_alpha == null ? 0 : model.face_alpha[faceIndex] & 0xff;
		opaque = alpha == 0;
	}

	public static void terrain(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3) {
		// The matching floor call ends this mode through leave().
		enter(2);
		alpha = 0;
		opaque = true;
		Rasterizer3D.alpha = 0;
		plane(x1, y1, z1, (double) x2 - x1, (double) y2 - y1, (double) z2 - z1, (double) x3 - x1, (double) y3 - y1, (double) z3 - z1);
	}

	public static void floorGouraud(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3) {
		try {
			Rasterizer3D.drawGouraudTriangle(x1, y1, z1, x2, y2, z2, x3, y3, z3);
		} finally {
			leave();
		}
	}

	public static void floorTextured(int x1, int y1, int z1, int x2, int y2, int z2, int x3, int y3, int z3, int shade1, int shade2, int shade3, int u1, int v1, int u2, int v2, int u3, int v3,
			int texture) {
		try {
			Rasterizer3D.drawTexturedTriangle(x1, y1, z1, x2, y2, z2, x3, y3, z3, shade1, shade2, shade3, u1, v1, u2, v2, u3, v3, texture);
		} finally {
			leave();
		}
	}

	/**
	 * Sets up the screen-space gradients of inverse depth for the triangle given by a vertex and two edge vectors.
	 */
	private static void plane(double x0, double y0, double z0, double ex1, double ey1, double ez1, double ex2, double ey2, double ez2) {
		// Clamping depth to at least NEAR keeps the inverse finite and positive. Inverse depth is
		// linear in screen space, which the gradients rely on.
		double invZ0 = 1.0 / Math.max(SceneGraph.NEAR, z0);
		double invZ1 = 1.0 / Math.max(SceneGraph.NEAR, z0 + ez1);
		double invZ2 = 1.0 / Math.max(SceneGraph.NEAR, z0 + ez2);
		// These bounds are later used to clamp the interpolated value, which keeps edge pixels
		// from extrapolating beyond the vertices.
		minDepth = Math.min(invZ0, Math.min(invZ1, invZ2));
		maxDepth = Math.max(invZ0, Math.max(invZ1, invZ2));
		double nx = ey1 * ez2 - ez1 * ey2;
		double ny = ez1 * ex2 - ex1 * ez2;
		double nz = ex1 * ey2 - ey1 * ex2;
		// This is the normal dotted with a vertex; near zero the plane passes through the camera,
		// and no gradient exists.
		double denominator = nx * x0 + ny * y0 + nz * z0;
		if (Math.abs(denominator) < 1.0E-08) {
			face = false;
			return;
		}
		double scale = 1 << SceneGraph.viewDistance;
		dx = nx / (denominator * scale);
		dy = ny / (denominator * scale);
		// The offset is shifted so that the gradients can take raw buffer columns and rows instead
		// of coordinates relative to the view origin.
		origin = nz / denominator - dx * Rasterizer3D.originViewX - dy * Rasterizer3D.originViewY;
		face = true;
	}

	public static void pixel(int[] pixels, int index, int color) {
		// This path is entered when depth is off, when a plane is set, or when drawing into
		// another buffer.
		if (kind == 0 || face || pixels != target) {
			if (kind != 0 && face && pixels == target) {
				int row = index / width;
				int column = index - row * width;
				double z = origin + dx * column + dy * row;
				z = Math.max(minDepth, Math.min(maxDepth, z));
				if (z <= 0.0) {
					pixels[index] = color;
					return;
				}
				// Modes with the same sign share a tag, so they overwrite each other in draw
				// order, while opposite signs are depth-tested.
				int tag = kind == 1 ? frame : -frame;
				// The new pixel counts as hidden if it is farther and the stored stamp is from the
				// other tag group or from a mode 3 write this frame. For example, with frame 5, a
				// mode 2 write over stamp 5 is tested.
				if ((stamp[index] == -tag || Math.abs(stamp[index]) == frame && (kind == 3 || railStamp[index] == frame)) && z + 1.0e-7 < depth[index]) {
					short t = transmission[index];
					if (t != 0) {
						int current = pixels[index];
						int previousBase = base[index];
						// The old background's share under the translucent front pixel is swapped
						// for the new colour's share, weighted by the stored transmission.
						int newBase = opaque ? color : rebase(color, current, previousBase, alpha);
						pixels[index] = rebase(current, previousBase, newBase, t);
						base[index] = newBase;
					}
					return;
				}
				int alphaValue = opaque ? 0 : alpha;
				// For a second layer under the same tag, the two transmissions multiply. For
				// example, 128 and 128 give 64.
				if (stamp[index] == tag) {
					alphaValue = transmission[index] * alphaValue >> 8;
				} else {
					base[index] = pixels[index];
				}
				pixels[index] = color;
				transmission[index] = (short) alphaValue;
				stamp[index] = tag;
				railStamp[index] = kind == 3 ? frame : 0;
				depth[index] = (float) z;
				return;
			}
			// Clearing the stamp makes later depth tests ignore this plainly drawn pixel.
			pixels[index] = color;
			if (pixels == target) {
				stamp[index] = 0;
			}
		}
	}

	/**
	 * Shifts each channel of the colour by the weighted difference between two other colours, clamped to 0..255.
	 */
	private static int rebase(int color, int from, int to, int weight) {
		return Math.max(0, Math.min(255, (color >> 16 & 0xff) + (((to >> 16 & 0xff) - (from >> 16 & 0xff)) * weight >> 8))) << 16 | Math.max(0, Math.min(255, (color >> 8 & 0xff) + (((to >> 8 & 0xff) - (from >> 8 & 0xff)) * weight >> 8))) << 8 | Math.max(0, Math.min(255, (color & 0xff) + (((to & 0xff) - (from & 0xff)) * weight >> 8)));
	}

	public static void beginSpan(int scanY) {
		// This must be called for each scanline after the plane is set, so that spanPixel can skip
		// the per-pixel division.
		spanYContribution = dy * scanY;
	}

	public static void spanPixel(int[] pixels, int index, int color) {
		if (kind == 0 || face || pixels != target) {
			if (kind != 0 && face && pixels == target) {
				// The column is measured from FastRows.scanStart instead of being derived from the
				// index and width.
				int column = index - FastRows.scanStart;
				double z = origin + dx * column + spanYContribution;
				z = Math.max(minDepth, Math.min(maxDepth, z));
				if (z <= 0.0) {
					pixels[index] = color;
					return;
				}
				int tag = kind == 1 ? frame : -frame;
				if ((stamp[index] == -tag || Math.abs(stamp[index]) == frame && (kind == 3 || railStamp[index] == frame)) && z + 1.0e-7 < depth[index]) {
					short t = transmission[index];
					if (t != 0) {
						int current = pixels[index];
						int previousBase = base[index];
						int newBase = opaque ? color : rebase(color, current, previousBase, alpha);
						pixels[index] = rebase(current, previousBase, newBase, t);
						base[index] = newBase;
					}
					return;
				}
				int alphaValue = opaque ? 0 : alpha;
				if (stamp[index] == tag) {
					alphaValue = transmission[index] * alphaValue >> 8;
				} else {
					base[index] = pixels[index];
				}
				pixels[index] = color;
				transmission[index] = (short) alphaValue;
				stamp[index] = tag;
				railStamp[index] = kind == 3 ? frame : 0;
				depth[index] = (float) z;
				return;
			}
			pixels[index] = color;
			if (pixels == target) {
				stamp[index] = 0;
			}
		}
	}
}
