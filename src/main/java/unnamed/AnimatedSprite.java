/*
 * Animates a strip of frames and moves the sprite sideways toward targetX, with an optional badge
 * that cycles beside it. update runs a tick counter that wraps after 6. On even ticks it advances
 * the frame and steps x by 2. Each time the tick wraps while badgeOn is set, the badge cycles
 * through two images and null. paint draws a rounded shadow shape, the current frame shifted by
 * pointer and rowOffset, and then the badge. setFrames must run before paint is called on a
 * visible sprite, because paint indexes frames.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import core.Painter;
import screen.GameImages;

public final class AnimatedSprite {
    public Image[] frames;
    private int frameCount;
    private int frameIndex;
    private int tick;
    public String name;
    public String text;
    public int pending;
    public int rowOffset;
    public String note;
    public int pointer;
    private int frameWidth;
    private int frameHeight;
    public boolean badgeOn;
    public boolean running;
    public int targetX;
    public boolean visible;
    private Image badge;
    private int badgeTick;
    public int x;
    public int y;

    public AnimatedSprite() {
        this.tick = 0;
        this.note = "";
        this.pointer = 0;
        // 44x44 is the size used for the shadow and the badge placement until setFrames gets a
        // non-empty array. With count 0, the earlier size is kept.
        this.frameWidth = 44;
        this.frameHeight = 44;
        this.badgeTick = 0;
    }

    /**
     * frameCount comes from count, the number of images copied, so the frame index stays within
     * the array.
     */
    public final void setFrames(final Image[] images, final int count) {
        this.frameCount = count;
        this.frames = new Image[count];
        // images must hold at least count entries. The references go into a new array, so later
        // writes to the caller's array do not reach the sprite.
        for (int i = 0; i < count; ++i) {
            this.frames[i] = images[i];
        }
        if (count != 0) {
            this.frameWidth = this.frames[0].getWidth();
            this.frameHeight = this.frames[0].getHeight();
        }
    }

    public final void paint(final Painter painter) {
        if (this.visible) {
            painter.setColor(6560779);
            // Shadow starts 5 px left of the frame and 2 px above its bottom, is frameWidth-7 wide
            // and 8 high. Example: a 44x44 frame at (10,20) with zero offsets gives a 37x8 shape
            // at (5,62).
            painter.fillRoundRect(this.x + this.pointer - 5, this.y + this.rowOffset + this.frameHeight - 2, this.frameWidth - 7, 8, 360, 180);
            painter.drawImage(this.frames[this.frameIndex], this.x + this.pointer, this.y + this.rowOffset, 0);
            if (this.badgeOn && this.badge != null) {
                // Left edge is x+pointer+4-badgeWidth, so the badge's right edge sits 4 px right
                // of the frame's left edge, 17 px above the frame bottom.
                painter.drawImage(this.badge, this.x + this.pointer - 2 - this.badge.getWidth() + 6, this.y + this.rowOffset + this.frameHeight - 17, 0);
            }
        }
    }

    public final void update() {
        if (this.running) {
            // tick takes the values 0..6, so one full cycle is 7 update calls.
            if (this.tick < 6) {
                ++this.tick;
            } else {
                this.tick = 0;
                // badgeTick counts tick wraps. The 13th wrap clears badgeOn, and that same wrap
                // still advances the badge image one step through khoi1, khoi2, null.
                if (this.badgeOn) {
                    if (this.badgeTick < 12) {
                        ++this.badgeTick;
                    } else {
                        this.badgeTick = 0;
                        this.badgeOn = false;
                    }
                    if (this.badge == null) {
                        this.badge = GameImages.khoi1;
                    } else if (this.badge == GameImages.khoi1) {
                        this.badge = GameImages.khoi2;
                    } else {
                        this.badge = null;
                    }
                }
            }
            // Frames advance on ticks 0, 2, 4 and 6, which is 4 of every 7 updates, and wrap to 0
            // at frameCount.
            if (this.tick % 2 == 0) {
                ++this.frameIndex;
                if (this.frameIndex >= this.frameCount) {
                    this.frameIndex = 0;
                }
            }
            if (this.x != this.targetX) {
                if (this.x > this.targetX) {
                    // Moving left, x snaps to targetX once it is fewer than 2 px away. Otherwise
                    // it steps 2 on even ticks.
                    if (this.x - 2 < this.targetX) {
                        this.x = this.targetX;
                    } else if (this.tick % 2 == 0) {
                        this.x -= 2;
                    }
                }
                // Moving right, x steps 2 on even ticks. With an odd gap, x ends 1 past targetX,
                // and the leftward branch snaps it back on the next call.
                if (this.x < this.targetX) {
                    if (this.x + 1 > this.targetX) {
                        this.x = this.targetX;
                        return;
                    }
                    if (this.tick % 2 == 0) {
                        this.x += 2;
                    }
                }
            }
        }
    }

}
