/*
 * Grid cell that draws an icon, an optional highlight bar and a bold label centred over a 203 px
 * width. The cell origin is the base width/height plus layout offsets plus column and row times a
 * 205x23 pitch.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.Resources;

public final class IconLabel extends LinkedWidget {
    private Image icon;
    private String label;
    private int offsetX;
    private int offsetY;
    private int width2;
    private int height2;

    public IconLabel(Image icon, String label, int posX, int posY, int boxWidth, int boxHeight) {
        this.icon = icon;
        this.label = label;
        this.offsetX = 0;
        this.offsetY = 0;
        this.width2 = 205;
        this.height2 = 23;
    }

    public final void paint(Painter painter, boolean highlight) {
        // Example: column 1, row 2, with zero base and layout gives an origin of (205, 46).
        painter.drawImage(this.icon, this.width + this.getLayoutWidth() + this.x * this.width2 + this.offsetX * (this.x + 1), this.height + this.getLayoutHeight() + this.y * this.height2 + this.offsetY * (this.y + 1), 0);
        if (highlight) {
            // The bar is drawn after the icon, so it covers the icon. At 25 px high it overlaps
            // the next 23 px row by 2 px.
            painter.setColor(13696192);
            painter.fillRect(this.width + this.getLayoutWidth() + this.x * this.width2 + this.offsetX * (this.x + 1) + 1, this.height + this.getLayoutHeight() + this.y * this.height2 + this.offsetY * (this.y + 1), 203, 25);
        }
        // Centring uses (203 - labelWidth)/2. An 83 px label starts 60 px into the cell, 5 px
        // down.
        Resources.boldFont.drawString(painter, this.label, this.width + this.getLayoutWidth() + this.x * this.width2 + this.offsetX * (this.x + 1) + (203 - Resources.boldFont.stringWidth(this.label)) / 2, this.height + this.getLayoutHeight() + this.y * this.height2 + this.offsetY * (this.y + 1) + 5);
    }

}
