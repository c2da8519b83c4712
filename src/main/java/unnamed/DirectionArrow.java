/*
 * Draws one arrow image in one of four lanes, chosen by a direction character, and raises it by an
 * offset the caller sets each frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;

public final class DirectionArrow {
	
	public float scale;
	
	public char direction;
	
	private int offset;
	
	private Image image;
	
	public boolean visible;
	
	public DirectionArrow(final char dir, final Image img, final float scaleTo) {
		super();
		this.scale = 0.0f;
		this.direction = 0;
		this.visible = false;
		this.offset = 0;
		this.direction = dir;
		this.image = img;
		this.scale = scaleTo;
		
	}
	
	public final void render(final Painter painter) {
		// Lanes for '4', '6', '2' and '8' sit 60 pixels apart from x = 30, shifted to centre a
		// 240-pixel strip. Other characters draw nothing, and an offset of 200 or more hides the
		// arrow.
		if (this.offset < 200) {
			if (this.direction == '4') painter.drawImage(this.image, 30 + ((Display.width - 240) / 2), 263 - this.offset, 3);
			if (this.direction == '6') painter.drawImage(this.image, 30 + 60 + ((Display.width - 240) / 2), 263 - this.offset, 3);
			if (this.direction == '2') painter.drawImage(this.image, 30 + 60 * 2 + ((Display.width - 240) / 2), 263 - this.offset, 3);
			if (this.direction == '8') painter.drawImage(this.image, 30 + 60 * 3 + ((Display.width - 240) / 2), 263 - this.offset, 3);
		}
	}
	
	public final void setOffset(final int o) { this.offset = o; }
		
}
