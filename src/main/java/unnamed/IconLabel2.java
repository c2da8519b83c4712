/*
 * Row node that draws an optional icon and a text label, with a frame around the row when
 * selected. update sets y to 24, and render passes that value to drawFrame.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import javax.microedition.lcdui.Image;
import screen.Resources;

public final class IconLabel2 extends SceneNode {
    public Link extra;
    public Key listener;
    private String label = "";
    public int offset = 0;
    public Image icon;

    public IconLabel2(String label, Key listener) {
        this.label = label;
        if (listener != null) {
            this.listener = listener;
        }
    }

    public final void update() {
        this.y = 24;
    }

    public final void render(Painter g, boolean selected) {
        if (selected) {
            this.drawFrame(g, this.y);
        }
        // With an icon the label moves right to x 20 to leave room for it; without an icon the
        // label starts at 5.
        if (this.icon != null) {
            g.drawImage(this.icon, 8, this.x + 12, 3);
            if (this.label != null) {
                Resources.whiteFont.drawString(g, this.label, 20, this.x + 6);
            }
        } else if (this.label != null) {
            Resources.whiteFont.drawString(g, this.label, 5, this.x + 6);
        }
    }
}
