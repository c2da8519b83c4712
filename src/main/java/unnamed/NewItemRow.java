/*
 * List row for a Key. It shows the key's suffix, a bracketed tag, and a right-side label with a
 * level icon to its left. When isNew is set, it shows only a fixed prompt. Text widths are
 * measured once in the constructor. update fixes the row height at 30.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.GameImages;
import screen.Resources;

public final class NewItemRow extends SceneNode {
    public Key item;
    private String label;
    private String tag;
    private int tagWidth;
    private int labelWidth;
    public boolean isNew;
    
    public NewItemRow(final Key item, final boolean isNew, final String label, final String tag) {
        this.isNew = false;
        this.label = "";
        this.tag = "";
        this.tagWidth = 0;
        this.labelWidth = 0;
        this.item = item;
        // tagWidth holds the width of the item's suffix, not of the tag. render uses it to start
        // "(tag)" 2 px after the suffix.
        this.tagWidth = Resources.whiteFont.stringWidth(item.getSuffix());
        this.isNew = isNew;
        this.label = label;
        // labelWidth places the level icon at Display.width-10-labelWidth, just left of the label.
        this.labelWidth = Resources.whiteFont.stringWidth(label);
        this.tag = tag;
    }
    
    public final void render(final Painter painter, final boolean selected) {
        if (selected) {
            this.drawFrame(painter, this.y);
        }
        // A row flagged new skips every item field and shows only the prompt text.
        if (!this.isNew) {
            Resources.boldFont.drawString(painter, this.item.getSuffix(), 5, this.x + 7, 0);
            Resources.whiteFont.drawString(painter, new StringBuffer("(").append(this.tag).append(")").toString(), 5 + this.tagWidth + 2, this.x + 7, 0);
            Resources.whiteFont.drawString(painter, this.label, Display.width - 8, this.x + 7, 24);
            painter.drawImage(GameImages.level, Display.width - 10 - this.labelWidth, this.x + 10, 24);
        }
        else {
            Resources.boldFont.drawString(painter, ">> L\u00e0m m\u1edbi", Display.width - 10, this.x + 7, 24);
        }
        painter.setColor(16777215);
        painter.drawLine(0, this.x + this.y, Display.width, this.x + this.y);
    }
    
    public final void update() {
        this.y = 30;
    }
}
