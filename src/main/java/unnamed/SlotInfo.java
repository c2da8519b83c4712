/*
 * Holds an image and a y, 40 pixels above the screen bottom.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class SlotInfo
{
    Image image;
    int y;
    
    SlotInfo(final CardPanel cardPanel) {
        this.y = Display.height - 40;
    }
}
