/*
 * Shows either an image centered across the display or bold text wrapped once, at construction, to
 * the display width. useImage picks the mode in both update, which sets the height (y) to the
 * image height or one font line, and render.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class TextNode extends SceneNode {

	private Image image;
	private boolean useImage;
	private Vector lines;

	public TextNode(final boolean useImage, final String text, final Image image) {
		super();
		this.useImage = false;
		this.useImage = useImage;
		if (useImage) {
			this.image = image;
		}
		this.lines = Resources.boldFont.wrap(text, Display.width);
	}

	public final void update() {
		if (this.useImage) {
			this.y = this.image.getHeight();
		}
		else {
			this.y = Resources.boldFont.getHeight();
		}
	}

	public final void render(final Painter painter, final boolean selected) {
		if (this.useImage) {
			painter.drawImage(this.image, Display.width / 2, this.x + this.y / 2, 3);
		}
		else {
			Resources.boldFont.drawLines(painter, this.lines, 3, this.x, 17);
		}
	}
}
