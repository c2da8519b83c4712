package unnamed;

import javax.microedition.lcdui.Image;

final class SlotInfo
{
    Image icon;
    int yPos;
    
    SlotInfo(final CardPanel cardPanel) {
        // Sits 40 pixels above the bottom edge of the screen.
        this.yPos = Display.height - 40;
    }
}
