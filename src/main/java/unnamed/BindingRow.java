/*
 * Draws one list row for a Binding: its image as the background, then a numbered prefix built from
 * the binding's state, then the key's suffix as the name, with a white outline when selected. Here
 * x is used as the row's vertical position.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class BindingRow extends SceneNode {
	private String prefix;
	public String name;
	private Image image;
	public Binding binding;
	private int left;
	private int prefixWidth;

	public BindingRow(final Image image, final Binding binding, final int left) {
		this.left = 0;
		this.image = image;
		this.binding = binding;
		this.left = left;
		this.prefix = new StringBuffer(String.valueOf(binding.state)).append(".").toString();
		this.name = binding.key.getSuffix();
		// Names over 12 characters keep their first 11 and gain "..", so a 15-character name is
		// shown as 13.
		if (this.name.length() > 12) {
			this.name = new StringBuffer(String.valueOf(this.name.substring(0, 11))).append("..").toString();
		}
		this.prefixWidth = Resources.titleFont.stringWidth(this.prefix);
	}

	public final void update() {
	}

	public final void setY(final int y) {
		this.y = y;
	}

	public final void render(final Painter painter, final boolean selected) {
		painter.drawImage(this.image, this.left, this.x, 0);
		Resources.titleFont.drawString(painter, this.prefix, this.left + 2, this.x + 1);
		Resources.titleFont.drawString(painter, this.name, this.left + this.prefixWidth + 5, this.x + 1, 0);
		if (selected) {
			painter.setColor(16777215);
			painter.drawRect(this.left, this.x, this.image.getWidth() - 1, this.image.getHeight() - 1);
		}
	}
}
