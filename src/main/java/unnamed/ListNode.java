/*
 * Doubly linked node carrying a label. The prev and next links are stored exactly as given, and
 * compareOrder returns 0 for every argument.
 */
package unnamed;

import core.Linkable;

public final class ListNode implements Linkable {
    public String label;
    private Linkable prev;
    private Linkable next;
    
    public ListNode(final String label) {
        this.label = "";
        // The "" default is replaced at once by the argument, which may be null.
        this.label = label;
    }
    
    @Override
    public final Linkable getPrev() {
        return this.prev;
    }
    
    @Override
    public final void setPrev(final Linkable prev) {
        this.prev = prev;
    }
    
    @Override
    public final Linkable getNext() {
        return this.next;
    }
    
    @Override
    public final void setNext(final Linkable next) {
        this.next = next;
    }
    
    @Override
    public final int compareOrder(final Linkable linkable) {
        return 0;
    }
}
