package com.bribevex.draw;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text drawn into Rasterizer2D's buffer; a colour tag such as @red@ colours what follows it. */
public final class GameFont {
	private static final Pattern TAG = Pattern.compile("@(red|whi|lre|yel|cya)@");
	private static final Map<String, Integer> COLOURS = Map.of("red", 0xFF0000, "whi", 0xFFFFFF, "lre", 0xFF9040, "yel", 0xFFFF00, "cya", 0x00FFFF);
	private final Font font;
	private int[] buffer;
	private Graphics2D graphics;

	public GameFont(int size) {
		font = new Font(Font.SANS_SERIF, Font.PLAIN, size);
	}

	private Graphics2D graphics() {
		// Drawn straight into the buffer, wrapped anew when the buffer changes.
		if (buffer != Rasterizer2D.pixels) {
			buffer = Rasterizer2D.pixels;
			DirectColorModel model = new DirectColorModel(24, 0xFF0000, 0xFF00, 0xFF);
			graphics = new BufferedImage(model, Raster.createPackedRaster(new DataBufferInt(buffer, buffer.length), Rasterizer2D.width, Rasterizer2D.height, Rasterizer2D.width, model.getMasks(), null), false, null).createGraphics();
			graphics.setFont(font);
		}
		return graphics;
	}

	public int getTextWidth(String text) {
		return graphics().getFontMetrics().stringWidth(TAG.matcher(text).replaceAll(""));
	}

	/**
	 * Draws text centred on x with its baseline at y, in colour until a tag changes it, over a
	 * shadow of colour shadow one pixel down and right; a negative shadow draws none.
	 */
	public void drawCenteredString(String text, int x, int y, int colour, int shadow) {
		Graphics2D graphics = graphics();
		x -= getTextWidth(text) / 2;
		Matcher tag = TAG.matcher(text);
		int start = 0;
		while (start < text.length()) {
			int end = tag.find(start) ? tag.start() : text.length();
			String part = text.substring(start, end);
			if (shadow >= 0) {
				graphics.setColor(new Color(shadow));
				graphics.drawString(part, x + 1, y + 1);
			}
			graphics.setColor(new Color(colour));
			graphics.drawString(part, x, y);
			x += graphics.getFontMetrics().stringWidth(part);
			if (end < text.length()) {
				colour = COLOURS.get(tag.group(1));
				start = tag.end();
			} else {
				start = end;
			}
		}
	}
}
