/*
 * Grid cell on a 70x15 pitch that shows a name, shortened if long, centred over a fill whose
 * colour depends on selection.
 */
package unnamed;

import core.Painter;
import screen.Resources;

public final class NameLabel extends LinkedWidget {
    public String name;
    public int id;
    private String shortName;
    private int drawX;
    private int drawY;
    private int offsetX;
    private int offsetY;
    private int width4;
    private int height4;
    
    public NameLabel(final int posX, final int posY, final int boxWidth, final int boxHeight, final int index, final String name) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.width4 = 70;
        this.height4 = 15;
        this.id = index;
        this.name = name;
        // Names longer than 10 characters keep their first 10 plus "..". A 13-character name shows
        // as 12 characters. A null name throws here.
        this.shortName = ((name.length() <= 10) ? name : new StringBuffer(String.valueOf(name.substring(0, 10))).append("..").toString());
    }
    
    public final void paint(final Painter painter, final boolean selected) {
        this.drawX = this.width + this.getLayoutWidth() + this.x * this.width4 + this.offsetX * (this.x + 1);
        this.drawY = this.height + this.getLayoutHeight() + this.y * this.height4 + this.offsetY * (this.y + 1);
        if (selected) {
            painter.setColor(10803777);
        }
        else {
            painter.setColor(0);
        }
        // A 68 px fill starting at drawX+1 leaves a 1 px gap on each side of the 70 px pitch.
        painter.fillRect(this.drawX + 1, this.drawY, 68, 15);
        // Centred over the 70 px pitch. A 40 px wide name starts 15 px in.
        Resources.whiteFont.drawString(painter, this.shortName, this.drawX + (this.width4 - Resources.whiteFont.stringWidth(this.shortName)) / 2, this.drawY);
    }
}
