package com.bribevex.scene;

import com.bribevex.cache.def.NpcDefinition;
import com.bribevex.cache.def.ObjectDefinition;
import com.bribevex.draw.Rasterizer3D;
import com.bribevex.entity.Npc;
import com.bribevex.entity.model.Model;
import com.bribevex.entity.model.SceneDepth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** One 104 by 104 tile region: its floor, and the models placed on it, drawn from a camera. */
public final class SceneGraph {
	/** The projection shift: screen x = originViewX + (x << viewDistance) / z, likewise y. */
	public static int viewDistance = 9;
	/** Nothing nearer the camera than this is drawn. */
	public static final int NEAR = 50;
	/** The camera stands this far south of the tile it looks at and this high above it. */
	private static final int BACK = 1200;
	private static final int HEIGHT = 1000;
	private static final double PITCH_SIN = HEIGHT / Math.hypot(HEIGHT, BACK);
	private static final double PITCH_COS = BACK / Math.hypot(HEIGHT, BACK);
	private static final int[] CORNER_X = { 0, 1, 1, 0 };
	private static final int[] CORNER_Y = { 0, 0, 1, 1 };
	private static int cameraX;
	private static int cameraZ;
	/** The last point put into camera space, and where it lands on the screen. */
	public static int viewX;
	public static int viewY;
	public static int viewZ;
	public static int screenX;
	public static int screenY;
	/** Each tile's RGB colour, and its texture or -1. */
	public final int[][] floor = new int[104][104];
	public final int[][] textures = new int[104][104];
	/** The object on each tile it covers. */
	public final ObjectDefinition[][] objects = new ObjectDefinition[104][104];
	public final List<Npc> npcs = new ArrayList<>();
	private final List<Placement> placements = new ArrayList<>();
	private final int[] cornerX = new int[4];
	private final int[] cornerY = new int[4];
	private final int[] cornerZ = new int[4];
	private final int[] cornerScreenX = new int[4];
	private final int[] cornerScreenY = new int[4];

	private record Placement(Model model, int x, int y, int orientation) {
	}

	public SceneGraph() {
		for (int x = 0; x < 104; x++) {
			Arrays.fill(floor[x], 0x4D6B35);
			Arrays.fill(textures[x], -1);
		}
	}

	public static void look(int tileX, int tileY) {
		cameraX = (tileX << 7) + 64;
		cameraZ = (tileY << 7) + 64 - BACK;
	}

	/**
	 * Puts the world point (x, y, z), with y up negative, into camera space.
	 */
	public static void toCamera(int x, int y, int z) {
		double dy = y + HEIGHT;
		double dz = z - cameraZ;
		viewX = x - cameraX;
		viewY = (int) (dy * PITCH_COS - dz * PITCH_SIN);
		viewZ = (int) (dy * PITCH_SIN + dz * PITCH_COS);
		if (viewZ >= NEAR) {
			screenX = Rasterizer3D.originViewX + (viewX << viewDistance) / viewZ;
			screenY = Rasterizer3D.originViewY + (viewY << viewDistance) / viewZ;
		}
	}

	public void addObject(int id, int x, int y, int rotation) {
		ObjectDefinition definition = ObjectDefinition.lookup(id);
		int sizeX = (rotation & 1) == 0 ? definition.objectSizeX : definition.objectSizeY;
		int sizeY = (rotation & 1) == 0 ? definition.objectSizeY : definition.objectSizeX;
		for (int dx = 0; dx < sizeX; dx++) {
			for (int dy = 0; dy < sizeY; dy++) {
				objects[x + dx][y + dy] = definition;
			}
		}
		addModel(definition.modelAt(10, rotation), (x << 7) + sizeX * 64, (y << 7) + sizeY * 64);
	}

	public void addNpc(int id, int x, int y) {
		Npc npc = new Npc(NpcDefinition.lookup(id));
		npc.x = (x << 7) + 64;
		npc.y = (y << 7) + 64;
		npcs.add(npc);
	}

	/**
	 * Places a model with its origin at world (x, y); no model, nothing placed.
	 */
	public void addModel(Model model, int x, int y) {
		if (model != null) {
			placements.add(new Placement(model, x, y, 0));
		}
	}

	public void draw() {
		SceneDepth.begin();
		for (int x = 0; x < 104; x++) {
			for (int y = 0; y < 104; y++) {
				boolean behind = false;
				for (int corner = 0; corner < 4; corner++) {
					toCamera(x + CORNER_X[corner] << 7, 0, y + CORNER_Y[corner] << 7);
					cornerX[corner] = viewX;
					cornerY[corner] = viewY;
					cornerZ[corner] = viewZ;
					cornerScreenX[corner] = screenX;
					cornerScreenY[corner] = screenY;
					behind |= viewZ < NEAR;
				}
				if (!behind) {
					floor(0, 1, 2, floor[x][y], textures[x][y]);
					floor(0, 2, 3, floor[x][y], textures[x][y]);
				}
			}
		}
		List<Placement> drawn = new ArrayList<>(placements);
		for (Npc npc : npcs) {
			Model model = npc.getRotatedModel();
			if (model != null) {
				drawn.add(new Placement(model, npc.x, npc.y, npc.orientation));
			}
		}
		drawn.sort(Comparator.comparingLong(placement -> -((long) (placement.x - cameraX) * (placement.x - cameraX) + (long) (placement.y - cameraZ) * (placement.y - cameraZ))));
		for (Placement placement : drawn) {
			placement.model.draw(placement.orientation, placement.x, 0, placement.y);
		}
	}

	private void floor(int a, int b, int c, int colour, int texture) {
		SceneDepth.terrain(cornerX[a], cornerY[a], cornerZ[a], cornerX[b], cornerY[b], cornerZ[b], cornerX[c], cornerY[c], cornerZ[c]);
		if (texture < 0) {
			SceneDepth.floorGouraud(cornerScreenX[a], cornerScreenY[a], colour, cornerScreenX[b], cornerScreenY[b], colour, cornerScreenX[c], cornerScreenY[c], colour);
		} else {
			SceneDepth.floorTextured(cornerScreenX[a], cornerScreenY[a], cornerZ[a], cornerScreenX[b], cornerScreenY[b], cornerZ[b], cornerScreenX[c], cornerScreenY[c], cornerZ[c], 128, 128, 128, CORNER_X[a] << 7, CORNER_Y[a] << 7,
					CORNER_X[b] << 7, CORNER_Y[b] << 7, CORNER_X[c] << 7, CORNER_Y[c] << 7, texture);
		}
	}
}
