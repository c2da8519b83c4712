/*
 * Holds public left, top, width and height values that callers set directly.
 */
package unnamed;

import core.ItemList;

public final class Rect {

    public Rect(int fX, int fY, int fWidth) {
        new ItemList();
    }
    public int left;
    public int top;
    public int width;
    public int height;
}
