package com.bribevex.expansion;

import com.bribevex.entity.model.Model;

import java.util.ArrayList;
import java.util.List;

/** Models built from plain shapes: quads, boxes and beams. */
public final class ModelBuilder {
	private ModelBuilder() {
	}

	/**
	 * Raw RGB to the 16-bit model colour: 5 bits red, 6 green, 5 blue.
	 */
	public static int colour(int rgb) {
		return rgb >> 8 & 0xF800 | rgb >> 5 & 0x7E0 | rgb >> 3 & 0x1F;
	}

	public static final class Mesh {
		/** Vertices as x, y, z, with y stored negated: up is negative. */
		public final List<int[]> v = new ArrayList<>();
		private final List<int[]> faces = new ArrayList<>();

		public void quad(double x1, double y1, double z1, double x2, double y2, double z2, double x3, double y3, double z3, double x4, double y4, double z4, int colour) {
			int first = v.size();
			v.add(new int[] { (int) Math.round(x1), (int) -Math.round(y1), (int) Math.round(z1) });
			v.add(new int[] { (int) Math.round(x2), (int) -Math.round(y2), (int) Math.round(z2) });
			v.add(new int[] { (int) Math.round(x3), (int) -Math.round(y3), (int) Math.round(z3) });
			v.add(new int[] { (int) Math.round(x4), (int) -Math.round(y4), (int) Math.round(z4) });
			faces.add(new int[] { first, first + 1, first + 2, colour });
			faces.add(new int[] { first, first + 2, first + 3, colour });
		}

		public void box(double x1, double y1, double z1, double x2, double y2, double z2, int colour) {
			quad(x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1, colour);
			quad(x1, y1, z2, x1, y2, z2, x2, y2, z2, x2, y1, z2, colour);
			quad(x1, y1, z1, x1, y2, z1, x1, y2, z2, x1, y1, z2, colour);
			quad(x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1, colour);
			quad(x1, y1, z1, x1, y1, z2, x2, y1, z2, x2, y1, z1, colour);
			quad(x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2, colour);
		}

		/**
		 * A four-sided rod from one point to the other, width from its axis to each side.
		 */
		public void beam(double x1, double y1, double z1, double x2, double y2, double z2, double width, int colour) {
			double dx = x2 - x1;
			double dy = y2 - y1;
			double dz = z2 - z1;
			// One side runs level across the rod, or along x when the rod is upright.
			double level = Math.hypot(dx, dz);
			double ux = level < 1.0E-6 ? width : -dz * width / level;
			double uz = level < 1.0E-6 ? 0 : dx * width / level;
			double wx = dy * uz;
			double wy = dz * ux - dx * uz;
			double wz = -dy * ux;
			double scale = width / Math.sqrt(wx * wx + wy * wy + wz * wz);
			int[] s = { 1, -1, -1, 1, 1 };
			int[] t = { 1, 1, -1, -1, 1 };
			for (int side = 0; side < 4; side++) {
				double ax = ux * s[side] + wx * scale * t[side];
				double ay = wy * scale * t[side];
				double az = uz * s[side] + wz * scale * t[side];
				double bx = ux * s[side + 1] + wx * scale * t[side + 1];
				double by = wy * scale * t[side + 1];
				double bz = uz * s[side + 1] + wz * scale * t[side + 1];
				quad(x1 + ax, y1 + ay, z1 + az, x2 + ax, y2 + ay, z2 + az, x2 + bx, y2 + by, z2 + bz, x1 + bx, y1 + by, z1 + bz, colour);
			}
		}

		/**
		 * The model has (xw, yw) of the mesh as its origin, along x and z.
		 */
		public Model build(int xw, int yw) {
			Model model = new Model();
			model.numVertices = v.size();
			model.verticesX = new int[model.numVertices];
			model.verticesY = new int[model.numVertices];
			model.verticesZ = new int[model.numVertices];
			for (int index = 0; index < model.numVertices; index++) {
				model.verticesX[index] = v.get(index)[0] - xw;
				model.verticesY[index] = v.get(index)[1];
				model.verticesZ[index] = v.get(index)[2] - yw;
			}
			model.numTriangles = faces.size();
			model.facePointA = new int[model.numTriangles];
			model.facePointB = new int[model.numTriangles];
			model.facePointC = new int[model.numTriangles];
			model.triangleColours = new int[model.numTriangles];
			for (int index = 0; index < model.numTriangles; index++) {
				model.facePointA[index] = faces.get(index)[0];
				model.facePointB[index] = faces.get(index)[1];
				model.facePointC[index] = faces.get(index)[2];
				model.triangleColours[index] = faces.get(index)[3];
			}
			return model;
		}
	}
}
