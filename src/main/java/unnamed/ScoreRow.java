/*
 * Draws one row of a score table: a level image at the left, the level name, and five numbers in
 * columns measured from the right edge, all placed relative to the row's y.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class ScoreRow extends SceneNode {

	private Image image;
	
	/**
	 * Level name.
	 */
	private String levelName;
	
	private String first;
	
	private String second;
	
	private String third;
	
	private String fourth;
	
	private String fifth;
	
	public ScoreRow(final String levelName, final Image scoreImage, final int first, final int second, final int third, final int fourth, final int fifth) {
		super();
		this.levelName = levelName;
		this.image = scoreImage;
		// The five numbers are turned into strings once here, so render only draws them.
		this.first = new StringBuffer().append(first).toString();
		this.second = new StringBuffer().append(second).toString();
		this.third = new StringBuffer().append(third).toString();
		this.fourth = new StringBuffer().append(fourth).toString();
		this.fifth = new StringBuffer().append(fifth).toString();
	}
	
	public final void update() {
		this.weight = 26;
	}
	
	public final void render(final Painter painter, final boolean focused) {
		// Columns run from the right edge inwards: fifth at width-10, then width-50, width-80,
		// width-110, and first at width-140.
		Resources.whiteFont.drawString(painter, this.fifth, Display.width - 10, this.y + 5, 24);
		Resources.whiteFont.drawString(painter, this.fourth, Display.width - 50, this.y + 5, 24);
		Resources.whiteFont.drawString(painter, this.third, Display.width - 80, this.y + 5, 24);
		Resources.whiteFont.drawString(painter, this.second, Display.width - 110, this.y + 5, 24);
		Resources.whiteFont.drawString(painter, this.first, Display.width - 140, this.y + 5, 24);
		// A null level name is appended as the text "null".
		Resources.whiteFont.drawString(painter, new StringBuffer().append(this.levelName).toString(), 85, this.y + 5, 24);

		// The image is clipped to a 25-pixel band starting at y, then the full-screen clip is
		// restored.
		painter.setClip(0, this.y, Display.width, 25);
		if (this.image != null) painter.drawImage(this.image, 20, this.y + (this.image.getHeight() / 2) - 3, 3);
		painter.setClip(0,0, Display.width, Display.height);
	}
	
}
