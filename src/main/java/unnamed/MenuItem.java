/*
 * Holds one menu entry: its id, its label text, an optional submenu with an expanded flag, and the
 * ItemMenu it belongs to, which MenuController uses for up and down navigation. toString returns
 * the label, which is what the menu renderer draws.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MenuItem {
	private int id;
	private String text;
	private ItemMenu submenu;
	private boolean expanded;
	private ItemMenu parent;

	public MenuItem(final int id, final String text) {
		this(id, text, null);
	}

	private MenuItem(final int id, final String text, final Image image) {
		this(id, text, null, null);
	}

	private MenuItem(final int id, final String text, final Image image, final ItemMenu submenu) {
		this.submenu = null;
		this.expanded = false;
		this.id = id;
		this.text = text;
		this.submenu = null;
	}

	public final int getId() {
		return this.id;
	}

	public final String getText() {
		return this.text;
	}

	public final ItemMenu getSubmenu() {
		return this.submenu;
	}

	public final boolean isExpanded() {
		return this.expanded;
	}

	public final void setExpanded(final boolean expanded) {
		this.expanded = expanded;
	}

	public final String toString() {
		return this.text;
	}

	public final ItemMenu getParent() {
		return this.parent;
	}

	/**
	 * Must be set for any item MenuController may navigate from, since it calls methods on
	 * getParent's result directly.
	 */
	public final void setParent(final ItemMenu parent) {
		this.parent = parent;
	}
}
