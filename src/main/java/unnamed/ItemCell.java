/*
 * Draws one inventory-style slot at a caller-given position and records that position, which
 * getDrawX and getDrawY then return. The item image and the texts come from state inherited from
 * ItemSlot.
 */
package unnamed;

import core.Painter;
import screen.GameImages;
import screen.Resources;

public final class ItemCell extends ItemSlot {

	private int drawX;

	private int drawY;

	public ItemCell(int id, int x, int y, int width, int height, SaveState state, int z) {
		super(id, 0, 0, 0, 0, state, 0);
	}

	public final void update() {
	}

	public final void render(Painter g, boolean isVisible) {
	}

	public final int getDrawX() {
		return drawX;
	}

	public final int getDrawY() {
		return drawY;
	}

	/**
	 * Stores x and y before drawing, so the getters report where the cell was last painted. The
	 * selection flag picks the background block. The item image is drawn next, with a loading
	 * image when none is set yet. The last step draws either a count ("x" plus countText) or
	 * extraText followed by a yellow "G", placed 10 pixels lower.
	 */
	public final void paintCell(Painter g, int x, int y, boolean isSelected) {
		this.drawX = x;
		this.drawY = y;
		if(isSelected) {
			g.drawImage(GameImages.blockSelected, x + 20, y + 17, 3);
		} else {
			g.drawImage(GameImages.block, x + 20, y + 17, 3);
		}

		if(this.image != null) {
			// A prepared scaled copy takes priority over the raw image when both exist.
			if(scaledImage != null) {
				g.drawImage(scaledImage, x + 20, y + 17, 3);
			} else {
				g.drawImage(this.image, x + 20, y + 17, 3);
			}
		} else {
			g.drawImage(GameImages.load, x + 20, y + 17, 3);
		}
		if(this.visible) {
			Resources.whiteFont.drawString(g, "x" + this.countText, x + 40, y + 35, 40);
			return;
		}
		Resources.whiteFont.drawString(g, "" + this.extraText, x + 33, y + 35 + 10, 40);
		Resources.yellowFont.drawString(g, "G", x + 40, y + 35 + 10, 40);
	}
}
