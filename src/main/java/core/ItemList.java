package core;

/**
 * Doubly linked list of Linkable nodes, appended at the tail and walked from the head.
 */
public final class ItemList {
    private Linkable head;
    private Linkable tail;
    private int count;

    public final void add(Linkable node) {
        // A node belongs to one list at a time: its links are overwritten here, so it must not be
        // in another list.
        node.setPrev(tail);
        node.setNext(null);
        if (tail == null) {
            head = node;
        } else {
            tail.setNext(node);
        }
        tail = node;
        count++;
    }

    /** Unlinks a node of this list. */
    public final void remove(Linkable node) {
        // The node must be in this list, or head, tail and count go wrong.
        Linkable prev = node.getPrev();
        Linkable next = node.getNext();
        if (prev == null) {
            head = next;
        } else {
            prev.setNext(next);
        }
        if (next == null) {
            tail = prev;
        } else {
            next.setPrev(prev);
        }
        // Cleared links let the node be added again.
        node.setPrev(null);
        node.setNext(null);
        count--;
    }

    public final Linkable first() {
        return head;
    }

    /** The node at the index counted from the head, or null past either end. */
    public final Linkable get(int index) {
        if (index < 0) {
            return null;
        }
        Linkable node = head;
        for (int i = 0; i < index && node != null; i++) {
            node = node.getNext();
        }
        return node;
    }

    public final int size() {
        return count;
    }
}
