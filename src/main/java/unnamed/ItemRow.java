/*
 * Draws a two-line list row, title above subtitle, with an optional icon at the left and a
 * separator line below. update measures the row and decides whether the title is too wide for it.
 * The owner then drives advanceMarquee with elapsed time so that a selected overlong title slides
 * back and forth, and reset returns it to the start. Here x holds the row's top and y its height.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.BitmapFont;
import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class ItemRow extends SceneNode {
	private String subtitle;
	private int subtitleOffset;
	/**
	 * Horizontal shift of the title, applied only when the row is drawn selected; the sign of
	 * marqueeSpeed sets its direction, starting at -1 (leftward).
	 */
	private int marqueeOffset;
	private int marqueeSpeed;
	private int waitTicks;
	private boolean scrolling;
	private boolean started;
	private boolean overflowing;
	private int scrollOffset;
	public String title;
	public BitmapFont titleFont;
	private BitmapFont subtitleFont;
	private int id;
	private int textWidth;
	public Image icon;
	public int index;
	private boolean hidden;

	public ItemRow(final String title, final String subtitle, final String ignoredText, final int id, final int ignoredValue) {
		super();
		this.titleFont = Resources.boldFont;
		this.subtitleFont = Resources.whiteFont;
		this.scrollOffset = 0;
		this.overflowing = false;
		this.marqueeOffset = 0;
		this.marqueeSpeed = -1;
		this.scrolling = false;
		this.hidden = false;
		this.started = false;
		this.id = id;
		this.title = title;
		this.subtitle = subtitle;
	}

	/**
	 * Row height is two subtitle lines plus four spacings, so an 8-pixel font with spacing 2 gives
	 * 24. overflowing is only ever set to true here.
	 */
	public final void update() {
		this.subtitleOffset = this.subtitleFont.getHeight() + (Resources.spacing << 1);
		this.y = (this.subtitleFont.getHeight() << 1) + (Resources.spacing << 2);
		this.textWidth = this.titleFont.stringWidth(this.title);
		if (this.textWidth > Display.width - Resources.margin.left - (this.icon == null ? 0 : this.icon.getWidth()) - (Resources.margin.right << 1)) {
			this.overflowing = true;
		}
	}

	/**
	 * Selected rows fill a highlight and draw the title shifted by marqueeOffset, while unselected
	 * rows draw it at rest. The separator at x + y is drawn in both cases.
	 */
	public final void render(final Painter painter, final boolean selected) {
		if (selected) {
			painter.setColor(8889147);
			painter.fillRect(0, this.x, Display.width, this.y);
			painter.setColor(0);
			if (this.icon != null) {
				painter.drawImage(this.icon, 0, this.x + (this.y - this.icon.getHeight()) / 2, 20);
				final int clipX = painter.getClipX();
				final int clipY = painter.getClipY();
				final int clipWidth = painter.getClipWidth();
				final int clipHeight = painter.getClipHeight();
				// The clip keeps the scrolling title off the icon; the saved clip is restored
				// before the subtitle is drawn.
				painter.clipRect(0 + this.icon.getWidth() + Resources.margin.right, this.x, Display.width, 45);
				this.titleFont
						.drawString(painter, this.title, this.marqueeOffset + this.icon.getWidth() + Resources.margin.right, this.x + Resources.margin.top, 0);
				painter.setClip(clipX, clipY, clipWidth, clipHeight);
				this.subtitleFont
						.drawString(painter, this.subtitle, 0 + this.icon.getWidth() + Resources.margin.right, this.x + Resources.margin.top + this.subtitleOffset - 5, 0);
			}
			else {
				this.titleFont.drawString(painter, this.title, this.marqueeOffset + Resources.margin.left, this.x + Resources.margin.top, 0);
				this.subtitleFont.drawString(painter, this.subtitle, Resources.margin.left, this.x + Resources.margin.top + this.subtitleOffset - 3, 0);
			}
		}
		else {
			painter.setColor(0);
			if (this.icon != null) {
				painter.drawImage(this.icon, 0, this.x + (this.y - this.icon.getHeight()) / 2, 20);
				this.titleFont.drawString(painter, this.title, 0 + this.icon.getWidth() + Resources.margin.right, this.x + Resources.margin.top, 0);
				this.subtitleFont
						.drawString(painter, this.subtitle, 0 + this.icon.getWidth() + Resources.margin.right, this.x + Resources.margin.top + this.subtitleOffset - 5, 0);
			}
			else {
				this.titleFont.drawString(painter, this.title, Resources.margin.left, this.x + Resources.margin.top, 0);
				this.subtitleFont.drawString(painter, this.subtitle, Resources.margin.left, this.x + Resources.margin.top + this.subtitleOffset - 3, 0);
			}
		}
		painter.setColor(16777215);
		painter.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
	}

	public final int getId() {
		return this.id;
	}

	// scrolls an overlong title back and forth after a pause
	public final void advanceMarquee(final int elapsed) {
		if (!this.overflowing) {
			return;
		}
		// While scrolling, each call moves the title 3 pixels in the current direction. Once its
		// right end comes inside the screen or its left end passes the left margin, the direction
		// flips and the row pauses. A paused row resumes after more than 500 units of elapsed
		// time, for example three calls of 200.
		if (this.scrolling) {
			this.marqueeOffset += this.marqueeSpeed * 3;
			if (this.marqueeOffset + this.textWidth + Resources.margin.left + (Resources.margin.right << 1) + (this.icon == null ? 0 : this.icon.getWidth()) < Display.width
					|| this.marqueeOffset > Resources.margin.left) {
				this.marqueeSpeed = -this.marqueeSpeed;
				this.scrolling = false;
				this.waitTicks = 0;
			}
		}
		else {
			this.waitTicks += elapsed;
			if (this.waitTicks > 500) {
				this.scrolling = true;
			}
		}
	}

	public final void reset() {
		this.scrolling = false;
		this.waitTicks = 0;
		this.started = false;
		this.marqueeOffset = 0;
		this.marqueeSpeed = -1;
	}
}
