package core;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Bitmap font read from a .bmf resource. The file, big-endian as DataInputStream reads it, holds:
 * the line height (unsigned short), the glyph count (unsigned short), then for each glyph its
 * character code, x, y, width and height in the glyph image (five unsigned shorts), and last the
 * glyph image itself as PNG bytes up to the end of the file. A glyph advances the pen by its
 * width; characters with no glyph are skipped and take no space.
 */
public class Font2 extends BitmapFont {
	private int height;
	private String chars;
	private int[] glyphX;
	private int[] glyphY;
	private int[] glyphWidth;
	private int[] glyphHeight;
	private Image image;

	/**
	 * A missing or unreadable file throws a RuntimeException, so Resources.loadFonts stops at
	 * that font.
	 */
	public Font2(String path) {
		try {
			DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
			// The line height is the font's own value, read apart from any glyph's height.
			this.height = in.readUnsignedShort();
			int count = in.readUnsignedShort();
			StringBuffer codes = new StringBuffer();
			this.glyphX = new int[count];
			this.glyphY = new int[count];
			this.glyphWidth = new int[count];
			this.glyphHeight = new int[count];
			for (int i = 0; i < count; i++) {
				// Codes go into one String so that a lookup is indexOf; a code listed twice always
				// uses its first glyph.
				codes.append((char) in.readUnsignedShort());
				this.glyphX[i] = in.readUnsignedShort();
				this.glyphY[i] = in.readUnsignedShort();
				this.glyphWidth[i] = in.readUnsignedShort();
				this.glyphHeight[i] = in.readUnsignedShort();
			}
			this.chars = codes.toString();
			// Reads the rest of the stream as the image, so the glyph table must end exactly where
			// the PNG begins.
			this.image = Image.createImage(in);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException(path + ": " + e);
		}
	}

	public final int getHeight() {
		return this.height;
	}

	public final int stringWidth(String s) {
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			// With glyph widths 5 for 'a' and 6 for 'b', "ab?" measures 11 when '?' has no glyph.
			int index = this.chars.indexOf(s.charAt(i));
			if (index >= 0) {
				width += this.glyphWidth[index];
			}
		}
		return width;
	}

	// Each glyph is clipped out of the glyph image and drawn with its top at y.
	public final void drawString(Painter painter, String s, int x, int y) {
		for (int i = 0; i < s.length(); i++) {
			int index = this.chars.indexOf(s.charAt(i));
			if (index >= 0) {
				painter.drawImageRegion(this.image, this.glyphX[index], this.glyphY[index], this.glyphWidth[index], this.glyphHeight[index], 0, x, y, 0);
				x += this.glyphWidth[index];
			}
		}
	}
}
