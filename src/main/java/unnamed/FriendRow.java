/*
 * Draws one row of a list: a state-dependent tab image, a leading text, a name with a level icon
 * and nickname after it, a status line, a right-side action text and a white separator. The
 * inherited x is used as the row's vertical position and y as its height, which update sets to 35.
 * When hidden is set, only offlineText is drawn in place of the details.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class FriendRow extends SceneNode {
    private boolean hidden;
    private String nickname;
    private int unreadCount;
    private String name;
    public String text;
    public int state;
    public int count;
    public String offlineText;
    public String actionText;

    public FriendRow(boolean hidden, String nickname, String name) {
        this.hidden = false;
        this.nickname = "";
        this.unreadCount = 0;
        this.text = "";
        this.state = 0;
        // Default status line. text, state, count and actionText are public and filled in by the
        // caller.
        this.offlineText = "Đang offline";
        this.actionText = "";
        this.name = name;
        Resources.whiteFont.stringWidth(name);
        this.hidden = false;
        this.nickname = nickname;
        Resources.whiteFont.stringWidth(nickname);
        Resources.whiteFont.stringWidth(name);
    }

    public final void render(Painter painter, boolean selected) {
        if (selected) {
            // The highlight covers the full row band, from x down to x+y.
            painter.setColor(8889147);
            painter.fillRect(0, this.x, Display.width, this.y);
        }
        // Only states 0, 1 and 2 draw a tab. Any other value leaves that spot empty.
        if (this.state == 0) {
            painter.drawImage(GameImages.tab1, -5, this.x, 0);
        }
        if (this.state == 1) {
            painter.drawImage(GameImages.tab2, -5, this.x, 0);
        }
        if (this.state == 2) {
            painter.drawImage(GameImages.tab3, -5, this.x, 0);
        }
        if (!this.hidden) {
            Resources.boldFont.drawString(painter, this.text, 5, this.x, 0);
            Resources.boldFont.drawString(painter, this.name, 40, this.x, 0);
            Resources.whiteFont.drawString(painter, this.offlineText, 40, this.x + 18, 0);
            // Nickname x is 20 plus the widths of text and name plus the icon width. That puts it
            // 2 px right of the level icon, which starts at 18 plus the same two widths.
            Resources.whiteFont.drawString(painter, this.nickname, 20 + Resources.boldFont.stringWidth(this.text) + Resources.yellowFont.stringWidth(this.name) + GameImages.level.getWidth(), this.x, 0);
            painter.drawImage(GameImages.level, 18 + Resources.boldFont.stringWidth(this.text) + Resources.yellowFont.stringWidth(this.name), this.x + 3, 0);
            // Drawn at Display.width - 3 with anchor 24, in contrast to the 0 used for the other
            // texts.
            Resources.whiteFont.drawString(painter, this.actionText, Display.width - 3, this.x, 24);
        }
        else {
            Resources.boldFont.drawString(painter, this.offlineText, 2, this.x + 15, 0);
        }
        painter.setColor(16777215);
        // The separator runs along the row's bottom edge at x+y.
        painter.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
    }

    public final void update() {
        // Row height is fixed at 35 each time update runs.
        this.y = 35;
    }
}
