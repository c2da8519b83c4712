package core;

/**
 * A node of a doubly linked list, as ItemList keeps them.
 */
public interface Linkable {
    /**
     * Null at the tail.
     */
    Linkable getNext();

    void setNext(Linkable next);

    /**
     * Null at the head.
     */
    Linkable getPrev();

    void setPrev(Linkable prev);

    /** Sign of this node's place against the other's; 0 keeps their order. */
    int compareOrder(Linkable other);
}
