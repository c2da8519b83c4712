package unnamed;

import core.Painter;
import screen.Resources;

/**
 * One room of the stadium room list: the room name and its players out of the limit. The position
 * and box arguments are ignored; cells are 205x23 with no gaps, as in IconLabel.
 */
public final class RoomListItem extends LinkedWidget {
    private String name;
    private int id;
    private int count;
    private int limit;
    private int width2;
    private int height2;

    /**
     * posX, posY, boxWidth and boxHeight are ignored, so every cell is 205x23.
     */
    public RoomListItem(String name, int posX, int posY, int boxWidth, int boxHeight, int id) {
        this.name = name;
        this.id = id;
        this.width2 = 205;
        this.height2 = 23;
    }

    /**
     * Until this is called both are 0 and the cell shows "0/0".
     */
    public final void setCounts(int count, int limit) {
        this.count = count;
        this.limit = limit;
    }

    public final String getName() {
        return this.name;
    }

    public final int getId() {
        return this.id;
    }

    public final void paint(Painter painter, boolean highlight) {
        // Each column step shifts the cell by 205 px. For example, x = 2 adds 410 to the two
        // offsets.
        int drawX = this.width + this.getLayoutWidth() + this.x * this.width2;
        int drawY = this.height + this.getLayoutHeight() + this.y * this.height2;
        if (highlight) {
            painter.setColor(13696192);
            // The bar is inset one pixel on each side, so it is 203 px wide.
            painter.fillRect(drawX + 1, drawY, this.width2 - 2, this.height2);
        }
        Resources.boldFont.drawString(painter, this.name, drawX + 5, drawY + 5);
        String counts = new StringBuffer().append(this.count).append("/").append(this.limit).toString();
        // The count is right-aligned 5 px inside the cell's right edge. For example, a text 30 px
        // wide starts at drawX + 170.
        Resources.whiteFont.drawString(painter, counts, drawX + this.width2 - 5 - Resources.whiteFont.stringWidth(counts), drawY + 5);
    }
}
