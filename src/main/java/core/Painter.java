/*
 * Wraps one MIDP Graphics context behind a fixed set of drawing, clipping and translation calls,
 * and the screen and node code here draws through it. The context is swapped in with setGraphics,
 * and each drawing or clip call goes to whichever Graphics was last set. Until setGraphics has
 * run, the field is null and every such call throws a NullPointerException.
 */
package core;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter {
    /**
     * Null until setGraphics is called; nothing else in the class assigns it.
     */
    private Graphics graphics;

    /**
     * Intersects the given rectangle with the current clip, so it can only shrink the drawable
     * area; setClip is the way to widen it again.
     */
    public final void clipRect(int x, int y, int width, int height) {
        graphics.clipRect(x, y, width, height);
    }

    /**
     * Always draws the whole outline of the ellipse in the bounding box, as an arc from 0 through
     * 360 degrees, whatever angles are passed.
     */
    public final void drawEllipse(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.drawArc(x, y, width, height, 0, 360);
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        graphics.drawImage(image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        graphics.drawRect(x, y, width, height);
    }

    /**
     * The region is placed with anchor 0, which MIDP treats as TOP|LEFT, so (destX, destY) is
     * always the region's top-left corner.
     */
    public final void drawImageRegion(Image image, int sourceX, int sourceY, int width, int height, int transform, int destX, int destY, int anchor) {
        graphics.drawRegion(image, sourceX, sourceY, width, height, transform, destX, destY, 0);
    }

    public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        graphics.fillArc(x, y, width, height, startAngle, arcAngle);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        graphics.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /**
     * The clip getters report the clip in the translated coordinate system, so their values shift
     * after translate.
     */
    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipX() {
        return graphics.getClipX();
    }

    public final int getClipY() {
        return graphics.getClipY();
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /**
     * Moves the origin for all later calls, and the shifts add up across calls; translating by the
     * negated amounts restores it.
     */
    public final void translate(int dx, int dy) {
        graphics.translate(dx, dy);
    }

    public final Graphics getGraphics() {
        return graphics;
    }

    public final void setGraphics(Graphics graphics) {
        this.graphics = graphics;
    }
}
