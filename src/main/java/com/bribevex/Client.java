/*
 * Draws a 765×503 RGB image whose own int array is Rasterizer2D's buffer, so the scene, the ground
 * loot and the menu all paint straight into it. main loads a world file, opens a Swing window and
 * redraws every 40 ms. A right click finds the tile whose centre projects nearest the pointer and
 * builds a menu from its object, NPCs and ground items, which drawFrame paints while menuOpen
 * holds. Ground items live per plane and tile in Deques and are also added to the scene as models.
 */
package com.bribevex;

import com.bribevex.cache.def.ItemDefinition;
import com.bribevex.cache.def.ObjectDefinition;
import com.bribevex.collection.Deque;
import com.bribevex.draw.GameFont;
import com.bribevex.draw.Rasterizer2D;
import com.bribevex.draw.Rasterizer3D;
import com.bribevex.entity.Item;
import com.bribevex.entity.Npc;
import com.bribevex.expansion.GroundLoot;
import com.bribevex.net.WorldServer;
import com.bribevex.scene.SceneGraph;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class Client {
	public static final int WIDTH = 765;
	public static final int HEIGHT = 503;
	public final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
	public final SceneGraph scene = new SceneGraph();
	/**
	 * Indexed [plane][tileX][tileY]; a tile stays null until addGroundItem puts something on it.
	 */
	public final Deque[][][] groundItems = new Deque[4][104][104];
	public int plane;
	public int spriteDrawX;
	public int spriteDrawY;
	public final GameFont newSmallFont = new GameFont(11);
	/**
	 * Parallel with the next two arrays: only rows below menuActionRow are valid, at most 500.
	 */
	String[] menuActionText = new String[500];
	/**
	 * click uses 502 for an object, 20 for an NPC and 234 for taking a ground item.
	 */
	int[] menuActionTypes = new int[500];
	/** The item id of a ground-item entry, else the object's or NPC's. */
	int[] selectedMenuActions = new int[500];
	int menuActionRow;
	boolean menuOpen;
	private int menuX;
	private int menuY;

	public Client() {
		// getData gives the image's backing array, so pixels drawn here appear in image without a
		// copy.
		Rasterizer2D.init(WIDTH, HEIGHT, ((DataBufferInt) image.getRaster().getDataBuffer()).getData());
		// Integer division puts the centre at 382, 251.
		Rasterizer3D.originViewX = WIDTH / 2;
		Rasterizer3D.originViewY = HEIGHT / 2;
	}

	/**
	 * Shows the region that the server stand-in reads from the world file named first.
	 */
	public static void main(String[] args) throws IOException {
		Client client = new Client();
		// Runs before the window and timer exist, so no frame is drawn mid-load.
		WorldServer.load(Path.of(args[0]), client);
		JPanel panel = new JPanel() {
			protected void paintComponent(Graphics graphics) {
				graphics.drawImage(client.image, 0, 0, null);
			}
		};
		panel.setPreferredSize(new Dimension(WIDTH, HEIGHT));
		panel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				client.click(event.getX(), event.getY(), SwingUtilities.isRightMouseButton(event));
			}
		});
		JFrame frame = new JFrame("Client");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.pack();
		frame.setVisible(true);
		// Frames, like clicks, run on the event thread.
		new Timer(40, event -> {
			client.drawFrame();
			panel.repaint();
		}).start();
	}

	public void drawFrame() {
		// Clears to black so nothing from the previous frame shows through.
		Arrays.fill(Rasterizer2D.pixels, 0);
		scene.draw();
		// The order sets layering: scene, then ground loot, then the menu on top.
		GroundLoot.render(this, groundItems, plane);
		if (menuOpen) {
			drawMenu();
		}
	}

	/**
	 * Sets spriteDrawX and spriteDrawY to where the world point lands on the screen, height above
	 * the ground; both -1 when it lands off the screen.
	 */
	public void calcEntityScreenPos(int x, int height, int y) {
		// Height is negated because up is negative y here, as Model.calculateDistances also shows.
		SceneGraph.toCamera(x, -height, y);
		boolean shown = SceneGraph.viewZ >= SceneGraph.NEAR && SceneGraph.screenX >= 0 && SceneGraph.screenY >= 0 && SceneGraph.screenX < WIDTH && SceneGraph.screenY < HEIGHT;
		spriteDrawX = shown ? SceneGraph.screenX : -1;
		spriteDrawY = shown ? SceneGraph.screenY : -1;
	}

	public void addGroundItem(int id, int count, int x, int y) {
		if (groundItems[plane][x][y] == null) {
			groundItems[plane][x][y] = new Deque();
		}
		groundItems[plane][x][y].insertBack(new Item(id, count));
		// Tile to world units is tile × 128 + 64, the tile's centre: tile 10 gives 1344.
		scene.addModel(ItemDefinition.lookup(id).getModel(), (x << 7) + 64, (y << 7) + 64);
	}

	/**
	 * A left click closes the menu; a right click opens the menu of the tile whose centre lands
	 * nearest the click.
	 */
	public void click(int x, int y, boolean right) {
		// Any click first closes an open menu.
		menuOpen = false;
		if (!right) {
			return;
		}
		long nearest = Long.MAX_VALUE;
		int tileX = -1;
		int tileY = -1;
		// Projects all 104×104 tile centres at ground height 0 on every right click.
		for (int tx = 0; tx < 104; tx++) {
			for (int ty = 0; ty < 104; ty++) {
				calcEntityScreenPos((tx << 7) + 64, 0, (ty << 7) + 64);
				// Squared distance is enough for comparing: pointer (400, 300) and centre (403,
				// 296) give 9 + 16 = 25.
				long distance = (long) (spriteDrawX - x) * (spriteDrawX - x) + (long) (spriteDrawY - y) * (spriteDrawY - y);
				// Off-screen tiles have spriteDrawX -1 and are skipped; the strict < keeps the
				// first tile on ties.
				if (spriteDrawX >= 0 && distance < nearest) {
					nearest = distance;
					tileX = tx;
					tileY = ty;
				}
			}
		}
		if (tileX < 0) {
			return;
		}
		menuActionRow = 0;
		ObjectDefinition object = scene.objects[tileX][tileY];
		if (object != null && object.isInteractive) {
			addMenu(object.interactions[0] + " @cya@" + object.name, 502, object.id);
		}
		for (Npc npc : scene.npcs) {
			// World units shifted right by 7 give the tile: 1344 >> 7 = 10.
			if (npc.x >> 7 == tileX && npc.y >> 7 == tileY && npc.desc.actions != null) {
				addMenu(npc.desc.actions[0] + " @yel@" + npc.desc.name, 20, npc.desc.id);
			}
		}
		Deque pile = groundItems[plane][tileX][tileY];
		for (Item item = pile == null ? null : (Item) pile.getFirst(); item != null; item = (Item) pile.getNext()) {
			addMenu("Take @lre@" + ItemDefinition.lookup(item.ID).name, 234, item.ID);
		}
		// GroundLoot may add rows, so it runs before menuOpen is decided.
		GroundLoot.menu(this);
		menuOpen = menuActionRow > 0;
		menuX = x;
		menuY = y;
	}

	private void addMenu(String text, int type, int id) {
		menuActionText[menuActionRow] = text;
		menuActionTypes[menuActionRow] = type;
		selectedMenuActions[menuActionRow] = id;
		menuActionRow++;
	}

	private void drawMenu() {
		int width = 0;
		for (int row = 0; row < menuActionRow; row++) {
			// The 8 pixels leave 4 on each side of the widest row.
			width = Math.max(width, newSmallFont.getTextWidth(menuActionText[row]) + 8);
		}
		// 15 pixels per row plus 5: three rows give 50 lines.
		for (int line = 0; line < menuActionRow * 15 + 5; line++) {
			Rasterizer2D.drawTransparentHorizontalLine(menuX, menuY + line, width, 0x5D5447, 255);
		}
		for (int row = 0; row < menuActionRow; row++) {
			// drawCenteredString centres on x, so adding half the width starts each row at menuX +
			// 4.
			newSmallFont.drawCenteredString(menuActionText[row], menuX + 4 + newSmallFont.getTextWidth(menuActionText[row]) / 2, menuY + 15 + row * 15, 0xFFFFFF, 0);
		}
	}
}
