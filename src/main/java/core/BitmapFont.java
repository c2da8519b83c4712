package core;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing shared by the bitmap fonts: Font2 (read from a .bmf file) and unnamed.BitmapFont
 * (glyphs cut from one image). A subclass measures, gives the line height and draws one line with
 * its top-left corner at x, y; everything else is built on those three. Text is drawn as a single
 * line; only wrap breaks at '\n'. An anchor argument takes the Graphics anchor bits (LEFT, HCENTER,
 * RIGHT with TOP, VCENTER, BOTTOM, BASELINE); 0 means top-left, and BASELINE is taken as BOTTOM.
 * Callers use several names for the same operation; each extra name is a one-line delegate.
 */
public abstract class BitmapFont {

	public abstract int stringWidth(String s);

	public abstract int getHeight();

	public abstract void drawString(Painter painter, String s, int x, int y);

	// Example: anchor 24 (TOP | RIGHT) with x=100 and a 30 pixel wide string draws it from x=70.
	public final void drawString(Painter painter, String s, int x, int y, int anchor) {
		// HCENTER is tested first, so an anchor with both horizontal bits is centred. Halving
		// rounds toward zero: a 31 pixel string moves 15 left.
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= stringWidth(s) / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= stringWidth(s);
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			// With a 13 pixel line height, VCENTER moves the text up 6.
			y -= getHeight() / 2;
		} else if ((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
			y -= getHeight();
		}
		drawString(painter, s, x, y);
	}

	/**
	 * Splits text into lines no wider than maxWidth, breaking between words and at each '\n'. A
	 * word wider than maxWidth gets a line of its own. Empty text gives no lines.
	 */
	public final Vector wrap(String text, int maxWidth) {
		Vector lines = new Vector();
		String line = "";
		int wordStart = 0;
		// The loop runs one place past the end and reads a '\n' there, which flushes the last
		// word.
		for (int i = 0; i <= text.length(); i++) {
			char c = i < text.length() ? text.charAt(i) : '\n';
			if (c != ' ' && c != '\n') {
				continue;
			}
			String word = text.substring(wordStart, i);
			String joined = line.length() == 0 ? word : line + " " + word;
			// The first word of a line is never moved on, and that gives an overlong word its own
			// line. With 6 pixel characters and spaces and maxWidth 30, "ab cd ef" gives "ab cd"
			// and "ef".
			if (line.length() > 0 && stringWidth(joined) > maxWidth) {
				lines.addElement(line);
				line = word;
			} else {
				line = joined;
			}
			// An explicit '\n' always ends its line, even an empty one.
			if (c == '\n' && (i < text.length() || line.length() > 0)) {
				// So "ab\n\ncd" gives "ab", "" and "cd", while a trailing "\n" adds no empty line.
				lines.addElement(line);
				line = "";
			}
			wordStart = i + 1;
		}
		return lines;
	}

	// Draws the lines of a Vector (as wrap returns) one below the other, lineHeight apart.
	public final void drawLines(Painter painter, Vector lines, int x, int y, int lineHeight) {
		for (int i = 0; i < lines.size(); i++) {
			// Spacing comes from lineHeight, not from the font, so the caller sets it.
			drawString(painter, (String) lines.elementAt(i), x, y + i * lineHeight);
		}
	}

	public final void drawNumber(Painter painter, int value, int x, int y) {
		drawString(painter, String.valueOf(value), x, y);
	}

	public final int lineHeight() {
		return getHeight();
	}

	public final int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	public final int measure(String s) {
		return stringWidth(s);
	}

	public final int getStringWidth(String s) {
		return stringWidth(s);
	}

	public final int getTextWidth(String s) {
		return stringWidth(s);
	}

	public final int width(String s) {
		return stringWidth(s);
	}

	public final int format(String s) {
		return stringWidth(s);
	}

	public final void draw(Painter painter, String s, int x, int y) {
		drawString(painter, s, x, y);
	}

	public final void drawText(Painter painter, String s, int x, int y) {
		drawString(painter, s, x, y);
	}

	public final void draw(Painter painter, String s, int x, int y, int anchor) {
		drawString(painter, s, x, y, anchor);
	}

	public final void drawText(Painter painter, String s, int x, int y, int anchor) {
		drawString(painter, s, x, y, anchor);
	}

	public final void drawAnchored(Painter painter, String s, int x, int y, int anchor) {
		drawString(painter, s, x, y, anchor);
	}

	public final void drawAnchoredString(Painter painter, String s, int x, int y, int anchor) {
		drawString(painter, s, x, y, anchor);
	}

	public final void drawAligned(Painter painter, String s, int x, int y, int anchor) {
		drawString(painter, s, x, y, anchor);
	}

	public final Vector wrapText(String text, int maxWidth) {
		return wrap(text, maxWidth);
	}
}
