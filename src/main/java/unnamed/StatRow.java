/*
 * Grid row of 220x25 on a pitch with a 1 px gap per row, showing one Room. It draws a background
 * whose colour follows highlighted, a clipped icon, a title, one result icon and score per slot,
 * and a final room value on the right. Slots are read once at construction. getResults is called
 * again for every slot on each paint.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;
import screen.Resources;

public final class StatRow extends LinkedWidget {
    public String title;
    private Room data;
    private Image icon;
    private QuizAnswer[] slots;
    private int drawX;
    private int drawY;
    private int gapX;
    private int gapY;
    private int slotWidth;
    private int rowHeight;
    public boolean highlighted;

    
    public StatRow(final Room data, final Image icon, final int posX, final int posY, final int boxWidth, final int boxHeight) {
        this.title = "";
        this.slots = null;
        this.drawX = 0;
        this.drawY = 0;
        this.icon = icon;
        this.slotWidth = 220;
        this.rowHeight = 25;
        this.gapX = 0;
        this.gapY = 1;
        this.data = data;
        // With no Room, slots stays null and paint draws only the background, icon and title.
        if (this.data != null) {
            this.slots = this.data.getSlots();
        }
    }
    
    public final void paint(final Painter painter, final boolean selected) {
        painter.setColor(11987085);
        if (this.highlighted) {
            painter.setColor(4506192);
        }
        this.drawX = this.width + this.getLayoutWidth() + this.x * this.slotWidth + this.gapX * (this.x + 1);
        // With gapY 1, row r sits at base + r*25 + (r+1). Row 2 is 53 px below the base.
        this.drawY = this.height + this.getLayoutHeight() + this.y * this.rowHeight + this.gapY * (this.y + 1);
        painter.fillRect(this.drawX, this.drawY, 220, 25);
        // The clip keeps the icon inside this row's 25 px band. Resetting it to the full display
        // afterwards stops the title and slots from being cut.
        painter.setClip(0, this.drawY, Display.width, 25);
        if (this.icon != null) {
            painter.drawImage(this.icon, this.drawX + 9, this.drawY + 20, 3);
        }
        painter.setClip(0, 0, Display.width, Display.height);
        Resources.boldFont.drawString(painter, this.title, this.drawX + 25, this.drawY + 6);
        if (this.slots != null) {
            for (int i = 0; i < this.slots.length; ++i) {
                // getResults() must have at least as many entries as slots. A value of 1 shows the
                // correct icon. Slot i sits at drawX+75+22i, so the third slot is at +119.
                if (this.data.getResults()[i] == 1) {
                    painter.drawImage(GameImages.correctIcon, this.drawX + 75 + i * 22, this.drawY - 2, 0);
                }
                else {
                    painter.drawImage(GameImages.wrongIcon, this.drawX + 75 + i * 22, this.drawY - 2, 0);
                }
                // A null slot draws the fixed text "7.0". Other slots draw their score.
                if (this.slots == null || this.slots[i] == null) {
                    Resources.boldFont.drawString(painter, "7.0", this.drawX + 75 + i * 22, this.drawY + 13);
                }
                else {
                    Resources.boldFont.drawString(painter, new StringBuffer(String.valueOf(this.slots[i].getScore())).toString(), this.drawX + 75 + i * 22, this.drawY + 13);
                }
            }
            // getValue(4) is drawn near the right end of the row, at drawX+213.
            Resources.boldFont.drawString(painter, new StringBuffer(String.valueOf(this.data.getValue(4))).toString(), this.drawX + 213, this.drawY + 5, 24);
        }
    }

}
