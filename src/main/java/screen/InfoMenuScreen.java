/*
 * Shows a ranked list built from ServerInfo records under a fixed "TOP ĐAI GIA" header, one
 * FriendRow per record numbered "No.1", "No.2" and so on. Records enter through setItems.
 * onKeyPressed hands each key first to an open couple panel, then to the base screen, and only
 * then to the list. Confirming a row requests that user's profile and puts the screen in active
 * mode, which the back key leaves before it leaves the screen. The menu opens a payment screen
 * that returns here, or the rank screen.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.FriendRow;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.MenuItem;
import unnamed.ServerInfo;
import unnamed.Streamable;
import unnamed.UserInfo;

public final class InfoMenuScreen extends BaseScreen {
	private ScrollList list;
	/**
	 * Set from confirming a row until back is pressed or the couple panel closes; while set, the
	 * list gets no keys and codes -1 and -2 change mode instead.
	 */
	private boolean active;
	private String[] menuLabels = new String[]{"Xem thông tin"};
	/**
	 * Kept within 0..1: code -1 lowers it and -2 raises it, each clamped, and only while active.
	 */
	private int mode = 0;
	private int userId;
	private String accountText = "";
	private String levelText = "";
	private String groupText = "";
	private String coupleText = "";
	private String goldText = "";
	public int index = 0;
	String title;

	public InfoMenuScreen() {
		this.title = "TOP ĐAI GIA";
		this.index = 0;

		try {
			this.list = new ScrollList(25, Display.height - 50, this);
			this.list.reset();
			this.list.refresh();
			ItemMenu itemMenu = new ItemMenu();
			itemMenu = new ItemMenu();
			itemMenu.addItem(new MenuItem(0, "Nạp tiền"));
			itemMenu.addItem(new MenuItem(1, "Quay về"));
			this.setMenu(itemMenu);
			super.setListener(this);
		} catch (Exception ex) {
		}

	}

	/**
	 * Forwards a held key to the list only while focus is strictly between the head and tail rows,
	 * so a hold stops acting once focus reaches the first or last row; the result is false either
	 * way.
	 */
	protected final boolean handleKeyHold(int key) {
		if (this.list.getFocused() != this.list.getHead() && this.list.getFocused() != this.list.getTail()) {
			this.list.handleKey(key);
			return false;
		} else {
			return false;
		}
	}

	/**
	 * The list is painted before the header bar, so the bar refilled over the top 25 pixels covers
	 * any row scrolled under it; the loading animation and couple panel come last and sit on top.
	 */
	public final void paint(Painter g2, boolean visible) {

		g2.setColor(47809);
		g2.fillRect(0, 0, Display.width, Display.height);
		this.list.paint(g2);
		Display.drawSoftKeys(g2, "Menu", "Quay về", "Chọn");
		g2.setColor(47809);
		g2.fillRect(0, 0, Display.width, 25);
		g2.setColor(16777215);
		g2.drawLine(0, 25, Display.width, 25);
		Resources.yellowFont.drawString(g2, this.title, (Display.width - Resources.yellowFont.stringWidth(this.title))
				/ 2, 5);
		if (this.loading) {
			LoadingAnimation.drawLoading(g2, Display.width / 2, Display.height / 2, true);
		}

		if (this.couplePanel != null) {
			this.couplePanel.paint(g2);
		}
	}

	public final void openNext() {
		GameActions.openTab(this.index + 1);
	}

	/**
	 * The couple panel slides on the same scroll step as the list.
	 */
	public final void setScroll(int key) {
		this.list.scrollBy(key);
		if (this.couplePanel != null) {
			this.couplePanel.slide();
		}

	}

	public final void onEvent(String event, Object[] data) {
		if ("close".equals(event)) {
			this.dialog = null;
		}

	}

	public final boolean onKeyPressed(int keyCode) {

		// An open couple panel takes every key. A dialog gets it first. Back (-64) closes the
		// panel only when it is neither editing nor sending, and that also clears pairingPending
		// and active mode. Any other key goes to the panel.
		if (this.couplePanel != null) {
			if (this.dialog != null) {
				this.dialog.handleKey(keyCode);
			} else if (!this.couplePanel.editing && !this.couplePanel.sending && keyCode == -64) {
				this.couplePanel = null;
				GameData.pairingPending = false;
				this.active = false;
			} else {
				this.couplePanel.isKeyAccepted(keyCode);
			}

			return true;
		} else if (super.onKeyPressed(keyCode)) {
			return true;
		} else {
			if (!this.active) {
				this.list.handleKey(keyCode);
			}

			if (keyCode == -16) {
				if (!this.active && this.list.getFocused() != null) {
					// count holds the ServerInfo port stored in setItems and serves as the user id
					// here; pairingPending is cleared so the reply is read as a plain profile
					// view, not a pairing reply.
					this.userId = ((FriendRow) this.list.getFocused()).count;
					this.active = true;
					GameData.pairingPending = false;
					GameActions.requestProfile(new Key(this.userId, ""));
				}
			} else if (keyCode == -1) {
				// Example: mode 1 becomes 0, and a second press leaves it at 0.
				if (this.active) {
					if (this.mode == 0) {
						this.mode = 0;
					} else {
						--this.mode;
					}
				}
			} else if (keyCode == -64) {
				// Back steps out one layer: first it leaves active mode and resets mode, and only
				// a press with nothing active leaves for backScreen.
				if (this.active) {
					this.active = false;
					this.mode = 0;
				} else if (!this.active) {
					GameApp.launcher.getNavigator().show(this.backScreen);
				} else if (this.active) {
				}
			} else if (keyCode == -2) {
				if (this.active) {
					if (this.mode == 1) {
						this.mode = 1;
					} else {
						++this.mode;
					}
				}
			}

			return true;
		}
	}

	public final void onMenuCommand(InputEvent event) {

		switch (((MenuItem) event.getItem()).getId()) {
			case 0:
				// The payment screen gets this screen as its back screen, so leaving it returns
				// here.
				PaymentScreen paymentScreen = new PaymentScreen();
				paymentScreen.setBackScreen(this);
				GameApp.launcher.getNavigator().show(paymentScreen);
				break;
			case 1:
				GameApp.launcher.getNavigator().show(new RankScreen());
		}
	}

	/**
	 * Every item must be a ServerInfo; a cast failure is caught, which stops the loop and keeps
	 * the rows added so far. The previous selection index is reselected only if it is still in
	 * range. For example, index 4 survives a new 5-row list but not a 3-row one.
	 */
	public final void setItems(Streamable[] items) {
		int selectedIndex = 0;
		if (this.list.getFocused() != null) {
			selectedIndex = this.list.getSelectedIndex();
		}

		this.list.clear();
		int i = 0;

		try {
			for (; i < items.length; ++i) {
				ServerInfo server = (ServerInfo) items[i];
				FriendRow row = new FriendRow(false, new StringBuffer(String.valueOf(server.major)).toString(), server
						.motd);
				// Ranks are 1-based: the record at i = 0 is labelled "No.1 ", and state keeps the
				// 0-based position.
				row.text = new StringBuffer("No.").append(i + 1).append(" ").toString();
				row.count = server.port;
				row.offlineText = server.name;
				row.state = i;
				row.actionText = new StringBuffer(String.valueOf(server.minor)).toString();
				// A name containing UserInfo.DELIMITER is cut to the text before it, so
				// "A<delimiter>B" shows as "A".
				if (row.offlineText.indexOf(UserInfo.DELIMITER) != -1) {
					row.offlineText = server.name.substring(0, server.name.indexOf(UserInfo.DELIMITER));
					server.name.substring(server.name.indexOf(UserInfo.DELIMITER) + UserInfo.DELIMITER.length(), server.name
							.length());
				}

				this.list.addItem(row);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.list.reset();
		this.list.refresh();
		if (selectedIndex < this.list.items.size()) {
			this.list.select(this.list.getItem(selectedIndex));
		}

		// Clearing loading stops the spinner that paint draws.
		this.loading = false;
	}
}
