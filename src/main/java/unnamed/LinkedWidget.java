/*
 * Abstract base for widgets kept in a doubly linked list through the Linkable interface. It stores
 * position, size, z-index and a Menu used as layout. Subclasses supply paint, and the list
 * pointers are written with setNext and setPrev and read back as Linkable.
 */
package unnamed;

import core.Linkable;
import core.Painter;

public abstract class LinkedWidget implements Linkable {

    public final void setWidth(int value) {
        this.width = value;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final void setX(int value) {
        this.x = value;
    }

    public final void setY(int value) {
        this.y = value;
    }

    public final void setZIndex(int value) {
        this.zIndex = value;
    }

    public final void setLayout(Menu menu) {
        this.layout = menu;
    }

    /**
     * Reads the layout's scroll values, as does getLayoutHeight, so setLayout must have been
     * called before either one.
     */
    public final int getLayoutWidth() {
        return this.layout.getScrollX();
    }

    public final int getLayoutHeight() {
        return this.layout.getScrollY();
    }

    public abstract void paint(Painter painter, boolean selected);

    public final Linkable getNext() {
        return this.next;
    }

    /**
     * The argument must be a LinkedWidget, or the cast throws ClassCastException; setPrev has the
     * same rule.
     */
    public final void setNext(Linkable node) {
        this.next = (LinkedWidget) node;
    }

    public final Linkable getPrev() {
        return this.previous;
    }

    public final void setPrev(Linkable node) {
        this.previous = (LinkedWidget) node;
    }

    /**
     * Returns 0 for any node, so every pair of nodes compares as equal.
     */
    public final int compareOrder(Linkable other) {
        return 0;
    }
    private int zIndex;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private Menu layout;
    private LinkedWidget previous;
    private LinkedWidget next;
}
