/*
 * A grid cell with a state, column, row and visited flag, linked to other tiles through next and
 * prev so it can sit in ordered lists.
 */
package unnamed;

import core.Linkable;

public final class Tile implements Linkable {
	public int state;
	public int column;
	public int row;

	public Linkable next;
	private Linkable prev;
	
	public boolean visited;
	public Tile() { this.visited = false; }
	public Tile(int state, int column, int row) {
		this.state = 0;
		this.column = column;
		this.row = row;
	}
	
	public final String toString() { return new StringBuffer("Tile[").append(this.state).append(", ").append(this.column).append("/").append(this.row).append("]:").append(this.visited).toString(); }
	
	/**
	 * These accessors cast to Tile, so linking any other Linkable fails with ClassCastException.
	 */
	public final Linkable getNext() { return (Tile) this.next; }
	public final void setNext(final Linkable next) { this.next = (Tile) next; }
	public final Linkable getPrev() { return (Tile) this.prev; }
	public final void setPrev(final Linkable prev) { this.prev = (Tile) prev; }
	/**
	 * Orders by row ascending, then by column descending: (row 2, col 5) against (row 2, col 3)
	 * gives -1, and equal cells give 0.
	 */
	public final int compareOrder(final Linkable other) { 
		final Tile other2 = (Tile) other;
		if (this.row > other2.row) return 1;
		else if (this.row < other2.row) return -1;
		else if (this.row == other2.row) {
			if (this.column > other2.column) return -1;
			else if (this.column < other2.column) return 1;
		} 
		return 0;
	}

}
