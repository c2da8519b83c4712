/*
 * Builds one card cell of a grid. The constructor loads a block background and a loading image,
 * then either fits the series image to about 38x34 or asks GameActions to load it. paint works out
 * the cell centre from column, row and gaps, draws the background unless told not to, then draws
 * the card or loading image clipped to the cell.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;

public final class CardTile extends LinkedWidget {

	public int column;
	
	public int row;
	
	public int gapX;
	
	public int gapY;

	private Image blockImage;
	
	private Image cardImage;
	
	private Image loadingImage;	// load.png
	
	private int y2b;
	
	private int y2;

	public CardTile(final int seriesIndex, final int gap_x, final int gap_y) {
		super();
		this.gapX = gap_x;
		this.gapY = gap_y;
		try {
			this.blockImage = Image.createImage("/card/block.png");
			Image.createImage("/card/block_sl.png");
			this.loadingImage = Image.createImage("/card/load.png");
			// Provisional vertical position; paint recomputes it on every call.
			this.y2 = Display.height - 235;
			if (GameImages.loadImage(seriesIndex) == null) {
				// cardImage stays null on this path, so paint shows the loading image instead.
				GameActions.loadCard(seriesIndex, 100, 100);
			} else {
				Image image = GameImages.loadImage(seriesIndex);
				// Wider images are scaled to 38 pixels wide, keeping their proportions.
				if (image.getWidth() > 38) {
					final int w0 = 38;
					// Example: 76x50 gives h0 = 50*38/76 = 25, so the image becomes 38x25.
					final int h0 = image.getHeight() * w0 / image.getWidth();
					image = GameImages.resizeImage(image, w0, h0);
				}
				// A second pass scales images taller than 34 pixels.
				if (image.getHeight() > 34) {
					final int h0 = 38;
					// Example: 38x76 gives w0 = 38*38/76 = 19, so 19x38; the 34-pixel clip in
					// paint trims the rest.
					final int w0 = image.getWidth() * h0 / image.getHeight();
					image = GameImages.resizeImage(image, w0, h0);
				}
				cardImage = image;
			}
		} catch (final IOException err) {
			err.printStackTrace();
		}
	}

	public final void paint(final Painter painter, final boolean arg) {
		this.y2b = this.width + getLayoutWidth() + (this.x * this.column) + (this.gapX * (this.x + 1));
		this.y2 = this.height + getLayoutHeight() + (this.y * this.row) + (this.gapY * (this.y + 1));
		if (!arg) painter.drawImage(this.blockImage, this.y2b, this.y2, 3);
		
		painter.clipRect(this.y2b - 19, this.y2 - 17, 38, 34);
		if (this.cardImage != null) painter.drawImage(this.cardImage, this.y2b, this.y2, 3);
		else painter.drawImage(this.loadingImage, this.y2b, this.y2, 3);
		painter.setClip(0,0, Display.width, Display.height);
	}

}
