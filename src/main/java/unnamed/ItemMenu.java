/*
 * Keeps an ordered list of MenuItems with a current index and selected item, and a width equal to
 * the widest item text in whiteFont plus 6, never below 100. addItem makes the menu the item's
 * parent and widens the menu when needed. setIndex clamps and selects.
 */
package unnamed;

import java.util.Vector;

public final class ItemMenu {

    private int index;
    private MenuItem selected;
    private Vector items;
    private int width;
    private MenuItem lastItem;

    public ItemMenu() {
        this(null);
    }

    private ItemMenu(Vector items) {
        index = 0;
        selected = null;
        width = 100;
        lastItem = null;
        this.items = new Vector();
        for (int i = 0; i < this.items.size(); i++)
            if (width < screen.Resources.whiteFont.stringWidth(((MenuItem) this.items.elementAt(i)).getText()) + 6)
                width = screen.Resources.whiteFont.stringWidth(((MenuItem) this.items.elementAt(i)).getText()) + 6;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * The list must be non-empty: clamping an empty list yields -1, and elementAt then throws.
     * With seven items, setIndex(9) selects index 6.
     */
    public final void setIndex(int index) {
        if (index < 0)
            index = 0;
        else
        if (index >= items.size())
            index = items.size() - 1;
        this.index = index;
        selected = (MenuItem) items.elementAt(this.index);
    }

    public final MenuItem getSelected() {
        return selected;
    }

    public final Vector getItems() {
        return items;
    }

    /**
     * Example: an item whose text measures 120 px raises a width of 100 to 126.
     */
    public final void addItem(MenuItem item) {
        item.setParent(this);
        if (width < screen.Resources.whiteFont.stringWidth(item.getText()) + 6)
            width = screen.Resources.whiteFont.stringWidth(item.getText()) + 6;
        items.addElement(item);
    }

    public final int getWidth() {
        return width;
    }
}
