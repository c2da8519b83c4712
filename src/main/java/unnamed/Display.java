package unnamed;

import core.BaseScreen;
import core.BitmapFont;
import core.MessageDialog;
import core.Painter;
import screen.Resources;

/**
 * The screen's size, which the game's canvas sets when it starts, and what every screen draws
 * on it the same way: the soft-key labels and framed rows.
 */
public final class Display {
	/**
	 * These are the defaults until the canvas sets the real size; drawSoftKeys reads them on every
	 * call.
	 */
	public static int width = 240;
	public static int height = 320;

	/** Set when the tutorial ends; the city then reports its first arrival to the server. */
	public static boolean enabled;

	/** Set while a message box is being shown; cleared when the first-login choice is made. */
	public static boolean dialogOpen;

	/** Called by each message box as it is built. */
	public static void prepare() {
		dialogOpen = true;
	}

	/**
	 * A message box over the screen: the text, the screen told of the chosen button, the left
	 * button's label and action (also the select key), the right button's label and action, and
	 * the kind of box.
	 */
	public static MessageDialog showDialog(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction, int kind) {
		// This does not call prepare itself. The fifth and eighth arguments are always null, and
		// every overload below ends in this call.
		return new MessageDialog(text, screen, leftLabel, leftAction, null, rightLabel, rightAction, null, kind);
	}

	public static MessageDialog showDialog(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction) {
		// All the six-argument forms pass kind 0.
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction, 0);
	}

	public static MessageDialog createDialog(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction, int kind) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction, kind);
	}

	public static MessageDialog createDialog(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction);
	}

	public static MessageDialog showDialogOfType(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction, int kind) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction, kind);
	}

	public static MessageDialog createConfirm(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction);
	}

	public static MessageDialog showConfirm(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction);
	}

	public static MessageDialog showMessage(String text, BaseScreen screen, String leftLabel, String leftAction, String rightLabel, String rightAction) {
		return showDialog(text, screen, leftLabel, leftAction, rightLabel, rightAction);
	}

	/** The font of dialogs, menus and soft keys. */
	public static BitmapFont getFont() {
		return Resources.whiteFont;
	}

	/** The left, right and centre soft-key labels on a bar along the bottom edge. */
	public static void drawSoftKeys(Painter painter, String left, String right, String center) {
		BitmapFont font = getFont();
		// This leaves two pixels above and below the text: with a 12-pixel font the bar is 16 high
		// and starts at height - 16.
		int barHeight = font.getHeight() + 4;
		int top = height - barHeight;
		// The clip is reset to the whole screen so a clip left by the caller cannot cut off the
		// bar.
		painter.setClip(0, 0, width, height);
		painter.setColor(0);
		painter.fillRect(0, top, width, barHeight);
		// 20, 17 and 24 equal the MIDP Graphics anchors TOP|LEFT, TOP|HCENTER and TOP|RIGHT.
		font.drawString(painter, left, 2, top + 2, 20);
		font.drawString(painter, center, width / 2, top + 2, 17);
		font.drawString(painter, right, width - 2, top + 2, 24);
	}

	/** One line a colour, from the top row down, across width pixels from x. */
	public static void drawBox(Painter painter, int x, int width, int y, int[] colors) {
		// The width parameter shadows the static screen width here. An empty array draws nothing,
		// and 3 colours cover rows y to y + 2.
		for (int i = 0; i < colors.length; i++) {
			painter.setColor(colors[i]);
			// The line ends at x + width - 1, so it spans exactly width pixels.
			painter.drawLine(x, y + i, x + width - 1, y + i);
		}
	}
}
