/*
 * Drops an image from y 70 by a random 1 or 2 px per advance call. On reaching limit it restarts
 * at y 70 with a new random x inside the range and a random pick of imageA or imageB.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Image;

public final class BlinkingSprite {
    private int startX;
    private int startY;
    private int range;
    private int frame;
    private int limit;
    private Random random;
    public int x;
    public int y;
    private int step;
    public Image image;
    private Image imageA;
    private Image imageB;

    public BlinkingSprite(int startX, int baseY, int limit, int range, Image imageA, Image imageB, Random random) {
        this.y = 70;
        this.startX = startX;
        this.startY = 70;
        this.limit = limit;
        this.range = range;
        this.imageA = imageA;
        this.imageB = imageB;
        this.random = random;
        this.randomize();
    }

    private void randomize() {
        // x lands between startX+3 and startX+range-3. For example, range 20 gives nextInt(15), so
        // offsets 3..17. range must exceed 5, or nextInt throws IllegalArgumentException.
        this.x = this.startX + 3 + this.random.nextInt(this.range - 5);
        this.frame = this.random.nextInt(2);
        this.step = 1 + this.random.nextInt(2);
        if (this.frame == 0) {
            this.image = this.imageA;
        } else {
            this.image = this.imageB;
        }
    }

    public final void advance() {
        // With step 2, y can end 1 past limit before the reset.
        if (this.y < this.limit) {
            this.y += this.step;
        } else {
            this.y = this.startY;
            this.randomize();
        }
    }
}
