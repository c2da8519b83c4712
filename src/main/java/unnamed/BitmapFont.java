/*
 * Renders text from a single image whose glyphs are stacked in 8-pixel cells, each character's
 * cell being its position in chars. drawString and stringWidth share the same advances table, so
 * the width reported matches the spacing drawn, and both skip characters missing from chars.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Painter;

public final class BitmapFont extends core.BitmapFont {
	private Image image;
	private String chars;
	private int cellHeight;
	/**
	 * Indexed by the same position as chars, so it needs at least one entry per character there.
	 */
	private int[] advances;
	private int imageWidth;

	public BitmapFont(final String path, final String chars, final int ignoredValue, final int[] advances) {
		try {
			this.image = Image.createImage(path);
			this.imageWidth = this.image.getWidth();
			this.chars = chars;
			this.cellHeight = 8;
			this.advances = advances;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	// glyphs are stacked vertically in the image, one cell per character of chars
	public final void drawString(final Painter painter, final String s, final int x, final int y) {
		int offset = 0;
		// With chars "AB" and advances {5, 6}, "BA?" draws B at x, draws A at x + 6 and skips "?".
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			final int index;
			if ((index = this.chars.indexOf(c)) >= 0 && index < this.chars.length()) {
				painter.drawImageRegion(this.image, 0, index * this.cellHeight, this.imageWidth, this.cellHeight, 0, x + offset, y, 0);
				offset += this.advances[index];
			}
		}
	}

	public final int stringWidth(final String s) {
		if (this.image == null && this.image == null) {
			return -1;
		}
		int width = 0;
		for (int i = 0; i < s.length(); ++i) {
			final char c = s.charAt(i);
			final int index;
			if ((index = this.chars.indexOf(c)) != -1) {
				width += this.advances[index];
			}
		}
		return width;
	}

	/** Every cell is cut 8 pixels high. */
	public final int getHeight() {
		return 8;
	}
}
