/*
 * List row showing an icon, a title built as name plus "(Level n)", a right-side subtitle and a
 * white separator. update fixes the row height at 30.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class LevelRow extends SceneNode {
    public String title;
    private Image icon;
    public int rank;
    public int level;
    public String subtitle;
    public String extra;
    
    public LevelRow(final Image icon, final int level, final int rank, final String title, final int position) {
        this.rank = 0;
        this.level = 0;
        this.subtitle = "";
        // The two numbers are swapped: the level argument goes to rank, and the rank argument goes
        // to level and into the title. Example: (icon, 3, 7, "Team", 0) gives level 7, rank 3 and
        // the title "Team(Level 7)".
        this.level = rank;
        this.rank = level;
        this.title = new StringBuffer(String.valueOf(title)).append("(Level ").append(rank).append(")").toString();
        this.icon = icon;
    }
    
    public final void render(final Painter painter, final boolean selected) {
        if (selected) {
            // The inherited drawFrame marks the selected row, using the row height.
            this.drawFrame(painter, this.y);
        }
        // Without an icon, only the separator is drawn.
        if (this.icon != null) {
            painter.drawImage(this.icon, 15, this.x + 17, 3);
            Resources.boldFont.drawString(painter, this.title, 30, this.x + 10);
            Resources.whiteFont.drawString(painter, this.subtitle, Display.width, this.x + 10, 24);
        }
        painter.setColor(16777215);
        painter.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
    }
    
    public final void update() {
        this.y = 30;
    }
}
