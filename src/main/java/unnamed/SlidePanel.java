/*
 * Slides a panel in from the left edge and, in phase 2, out to the right, by a twelfth of the
 * screen width per tick. The static visible flag is shared by every panel and gates all drawing;
 * subclasses draw through paintContent and can override the key and tick hooks.
 */
package unnamed;

import core.Painter;
import screen.GameImages;

public class SlidePanel
{
    private boolean showBackground = true;
    public int xPos;
    public int yPos;
    public static boolean visible;
    public int phase;
    
    /**
     * Starts a full screen width off to the left, in phase 0.
     */
    public SlidePanel() {
        this.xPos = -Display.width;
        this.yPos = 57;
        this.phase = 0;
    }
    
    public final void hideBackground(final boolean b) {
        this.showBackground = false;
    }
    
    public boolean isKeyAccepted(final int n) {
        return true;
    }
    
    public final void paint(final Painter painter) {
        if (SlidePanel.visible) {
            if (this.showBackground) {
                // Draws the background image once per pixel column across the screen width,
                // shifted by xPos.
                for (int i = 0; i < Display.width; ++i) {
                    painter.drawImage(GameImages.gameLayerBg, this.xPos + i, this.yPos, 0);
                }
            }
            painter.setClip(0, 0, Display.width, Display.height);
            this.paintContent(painter);
        }
        painter.setClip(0, 0, Display.width, Display.height);
    }
    
    public void paintContent(final Painter painter) {
    }
    
    public void tick(final int n) {
        this.slide();
    }
    
    /**
     * With a 240-pixel screen the step is 20: xPos goes -240, -220 and so on down to -20, snaps to
     * 0, and the next call sets phase 1. Phase 2 steps right until xPos reaches the width.
     */
    public void slide() {
        if (this.phase == 0) {
            if (this.xPos < -Display.width / 12) {
                this.xPos += Display.width / 12;
            }
            else if (this.xPos < 0) {
                this.xPos = 0;
            }
            else {
                this.phase = 1;
            }
        }
        if (this.phase == 2) {
            if (this.xPos < Display.width) {
                this.xPos += Display.width / 12;
            }
            else {
                this.phase = 1;
            }
        }
    }
    
    public String toString() {
        return this.getClass().getName();
    }
}
