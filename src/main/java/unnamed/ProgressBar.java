/*
 * Titled row with a 60x6 meter near the right edge. The meter's fill width and colour follow the
 * ratio given to setProgress.
 */
package unnamed;

import core.Painter;
import core.SceneNode;
import screen.Resources;

public final class ProgressBar extends SceneNode {

    public ProgressBar(String title) {
        this.title = title;
    }
    public final void update() {
        this.y = 20;
    }

    /**
     * total must be non-zero, because both percent here and the fill width in render divide by it.
     * render also depends on this method having run first. Integer division rounds down: 45 of 60
     * gives 75 percent, which is level 2.
     */
    public final void setProgress(int current, int total) {
        this.percent = current * 100 / total;
        this.progress=current;
        this.maxProgress=total;
        // Below 30 percent is level 1, 30 to 79 is level 2, and 80 and above is level 3; the three
        // tests cover every percent.
        if (percent < 30) {
            level = 1;
        }
        if (percent < 80 && percent >= 30) {
            level = 2;
        }
        if (percent >= 80) {
            level = 3;
        }
    }

    public final void render(Painter g, boolean selected) {
        if (selected) {
            g.setColor(0xDDFFCC);
        } else {
            g.setColor(0xFFFFCC);
        }
        g.fillRect(0, this.x, Display.width, 21);
        Resources.boldFont.drawString(g, title, 3, this.x + 3);
        g.setColor(0x797676);
        g.fillRect(Display.width - 70, this.x + 7, 60, 6);
        switch (level) {
            case 1:
                barColor = 0x9BE281;
                break;
            case 2:
                barColor = 0xFF843D;
                break;
            case 3:
                barColor = 0xFF0000;
                break;
        }
        g.setColor(barColor);
        // The fill scales progress to the 60-pixel track; for example, 45 of 60 draws 45 pixels
        // over the grey track.
        g.fillRect(Display.width - 70, this.x + 7, 60 * progress / maxProgress, 6);
    }
    private String title;
    public Key owner;
    private int level;
    private int barColor;
    private int progress;
    private int maxProgress;
    private int percent=0;
}
