package unnamed;

/**
 * Distances from the four edges of a box, in the order the constructor takes them.
 */
public final class Insets {
	public int top;
	public int left;
	public int bottom;
	public int right;

	/**
	 * The order is top, left, bottom, right, so swapped left and right arguments go unnoticed.
	 */
	public Insets(int top, int left, int bottom, int right) {
		this.top = top;
		this.left = left;
		this.bottom = bottom;
		this.right = right;
	}
}
