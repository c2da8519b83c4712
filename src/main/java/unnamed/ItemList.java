/*
 * Holds a horizontal row of ItemSlot entries and one selected index. Key codes move the selection,
 * and render draws each slot 42 pixels apart. Only the selected slot is drawn as focused, and only
 * while the list itself has focus.
 */
package unnamed;

import core.Painter;

public final class ItemList extends core.SceneNode {

	/**
	 * Currently selected item.
	 */
	private int selectedIndex;
	
	public ItemSlot[] items;
	
	public ItemList() { this.selectedIndex = 0; }
	
	public final void update() {
		this.weight = 38;
	}
	
	public final void setItems(final ItemSlot[] items) {
		this.items = items;
		for (int n = 0; n < items.length; n++) items[n].update();
	}
	
	private boolean isValidIndex(final int itemIndex) { return (itemIndex <= this.items.length - 1) && (itemIndex >= 0); }
	
	private int itemY;
	
	public final void render(final Painter painter,	final boolean focused) {
		for (int i = 0; i < this.items.length; i++) {
			this.itemY = this.x + (i * 42);
			this.items[i].paintCell(painter, this.itemY, this.y, ((focused) && (i == this.selectedIndex)));
		}
	}
	
	public final int getSelectedIndex() { return this.selectedIndex; }
	
	public final int getWeight() { return this.x; }
	
	public final boolean handleKey(final int keyCode) {
		boolean wrap = false;
		switch (keyCode) {
			case -16: wrap = true; break;
			case -4: {
				// Stepping left past the first item wraps to the last; the index is set directly,
				// without onShow, and the method returns false.
				if (!this.isValidIndex(this.selectedIndex - 1)) {
					this.selectedIndex = this.items.length - 1;
					wrap = false; 
				} else {
					this.selectItem(this.selectedIndex - 1);
					wrap = true;
				}
				break;
			}
			case -8: {
				// Stepping right past the last item wraps to the first in the same way.
				if (!this.isValidIndex(this.selectedIndex + 1)) {
					this.selectedIndex = 0;
					wrap = false; 
				} else {
					this.selectItem(this.selectedIndex + 1);
					wrap = true;
				}
				break;
			}
		}
		return wrap;
	}

	public final void onShow() { this.items[this.selectedIndex].onShow(); }

	public final void selectItem(final int index) {
		// The item being left is reset through onShow before the index moves.
		this.items[this.selectedIndex].onShow();
		this.selectedIndex = index;
	}
	
	public final ItemSlot getSelectedItem() { return this.items[this.selectedIndex]; }

	public final void layoutItems(final int h) { 
		// Centres a 208-pixel row; on a 240-pixel display x becomes 16.
		this.x = (Display.width - 208) / 2;
	}

	public final void onEvent(final int keyCode) {
		final ItemSlot item = getSelectedItem();
		item.onEvent(keyCode);
	}
 
}
