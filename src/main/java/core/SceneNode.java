/*
 * Base for items linked into a doubly linked list through the Linkable interface, each with a
 * position, a weight, and abstract update and render steps. The links are stored as SceneNode
 * references, so setNext and setPrev accept only SceneNode values or null. Subclasses override the
 * key, event and show hooks. By default a key is reported as handled and events are ignored.
 */
package core;

import unnamed.Display;

public abstract class SceneNode
        implements Linkable {
    /**
     * Read through getWeight; it is not assigned in this class.
     */
    protected int weight;
    protected int x;
    protected int y;
    private SceneNode prev,  next;

    public SceneNode() {
        int displayWidth = Display.width;
    }

    public abstract void update();

    public final int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public int getWeight() {
        return weight;
    }

    public abstract void render(Painter painter,
            boolean drawActive);

    /**
     * Paints a box in one fixed grey, with all four colour entries equal. An argument of 0 makes
     * the box use the node's own y; any other value is passed in its place.
     */
    public final void drawFrame(Painter painter, int x) {
        painter.setColor(0xa8a8a8);
        int[] colors = {0xa8a8a8, 0xa8a8a8, 0xa8a8a8, 0xa8a8a8};
        if (x == 0) {
            Display.drawBox(painter, this.x, Display.width, y, colors);
        } else {
            Display.drawBox(painter, this.x, Display.width, x, colors);
        }
    }

    public final Linkable getNext() {
        return next;
    }

    /**
     * Walks forward from next and stops at the first node whose next is null, but goes at most
     * three steps beyond next. With this→A→B it returns B, with this→A→B→C→D→E it returns D, and
     * with no next it returns null.
     */
    public final Linkable findTailNext() {
        Linkable cursor = next;
        for (int step = 0; step < 3; step++) {
            if (cursor != null) {
                Linkable following;
                if ((following = cursor.getNext()) == null) {
                    return cursor;
                }
                cursor = following;
            }
        }
        return cursor;
    }

    /**
     * Same bounded walk as findTailNext, in the backward direction through prev.
     */
    public final Linkable findHeadPrev() {
        Linkable cursor = prev;
        for (int step = 0; step < 3; step++) {
            if (cursor != null) {
                Linkable preceding;
                if ((preceding = cursor.getPrev()) == null) {
                    return cursor;
                }
                cursor = preceding;
            }
        }
        return cursor;
    }

    public final Linkable getPrev() {
        return prev;
    }

    public final void setNext(Linkable linkable) {
        // A Linkable that is not a SceneNode raises ClassCastException here; null clears the link.
        next = (SceneNode) linkable;
    }

    public final void setPrev(Linkable linkable) {
        prev = (SceneNode) linkable;
    }

    /**
     * Reports every pair of nodes as equal.
     */
    public final int compareOrder(Linkable comparable) {
        return 0;
    }

    public void onEvent(int eventId) {
    }

    /**
     * By default every key is reported as consumed.
     */
    public boolean handleKey(int keyCode) {
        return true;
    }

    public void onShow() {
    }
}
