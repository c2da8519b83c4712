package core;

import unnamed.Display;

/**
 * A vertical list of rows in a band of the screen, height pixels high from top. One row is
 * selected; up (-1) and down (-2) move the selection, and the list slides so that the selected
 * row stays in view. Rows place themselves one of two ways: a row whose update() sets its weight
 * is drawn from its y and is weight high; any other row is drawn from its x and is as high as
 * its update() leaves y. A fixed row height, when set, replaces either height.
 */
public final class ScrollList {
	/** The rows, in order from the top. */
	public final ItemList items = new ItemList();

	private final int top;
	private final int height;
	private SceneNode selected;
	/** Fixed row height; 0 lets each row give its own. */
	private int rowHeight;
	/** Pixels scrolled as drawn, and where the slide is heading. */
	private int offset;
	private int target;
	/** Up from the first row goes to the last, and down from the last to the first. */
	private boolean circular;
	private boolean enabled = true;

	/** The screen argument is the screen the list is shown on. */
	public ScrollList(int top, int height, BaseScreen screen) {
		this.top = top;
		this.height = height;
	}

	public void addItem(SceneNode row) {
		items.add(row);
	}

	public void add(SceneNode row) {
		addItem(row);
	}

	public void addPage(SceneNode row) {
		addItem(row);
	}

	public void clear() {
		while (items.first() != null) {
			items.remove(items.first());
		}
		selected = null;
		offset = 0;
		target = 0;
	}

	/** Each row works out its size; call after adding rows. */
	public void layout() {
		// The row's update sets the weight or y that heightOf reads, so select and paint need this
		// first.
		for (Linkable row = items.first(); row != null; row = row.getNext()) {
			((SceneNode) row).update();
		}
	}

	public void layoutItems() {
		layout();
	}

	public void build() {
		layout();
	}

	public void refresh() {
		layout();
	}

	private int heightOf(SceneNode row) {
		if (rowHeight > 0) {
			return rowHeight;
		}
		// A row without weight keeps its height in y, which is why place writes its top into x
		// instead.
		return row.weight > 0 ? row.weight : row.getY();
	}

	/** Puts the row's top at y on the screen. */
	private void place(SceneNode row, int y) {
		if (row.weight > 0) {
			row.y = y;
		} else {
			row.setX(y);
		}
	}

	public void paint(Painter painter) {
		// Rows cut by the band's edges are clipped to it.
		painter.setClip(0, top, Display.width, height);
		int y = top - offset;
		for (Linkable node = items.first(); node != null; node = node.getNext()) {
			SceneNode row = (SceneNode) node;
			place(row, y);
			// With top 40, height 100 and offset 0, a row starting at 139 is drawn and one at 140
			// is not.
			if (y + heightOf(row) > top && y < top + height) {
				row.render(painter, row == selected);
			}
			y += heightOf(row);
		}
		// Resets to the whole screen, not to the clip in force before.
		painter.setClip(0, 0, Display.width, Display.height);
	}

	public void render(Painter painter) {
		paint(painter);
	}

	public void draw(Painter painter) {
		paint(painter);
	}

	/** Slides the list a step toward the selected row. */
	public void update(int elapsed) {
		if (offset != target) {
			// Each call covers half the distance, at least one pixel: from 0 toward 40 the offset
			// goes 20, 30, 35, 37, 38, 39, 40. The speed follows the call rate, not elapsed.
			int step = (target - offset) / 2;
			if (step == 0) {
				step = target > offset ? 1 : -1;
			}
			offset += step;
		}
	}

	public void tick(int elapsed) {
		update(elapsed);
	}

	public void scrollBy(int elapsed) {
		update(elapsed);
	}

	public void moveTo(int elapsed) {
		update(elapsed);
	}

	public void handleScroll(int elapsed) {
		update(elapsed);
	}

	public void keyReleased(int elapsed) {
		update(elapsed);
	}

	/** Ends the slide where it was heading. */
	public void stopScroll() {
		offset = target;
	}

	/** Moves the selection up (-1) or down (-2); true when it moved. */
	public boolean handleKey(int key) {
		// After clear, or before reset or select, no row is selected and keys do nothing.
		if (!enabled || selected == null) {
			return false;
		}
		Linkable next;
		if (key == -1) {
			next = selected.getPrev();
			if (next == null && circular) {
				next = getLast();
			}
		} else if (key == -2) {
			next = selected.getNext();
			if (next == null && circular) {
				next = getFirst();
			}
		} else {
			return false;
		}
		// In a circular list of one row, the row is its own neighbour and nothing moves.
		if (next == null || next == selected) {
			return false;
		}
		select((SceneNode) next);
		return true;
	}

	public boolean keyPressed(int key) {
		return handleKey(key);
	}

	public boolean moveFocus(int key) {
		return handleKey(key);
	}

	public boolean move(int key) {
		return handleKey(key);
	}

	public boolean scroll(int key) {
		return handleKey(key);
	}

	/** Selects the first row and scrolls back to the top. */
	public void reset() {
		selected = getFirst();
		offset = 0;
		target = 0;
	}

	public void resetScroll() {
		reset();
	}

	public void resetSelection() {
		reset();
	}

	public void selectFirst() {
		reset();
	}

	public void refreshScroll() {
		reset();
	}

	public void show() {
		reset();
	}

	/** Selects the row and slides it into view. */
	public void select(SceneNode row) {
		selected = row;
		if (row == null) {
			return;
		}
		int rowTop = 0;
		// rowTop sums the heights of the rows above, on the same scale as target.
		for (Linkable node = items.first(); node != null && node != row; node = node.getNext()) {
			rowTop += heightOf((SceneNode) node);
		}
		// The slide goes only as far as needed. With height 100 and rows 30 high, the fifth row
		// has rowTop 120 and bottom 150, so a target of 0 becomes 50.
		if (rowTop < target) {
			target = rowTop;
		} else if (rowTop + heightOf(row) > target + height) {
			target = rowTop + heightOf(row) - height;
		}
	}

	public void setSelected(SceneNode row) {
		select(row);
	}

	public SceneNode getSelected() {
		return selected;
	}

	public SceneNode getFocused() {
		return getSelected();
	}

	public SceneNode getCurrent() {
		return getSelected();
	}

	/** Place of the selected row from the top, or -1 with none. */
	public int getSelectedIndex() {
		int index = 0;
		for (Linkable node = items.first(); node != null; node = node.getNext()) {
			if (node == selected) {
				return index;
			}
			index++;
		}
		return -1;
	}

	public int getIndex() {
		return getSelectedIndex();
	}

	public SceneNode getItem(int index) {
		return (SceneNode) items.get(index);
	}

	public SceneNode get(int index) {
		return getItem(index);
	}

	public SceneNode getPage(int index) {
		return getItem(index);
	}

	public SceneNode getFirst() {
		return (SceneNode) items.first();
	}

	public SceneNode getHead() {
		return getFirst();
	}

	public SceneNode getLast() {
		return getItem(items.size() - 1);
	}

	public SceneNode getTail() {
		return getLast();
	}

	public void setCircular(boolean circular) {
		this.circular = circular;
	}

	public void setWrap(boolean wrap) {
		setCircular(wrap);
	}

	/** While false, keys do not move the selection. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setRowHeight(int rowHeight) {
		this.rowHeight = rowHeight;
	}

	public void scrollTo(int rowHeight) {
		setRowHeight(rowHeight);
	}
}
