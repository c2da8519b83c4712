package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.Painter;

/**
 * The game's full-screen canvas. Its size is the game's Display.width/height; it draws the
 * current screen and turns the phone's keys into the game's key codes.
 */
public final class AppCanvas extends Canvas
{
	private final ScreenManager	screens;

	private final Painter		painter	= new Painter();

	/** The outgoing screen, drawn once under the incoming one. */
	private Image				snapshot;

	AppCanvas(ScreenManager screens)
	{
		this.screens = screens;
		// Full-screen mode is set before the size is read, so Display gets the full-screen size.
		setFullScreenMode(true);
		Display.width = getWidth();
		Display.height = getHeight();
	}

	protected final void sizeChanged(int w, int h)
	{
		// Display keeps following the canvas size after it first changes.
		Display.width = w;
		Display.height = h;
	}

	public final void setSnapshot(Image image)
	{
		snapshot = image;
	}

	protected final void paint(Graphics g)
	{
		painter.setGraphics(g);
		if (snapshot != null)
		{
			g.drawImage(snapshot, 0, 0, Graphics.TOP | Graphics.LEFT);
			// The snapshot is drawn under one paint only, and the current screen draws over it.
			snapshot = null;
		}
		screens.draw(painter);
	}

	/**
	 * The game's key codes: -1 up, -2 down, -4 left, -8 right, -16 select, -32 left soft key, -64
	 * right soft key, -128 clear. Digits, '*', '#' and letters keep their character codes. Other
	 * keys give 0 and are not passed on.
	 */
	public static int toGameKey(int keyCode)
	{
		// The platform's codes -1 to -8 become game codes that double each step: -3 (left) gives
		// -4, -5 gives -16, and -8 gives -128.
		switch (keyCode)
		{
			case -1:
				return -1;
			case -2:
				return -2;
			case -3:
				return -4;
			case -4:
				return -8;
			case -5:
				return -16;
			case -6:
				return -32;
			case -7:
				return -64;
			case -8:
				return -128;
			default:
				// Positive codes pass unchanged ('#' 35, '*' 42, '0' 48), and every other negative
				// code gives 0.
				return keyCode > 0 ? keyCode : 0;
		}
	}

	protected final void keyPressed(int keyCode)
	{
		int key = toGameKey(keyCode);
		// A zero code stops here, so screens never receive 0.
		if (key != 0)
			screens.keyPressed(key);
	}

	protected final void keyRepeated(int keyCode)
	{
		int key = toGameKey(keyCode);
		if (key != 0)
			screens.keyRepeated(key);
	}

	protected final void keyReleased(int keyCode)
	{
		int key = toGameKey(keyCode);
		if (key != 0)
			screens.keyReleased(key);
	}

	/**
	 * A tap on the soft-key bar along the bottom edge (where Display.drawSoftKeys puts the labels)
	 * is the key of the label under it: left third -32, middle -16, right third -64.
	 */
	protected final void pointerPressed(int x, int y)
	{
		// Only taps in the bottom strip count, which is the font height plus 4 pixels. With height
		// 320 and font 16, taps count from y 300.
		if (y < Display.height - Display.getFont().getHeight() - 4)
			return;
		// With width 240, x below 80 is the left key, x of 160 or more is the right key, and the
		// rest is select.
		if (x < Display.width / 3)
			screens.pointerPressed(-32);
		else if (x >= Display.width * 2 / 3)
			screens.pointerPressed(-64);
		else
			screens.pointerPressed(-16);
	}
}
