/*
 * Runs a pop-up menu for an owner screen. It stays closed until key -32 opens it on a non-empty
 * ItemMenu, then draws cascading panels above the soft keys and routes keys through them. Up and
 * down move the index of the menu holding the deepest expanded item, wrapping at both ends, and
 * key -8 expands a submenu. Selecting an item either expands its submenu or fires it. Firing
 * collapses the expanded chain, handles ids -99 and -999 itself and otherwise passes an InputEvent
 * to each listener, then closes the menu.
 */
package unnamed;

import java.util.Vector;

import core.BaseScreen;
import core.EventListener;
import core.InputEvent;
import core.MessageDialog;
import core.Painter;

public final class MenuController {
	private BaseScreen owner;
	private ItemMenu menu;
	private boolean open = false;
	/**
	 * Set whenever the menu is opened by key -32; while it is set, -32 selects and -64 closes.
	 */
	private boolean usesMenu;
	private Vector listeners = new Vector();
	private String selectText = "Ch\u1ecdn";
	private String cancelText = "H\u1ee7y";
	/**
	 * handleKey acts when either this flag or the owner's keysEnabled is true.
	 */
	private boolean enabled = true;

	public MenuController(final BaseScreen owner) {
		this.owner = owner;
	}

	public final void render(final Painter painter) {
		if (this.open) {
			if (this.usesMenu) {
				Display.drawSoftKeys(painter, this.selectText, this.cancelText, "");
				int left = 1;
				// Panels grow upward from 26 pixels above the screen bottom. With 3 items and a
				// line height of 12, a panel spans 44 pixels, and index 0 is highlighted at bottom
				// - 41.
				int bottom = Display.height - 24 - 2;
				ItemMenu parent = this.menu;
				final int lineHeight = Display.getFont().getHeight() + 2;
				// draws each open menu level, submenus cascading to the right
				while (parent != null) {
					painter.setColor(2236962);
					painter.fillRect(left, bottom - parent.getItems().size() * lineHeight - 2 - 6, parent.getWidth(), parent.getItems().size() * lineHeight + 2 + 6);
					painter.setColor(16763904);
					final int highlightY;
					painter.fillRect(left + 3, highlightY = bottom - (parent.getItems().size() - parent.getIndex()) * lineHeight - 2 - 3, parent.getWidth() - 6, Display.getFont().getHeight() + 2);
					painter.setColor(0);
					painter.drawRect(left + 3, highlightY, parent.getWidth() - 6, Display.getFont().getHeight() + 2);
					for (int i = 0; i < parent.getItems().size(); ++i) {
						final int itemY = bottom - (parent.getItems().size() - i) * lineHeight - 2 - 3 + lineHeight / 2;
						parent.getIndex();
						Display.getFont().drawString(painter, parent.getItems().elementAt(i).toString(), left + 3 + 3, itemY, 6);
						if (((MenuItem) parent.getItems().elementAt(i)).getSubmenu() != null) {
							Display.getFont().drawString(painter, ">", left + parent.getWidth() - 9, itemY, 10);
						}
					}
					// Another panel opens only when the selected item has a submenu and is
					// expanded; drawing stops at the first level where that fails.
					if (parent.getSelected().getSubmenu() == null || !parent.getSelected().isExpanded()) {
						break;
					}
					// The next panel is shifted right by this one's width less 2, then clamped
					// between 5 and the screen width minus its own width, with 5 winning when that
					// bound is smaller.
					left += parent.getWidth() - 2;
					left = Math.max(5, Math.min(left, Display.width - parent.getSelected().getSubmenu().getWidth()));
					bottom -= (parent.getItems().size() - parent.getIndex() - parent.getSelected().getSubmenu().getItems().size()) * lineHeight + 2;
					bottom = Math.min(bottom, Display.height - 20);
					parent = parent.getSelected().getSubmenu();
				}
			}
		}
	}

	public final boolean handleKey(final int keyCode) {
		if (owner.keysEnabled || this.enabled) {
			if (!this.open) {
				if (keyCode == -32) {
					// A missing or empty menu still consumes the key but leaves the menu closed.
					if (this.menu != null && this.menu.getItems().size() > 0) {
						this.usesMenu = true;
						this.menu.setIndex(0);
						this.open = true;
					}
					return true;
				}
				return false;
			}
			else {
				switch (keyCode) {
				// Wraps at both ends: up from index 0 goes to the last item, and down from the
				// last goes to 0.
				case -1: {
					final ItemMenu parent = this.getCurrentItem().getParent();
					if (parent.getIndex() > 0) {
						parent.setIndex(parent.getIndex() - 1);
					}
					else {
						parent.setIndex(parent.getItems().size() - 1);
					}
					return true;
				}
				case -2: {
					final ItemMenu parent2 = this.getCurrentItem().getParent();
					if (parent2.getIndex() < parent2.getItems().size() - 1) {
						parent2.setIndex(parent2.getIndex() + 1);
					}
					else {
						parent2.setIndex(0);
					}
					return true;
				}
				case -4: {
					this.getCurrentItem().getParent();
					return true;
				}
				case -8: {
					final MenuItem menuItem = this.getCurrentItem();
					if (menuItem.getSubmenu() != null) {
						menuItem.getSubmenu().setIndex(0);
						menuItem.setExpanded(true);
					}
					return true;
				}
				case -16: {
					this.activate();
					return true;
				}
				case -32: {
					if (this.usesMenu) {
						this.activate();
					}
					else {
						this.open = false;
					}
					return true;
				}
				case -64: {
					if (!this.usesMenu) {
						this.activate();
					}
					else {
						this.open = false;
					}
					return true;
				}
				default: {
					return false;
				}
				}
			}
		}
		else {
			return false;
		}
	}

	/**
	 * An item with a submenu expands instead of firing, so only leaf items reach the listeners.
	 */
	private void activate() {
		final MenuItem menuItem = this.getCurrentItem();
		if (menuItem.getSubmenu() != null) {
			menuItem.getSubmenu().setIndex(0);
			menuItem.setExpanded(true);
			return;
		}
		if (this.usesMenu) {
			// Collapses every expanded level from the root, so the next opening starts at the top
			// level.
			for (MenuItem item = this.menu.getSelected(); item.getSubmenu() != null && item.isExpanded(); item = item.getSubmenu().getSelected()) {
				item.setExpanded(false);
			}
		}
		else {
			for (MenuItem item = ((ItemMenu) null).getSelected(); item.getSubmenu() != null && item.isExpanded(); item = item.getSubmenu().getSelected()) {
				item.setExpanded(false);
			}
		}
		final InputEvent inputEvent = new InputEvent(menuItem);
		if (inputEvent.getSource() instanceof MenuItem) {
			// Id -99 shows a two-button dialog on the current screen with the actions "exit" and
			// "close", and -999 just closes; neither reaches the listeners.
			if (((MenuItem) inputEvent.getSource()).getId() == -99) {
				final BaseScreen current = GameApp.launcher.getDisplay().getCurrent();
				final MessageDialog alert = Display.showDialog("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n tho\u00e1t kh\u00f4ng?", current, "C\u00f3", "exit", "Kh\u00f4ng", "close", 1);
				current.showDialog(alert);
				this.open = false;
				return;
			}
			if (((MenuItem) inputEvent.getSource()).getId() == -999) {
				this.open = false;
				return;
			}
		}
		else if (inputEvent.getSource() instanceof MenuItem) {
			final MenuItem command = (MenuItem) inputEvent.getSource();
			if (0 == -99) {
				final BaseScreen current = GameApp.launcher.getDisplay().getCurrent();
				final MessageDialog alert = Display.showDialog("B\u1ea1n c\u00f3 ch\u1eafc ch\u1eafn mu\u1ed1n tho\u00e1t kh\u00f4ng?", current, "C\u00f3", "exit", "Kh\u00f4ng", "close", 1);
				current.showDialog(alert);
				this.open = false;
				return;
			}
		}
		// Listeners are called in the order they were added, before the menu closes.
		for (int i = 0; i < this.listeners.size(); ++i) {
			((EventListener) this.listeners.elementAt(i)).onEvent(inputEvent);
		}
		this.open = false;
	}

	// follows expanded submenus down to the deepest open item
	private MenuItem getCurrentItem() {
		MenuItem menuItem;
		if (this.usesMenu) {
			menuItem = this.menu.getSelected();
		}
		else {
			menuItem = ((ItemMenu) null).getSelected();
		}
		// Because the walk follows expanded flags, up and down act on the parent of the deepest
		// open item, which must have been set with setParent.
		while (menuItem.getSubmenu() != null && menuItem.isExpanded()) {
			menuItem = menuItem.getSubmenu().getSelected();
		}
		return menuItem;
	}

	public final void addListener(final EventListener eventListener) {
		this.listeners.addElement(eventListener);
	}

	/**
	 * A null menu is accepted, and handleKey then never opens.
	 */
	public final void setMenu(final ItemMenu menu) {
		this.menu = menu;
		if (this.menu != null) {
			this.menu.getItems().size();
		}
	}
}
