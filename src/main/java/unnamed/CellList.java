package unnamed;

import core.Linkable;

/**
 * The queue of board cells of the match-3 battle: a linked list of Tiles with a read cursor.
 * A cell is queued once; the Tile's visited flag marks it as queued (and hides its static copy).
 */
public final class CellList {
  private Linkable head;
  private Linkable tail;
  private Linkable cursor;
  private int count;

  public final void add(Tile tile) {
    // A tile's prev and next links are overwritten here, so it can be in only one list at a time.
    // add itself does not test visited.
    tile.setPrev(this.tail);
    tile.setNext(null);
    if (this.tail == null) {
      this.head = tile;
    } else {
      this.tail.setNext(tile);
    }
    this.tail = tile;
    ++this.count;
  }

  /**
   * Queues the cells of a run as Line.getRunIndices gives them: run[0][i] and run[1][i] are the
   * grid coordinates of the i-th cell. Cells already queued are skipped.
   */
  public final void addAll(CellGrid grid, int[][] run) {
    // run[1] must be at least as long as run[0], because the loop counts by run[0].
    for (int i = 0; i < run[0].length; ++i) {
      Tile tile = grid.cellAt(run[0][i], run[1][i]);
      if (!tile.visited) {
        this.add(tile);
        // Nothing in this list clears visited; clear only unlinks the tiles.
        tile.visited = true;
      }
    }
  }

  public final void clear() {
    Linkable node = this.head;
    while (node != null) {
      // next is read before the links are cut, or the walk would stop after the first cell.
      Linkable next = node.getNext();
      node.setNext(null);
      node.setPrev(null);
      node = next;
    }
    this.head = this.tail = this.cursor = null;
    this.count = 0;
  }

  public final void reset() {
    this.clear();
  }

  public final int size() {
    return this.count;
  }

  /** Insertion sort by Linkable.compareOrder; equal cells keep their order. */
  public final void sort() {
    Linkable node = this.head;
    // The cursor is dropped, so seek must be called again after sorting.
    this.head = this.tail = this.cursor = null;
    this.count = 0;
    while (node != null) {
      // next is taken first, because inserting the node rewrites its links.
      Linkable next = node.getNext();
      Linkable after = this.tail;
      // The scan goes back from the tail only past cells that order after the node, so equal cells
      // keep their order. Orders 2a, 1, 2b become 1, 2a, 2b.
      while (after != null && after.compareOrder(node) > 0) {
        after = after.getPrev();
      }
      if (after == null) {
        node.setPrev(null);
        node.setNext(this.head);
        if (this.head != null) {
          this.head.setPrev(node);
        } else {
          this.tail = node;
        }
        this.head = node;
      } else {
        node.setPrev(after);
        node.setNext(after.getNext());
        if (after.getNext() != null) {
          after.getNext().setPrev(node);
        } else {
          this.tail = node;
        }
        after.setNext(node);
      }
      ++this.count;
      node = next;
    }
  }

  /** Puts the cursor on the cell at the index counted from the head (null past the end). */
  public final void seek(int index) {
    this.cursor = this.head;
    // An index of 0 or below leaves the cursor on the head, and an empty list gives null.
    for (int i = 0; i < index && this.cursor != null; ++i) {
      this.cursor = this.cursor.getNext();
    }
  }

  public final Linkable current() {
    return this.cursor;
  }
}
