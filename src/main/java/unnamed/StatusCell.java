/*
 * A grid cell centred at (cellX, cellY) over a block background, selected or plain by focus. type
 * -1 shows a fixed text label, 0 shows countText above a gold icon, 2 shows priceText above a
 * diamond, and 3 shows the image or the load placeholder. Any other type, such as 1, shows only
 * the block.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class StatusCell extends SceneNode {

    public int type;
    public int cellX;
    public int cellY;
    public Image image;
    public String countText;
    public String priceText;
    public int index;

    public StatusCell(int type) {
        this.type = 0;
        cellX = 0;
        cellY = 0;
        countText = "0";
        priceText = "0";
        index = 0;
        this.type = type;
    }

    public final void update() {
    }

    public final void render(Painter surface, boolean focused) {
        if (focused)
            surface.drawImage(GameImages.blockSelected, cellX, cellY, 3);
        else
            surface.drawImage(GameImages.block, cellX, cellY, 3);
        if (type == -1)
            Resources.whiteFont.drawString(surface, "Xịt", cellX, cellY, 3);
        if (type == 0) {
            Resources.whiteFont.drawString(surface, countText, cellX, cellY - 7, 3);
            surface.drawImage(GameImages.gold, cellX, cellY + 7, 3);
        }
        if (type == 2) {
            Resources.whiteFont.drawString(surface, priceText, cellX, cellY - 5, 3);
            surface.drawImage(GameImages.diamond, cellX, cellY + 5, 3);
        }
        if (type == 3)
            if (image != null)
                surface.drawImage(image, cellX, cellY, 3);
            else
                surface.drawImage(GameImages.load, cellX, cellY, 3);
    }
}
