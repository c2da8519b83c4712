/*
 * Tab entry in a doubly linked list of tabs. Each tab owns an ItemList of ListNode children added
 * through addChild. The title comes from a Key suffix and is shortened for display. paint draws
 * one of three looks based on the selected and focused flags.
 */
package unnamed;

import core.ItemList;
import core.Linkable;
import core.Painter;
import screen.Resources;

public final class MenuItem2 implements Linkable {
    public Key data;
    public String title;
    public boolean selected;
    public ItemList layout;
    private int count;
    public int position;
    public int offset;
    private MenuItem2 prev;
    private MenuItem2 next;
    
    public MenuItem2() {
        this.title = "";
        this.offset = 0;
        this.layout = new ItemList();
    }
    
    public MenuItem2(final Key data) {
        this.title = "";
        this.offset = 0;
        this.data = data;
        this.title = data.getSuffix();
        // Titles of 10 or more characters are cut to their first 8 plus "...". For example,
        // "ABCDEFGHIJKL" becomes "ABCDEFGH...", and a 9-character title is unchanged.
        this.title = ((this.title.length() < 10) ? this.title : new StringBuffer(String.valueOf(this.title.substring(0, 8))).append("...").toString());
        this.layout = new ItemList();
    }
    
    public final void paint(final Painter painter, final boolean focused, final int left, final int top, final int tabWidth) {
        // A selected tab draws only a filled 20 px box and returns early, so no title is drawn.
        if (this.selected) {
            painter.setColor(16034086);
            painter.fillRect(left, top + 2, tabWidth, 20);
            return;
        }
        // A focused tab gets a 22 px fill with the title centred at the tab's midpoint. An
        // unfocused one gets an outline only.
        if (focused) {
            painter.setColor(563344);
            painter.fillRect(left, top + 2, tabWidth, 22);
            Resources.whiteFont.drawString(painter, this.title, left + tabWidth / 2, top + 10, 3);
        }
        if (!focused) {
            painter.setColor(3271391);
            painter.drawRect(left, top + 2, tabWidth, 20);
        }
    }
    
    public final void addChild(final ListNode listNode) {
        this.layout.add(listNode);
        // count goes up only through this method, in step with what is added to layout here.
        ++this.count;
    }
    
    @Override
    public final Linkable getPrev() {
        return this.prev;
    }
    
    @Override
    public final void setPrev(final Linkable linkable) {
        // The cast throws ClassCastException for any Linkable that is not a MenuItem2. null passes
        // through.
        this.prev = (MenuItem2)linkable;
    }
    
    @Override
    public final Linkable getNext() {
        return this.next;
    }
    
    @Override
    public final void setNext(final Linkable linkable) {
        this.next = (MenuItem2)linkable;
    }
    
    @Override
    public final int compareOrder(final Linkable linkable) {
        return 0;
    }
}
