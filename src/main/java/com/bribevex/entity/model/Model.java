package com.bribevex.entity.model;

import com.bribevex.draw.Rasterizer3D;
import com.bribevex.scene.SceneGraph;

import java.util.Arrays;

public final class Model {
	/** Camera-space positions of the vertices of the model being drawn. */
	public static int[] camera_vertex_x = new int[0];
	public static int[] camera_vertex_y = new int[0];
	public static int[] camera_vertex_z = new int[0];
	private static int[] projected_x = new int[0];
	private static int[] projected_y = new int[0];
	public int numVertices;
	public int[] verticesX;
	public int[] verticesY;
	public int[] verticesZ;
	public int numTriangles;
	public int[] facePointA;
	public int[] facePointB;
	public int[] facePointC;
	public int[] triangleColours;
	public int[] faceDrawType;
	public int[] face_alpha;
	/** The lit RGB colour of each face. */
	public int[] faceColours;
	public int modelBaseY;
	public boolean fits_on_single_square;

	public Model() {
	}

	/**
	 * A copy with its own colours, alpha and x and z positions, unless a flag shares them;
	 * rotate90Degrees and light change only what is its own, so the model stays as it was.
	 */
	public Model(boolean shareColours, boolean shareAlpha, boolean shareVertices, Model model) {
		numVertices = model.numVertices;
		verticesX = shareVertices ? model.verticesX : model.verticesX.clone();
		verticesY = model.verticesY;
		verticesZ = shareVertices ? model.verticesZ : model.verticesZ.clone();
		numTriangles = model.numTriangles;
		facePointA = model.facePointA;
		facePointB = model.facePointB;
		facePointC = model.facePointC;
		triangleColours = shareColours ? model.triangleColours : model.triangleColours.clone();
		faceDrawType = model.faceDrawType;
		face_alpha = shareAlpha || model.face_alpha == null ? model.face_alpha : model.face_alpha.clone();
		faceColours = model.faceColours;
		modelBaseY = model.modelBaseY;
	}

	public void rotate90Degrees() {
		for (int index = 0; index < numVertices; index++) {
			int x = verticesX[index];
			verticesX[index] = verticesZ[index];
			verticesZ[index] = -x;
		}
	}

	/**
	 * Shades each face by the angle between it and the direction (x, y, z) towards the light;
	 * both sides of a face take the light alike.
	 */
	public void light(int ambient, int contrast, int x, int y, int z, boolean flat) {
		faceColours = new int[numTriangles];
		double length = Math.sqrt(x * x + y * y + z * z);
		for (int face = 0; face < numTriangles; face++) {
			int a = facePointA[face];
			int b = facePointB[face];
			int c = facePointC[face];
			double ex1 = verticesX[b] - verticesX[a];
			double ey1 = verticesY[b] - verticesY[a];
			double ez1 = verticesZ[b] - verticesZ[a];
			double ex2 = verticesX[c] - verticesX[a];
			double ey2 = verticesY[c] - verticesY[a];
			double ez2 = verticesZ[c] - verticesZ[a];
			double nx = ey1 * ez2 - ez1 * ey2;
			double ny = ez1 * ex2 - ex1 * ez2;
			double nz = ex1 * ey2 - ey1 * ex2;
			double normal = Math.sqrt(nx * nx + ny * ny + nz * nz);
			double cosine = normal == 0 ? 0 : Math.abs(nx * x + ny * y + nz * z) / (normal * length);
			// 128 is full brightness; a face square to the light adds a sixteenth of the contrast.
			int shade = ambient + (int) (cosine * contrast) / 16;
			int colour = triangleColours[face];
			faceColours[face] = channel((colour >> 11 & 0x1F) << 3, shade) << 16 | channel((colour >> 5 & 0x3F) << 2, shade) << 8 | channel((colour & 0x1F) << 3, shade);
		}
	}

	private static int channel(int value, int shade) {
		return Math.min(255, value * shade >> 7);
	}

	public void calculateDistances() {
		modelBaseY = 0;
		for (int index = 0; index < numVertices; index++) {
			modelBaseY = Math.max(modelBaseY, -verticesY[index]);
		}
	}

	/**
	 * Draws the model turned by orientation (2048 a full turn) with its origin at world (x, y, z),
	 * faces far to near. A face with a vertex behind the camera is not drawn.
	 */
	public void draw(int orientation, int x, int y, int z) {
		if (camera_vertex_x.length < numVertices) {
			camera_vertex_x = new int[numVertices];
			camera_vertex_y = new int[numVertices];
			camera_vertex_z = new int[numVertices];
			projected_x = new int[numVertices];
			projected_y = new int[numVertices];
		}
		double sin = Math.sin(orientation * Math.PI / 1024);
		double cos = Math.cos(orientation * Math.PI / 1024);
		for (int index = 0; index < numVertices; index++) {
			SceneGraph.toCamera(x + (int) (verticesX[index] * cos + verticesZ[index] * sin), y + verticesY[index], z + (int) (verticesZ[index] * cos - verticesX[index] * sin));
			camera_vertex_x[index] = SceneGraph.viewX;
			camera_vertex_y[index] = SceneGraph.viewY;
			camera_vertex_z[index] = SceneGraph.viewZ;
			projected_x[index] = SceneGraph.screenX;
			projected_y[index] = SceneGraph.screenY;
		}
		Integer[] order = new Integer[numTriangles];
		int[] depth = new int[numTriangles];
		for (int face = 0; face < numTriangles; face++) {
			order[face] = face;
			depth[face] = camera_vertex_z[facePointA[face]] + camera_vertex_z[facePointB[face]] + camera_vertex_z[facePointC[face]];
		}
		Arrays.sort(order, (left, right) -> depth[right] - depth[left]);
		SceneDepth.enter(1);
		for (int face : order) {
			int a = facePointA[face];
			int b = facePointB[face];
			int c = facePointC[face];
			if (Math.min(camera_vertex_z[a], Math.min(camera_vertex_z[b], camera_vertex_z[c])) < SceneGraph.NEAR) {
				continue;
			}
			SceneDepth.before(this, face);
			int colour = faceColours[face];
			Rasterizer3D.drawGouraudTriangle(projected_x[a], projected_y[a], colour, projected_x[b], projected_y[b], colour, projected_x[c], projected_y[c], colour);
			SceneDepth.after();
		}
		SceneDepth.leave();
	}
}
