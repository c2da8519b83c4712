/*
 * One row of an entry list. The inherited x serves as the row's top coordinate and y as its
 * height, which update sets to 20 when compact and 35 otherwise. Full rows draw a status tab, an
 * online or offline marker, the subtitle, the entry suffix, statusText, the heading after a level
 * icon and right-aligned rightText. Compact rows draw only statusText. Both end with a white
 * separator at the row's bottom and optional rank and type cards.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class ListRow extends SceneNode {
    public Key entry;
    private boolean hidden;
    private String heading;
    /**
     * Chooses between the two online and offline marker image sets: 0 uses the variant images.
     */
    private int mode;
    public String subtitle;
    /**
     * 0, 1 and 2 pick tab1, tab2 or tab3; other values draw no tab.
     */
    public int status;
    public int iconIndex;
    public int statusIndex;
    /**
     * 1 draws the online marker, any other value the offline one.
     */
    public int highlight;
    public String statusText;
    public String rightText;
    public boolean compact;

    public ListRow(Key entry, boolean compact, String heading, int mode) {
        super();
        this.hidden = false;
        this.heading = "";
        this.mode = 0;
        this.subtitle = "";
        this.status = 0;
        this.iconIndex = -1;
        this.statusIndex = -1;
        this.highlight = 0;
        this.statusText = "Đang offline";
        this.rightText = "";
        this.entry = entry;
        Resources.whiteFont.stringWidth(entry.getSuffix());
        this.hidden = false;
        this.heading = heading;
        Resources.whiteFont.stringWidth(heading);
        this.mode = mode;
        Resources.whiteFont.stringWidth(entry.getSuffix());
    }

    /**
     * The focus fill spans the full width from the top coordinate x for the row height y.
     */
    public final void render(Painter surface, boolean focused) {
        if (focused) {
            surface.setColor(8889147);
            surface.fillRect(0, this.x, Display.width, this.y);
        }
        if (!this.compact) {
            if (this.status == 0) {
                surface.drawImage(GameImages.tab1, -5, this.x, 0);
            }
            if (this.status == 1) {
                surface.drawImage(GameImages.tab2, -5, this.x, 0);
            }
            if (this.status == 2) {
                surface.drawImage(GameImages.tab3, -5, this.x, 0);
            }
        }
        if (!this.hidden) {
            if (!this.compact) {
                if (this.highlight == 1) {
                    if (this.mode == 0) {
                        surface.drawImage(GameImages.online2, 15, this.x + 16, 0);
                    } else {
                        surface.drawImage(GameImages.online, 15, this.x + 16, 0);
                    }
                } else if (this.mode == 0) {
                    surface.drawImage(GameImages.offline2, 15, this.x + 16, 0);
                } else {
                    surface.drawImage(GameImages.offline, 15, this.x + 16, 0);
                }
            }
            Resources.boldFont.drawString(surface, this.subtitle, 5, this.x, 0);
            Resources.boldFont.drawString(surface, this.entry.getSuffix(), 40, this.x, 0);
            Resources.whiteFont.drawString(surface, this.statusText, 40, this.x + 18, 0);
            // The heading starts 2 px past the level icon, and both are placed after the measured
            // widths of subtitle and entry suffix.
            Resources.whiteFont.drawString(surface, this.heading, 20 + Resources.boldFont.stringWidth(this.subtitle) + Resources.yellowFont.stringWidth(this.entry.getSuffix()) + GameImages.level.getWidth(), this.x, 0);
            surface.drawImage(GameImages.level, 18 + Resources.boldFont.stringWidth(this.subtitle) + Resources.yellowFont.stringWidth(this.entry.getSuffix()), this.x + 3, 0);
            Resources.whiteFont.drawString(surface, this.rightText, Display.width - 3, this.x, 24);
        } else {
            Resources.boldFont.drawString(surface, this.statusText, 2, this.x + 15, 0);
        }
        // 16777215 is 0xFFFFFF, white, used for the separator at x + y.
        surface.setColor(16777215);
        surface.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
        // Cards are drawn only while statusIndex is 0..3 and iconIndex is 0..4, which keeps both
        // array lookups in range; the type card sits 2 px below the rank card at the same x.
        if (this.statusIndex >= 0 && this.statusIndex <= 3 && this.iconIndex >= 0 && this.iconIndex <= 4) {
            surface.drawImage(GameImages.eloCards[this.statusIndex], Display.width - 54, this.x + 11, 3);
            surface.drawImage(GameImages.enumCards[this.iconIndex], Display.width - 54, this.x + 13, 3);
        }
    }

    public final void update() {
        if (this.compact) {
            this.y = 20;
        } else {
            this.y = 35;
        }
    }
}
