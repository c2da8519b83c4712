/*
 * Shows one level's thumbnail, capped at 40 pixels wide and clipped to a 38x34 box around its
 * centre point. When asked to refresh, it also draws a "Level N" title, a subtitle and two gold
 * arrows that sway in and out by a couple of pixels each frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;
import screen.Resources;

public final class LevelCard extends core.SceneNode {

	public Image image;
	
	private int centerX;
	
	private int centerY;
	
	public int level;
	
	private int bounceOffset;
	
	private int bounceStep;
	
	private String levelTitle;
	
	private String subtitle;
	
	public LevelCard(Image image, final int locationX, final int paramY, final int number, final String info, final int level) {
		super();
		this.bounceOffset = 0;
		this.bounceStep = 1;
		this.levelTitle = "";
		this.subtitle = "";
		
		if (image != null && image.getWidth() > 40) {
			// Example: an 80x60 image gives ratio 2.0 and is scaled to 40x30.
			final float ratio = (float) image.getWidth() / 40.0f;
			image = GameImages.resizeImage(image, 40, (int) ((float)image.getHeight() / ratio));
		} 
		this.levelTitle = new StringBuffer("Level ").append(number).toString();
		this.subtitle = info;
		this.image = image;
		this.centerX = locationX;
		this.centerY = paramY;
		this.level = level;
	}

	public final void update() {
	}
	
	public final void render(final Painter g, final boolean refresh) {
		if (refresh) {
			Resources.yellowFont.drawString(g, levelTitle, Display.width / 2, Display.height - 200, 3);
			Resources.yellowFont.drawString(g, subtitle, Display.width / 2, Display.height - 185, 3);

			// bounceOffset runs 1, 2, 1, 0, -1, -2, -1, 0 and repeats, reversing at plus and minus
			// 2; the arrows move apart as it grows.
			this.bounceOffset += this.bounceStep;
			if (this.bounceOffset == 2) this.bounceStep = -1;
			if (this.bounceOffset == -2) this.bounceStep = 1;

			g.drawImage(GameImages.arrowGoldDown, this.centerX - 23 - (GameImages.arrowGoldDown.getWidth() / 2) - this.bounceOffset, this.centerY, 3);
			// The right arrow's position is computed from the down arrow's width.
			g.drawImage(GameImages.arrowGoldUp, this.centerX + 23	+ (GameImages.arrowGoldDown.getWidth() / 2) + this.bounceOffset, this.centerY, 3);
		}

		g.clipRect(this.centerX - 19, this.centerY - 17, 38, 34);
		if (this.image != null) g.drawImage(this.image, this.centerX, this.centerY, 3);
		g.setClip(0, 0, Display.width, Display.height);
	}
	
}
