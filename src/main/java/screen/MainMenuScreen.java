/*
 * Shows the "TOP ĐAI GIA" ranking as a list of UserInfo records, with a two-button popup and a
 * profile card layered over it. Three flags form a small state machine. detailOpen shows the popup
 * ("Xem thông tin", "Chơi cùng"), confirmOpen marks that a profile was requested, and showDetail
 * hides the card until its data is filled in. The first button builds an Avatar for the chosen key
 * and asks for profile and inventory. showDetail, showAccountInfo and setAvatar then write into
 * that card, so the card must exist before any of them is called. The back key undoes one layer at
 * a time.
 */
package screen;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Avatar;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.ListRow;
import unnamed.MenuItem;
import unnamed.Streamable;
import unnamed.UserInfo;

public final class MainMenuScreen extends BaseScreen {
	private ScrollList menuList;
	private Avatar card;
	private boolean detailOpen;
	private boolean confirmOpen;
	private Key selectedItem;
	/**
	 * Highlighted popup button, 0 or 1; codes -1 and -2 move it with clamping.
	 */
	private int buttonIndex = 0;
	private String[] buttonLabels;
	/**
	 * Icon group and slot derived from each note when mode is 9; both start at -1 and keep the
	 * values from the last record parsed.
	 */
	private int groupIndex = -1;
	private int slotIndex = -1;
	private String levelText = "";
	private String groupText = "";
	private String coupleText = "";
	private String goldText = "";
	private String accountText = "";
	private boolean showDetail;
	public int index = 0;
	/**
	 * Public and -1 by default; only the value 9 turns on note parsing in setItems.
	 */
	public int mode = -1;
	String title;

	public MainMenuScreen() {
		this.title = "TOP ĐAI GIA";
		this.buttonLabels = new String[]{"Xem thông tin", "Chơi cùng"};
		this.index = 0;
		this.mode = -1;

		try {
			this.menuList = new ScrollList(25, Display.height - 50, this);
			this.menuList.reset();
			this.menuList.refresh();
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
	 * Forwards a held key to the list only while focus is strictly between the head and tail rows;
	 * the result is false either way.
	 */
	protected final boolean handleKeyHold(int key) {
		if (this.menuList.getFocused() != this.menuList.getHead() && this.menuList.getFocused() != this.menuList
				.getTail()) {
			this.menuList.handleKey(key);
			return false;
		} else {
			return false;
		}
	}

	public final void paint(Painter g2, boolean visible) {
		g2.setColor(47809);
		g2.fillRect(0, 0, Display.width, Display.height);
		this.menuList.paint(g2);
		Display.drawSoftKeys(g2, "Menu", "Quay về", "Chọn");
		g2.setColor(47809);
		g2.fillRect(0, 0, Display.width, 25);
		g2.setColor(16777215);
		g2.drawLine(0, 25, Display.width, 25);
		Resources.yellowFont.drawString(g2, this.title, (Display.width - Resources.yellowFont.stringWidth(this.title))
				/ 2, 5);
		// The popup is a 100x50 box whose highlight bar follows buttonIndex in 19-pixel steps. On
		// a 320-pixel-high screen, index 0 puts the bar at y 116 and index 1 at 135, just above
		// the labels drawn at 124 and 143.
		if (this.detailOpen) {
			g2.setColor(0);
			g2.fillRoundRect(Display.width / 2 - 50, Display.height / 2 - 50, 100, 50, 5, 5);
			g2.setColor(14984967);
			g2.drawRoundRect(Display.width / 2 - 50, Display.height / 2 - 50, 100, 50, 5, 5);
			g2.setColor(5329233);
			g2.fillRect(Display.width / 2 - 50 + 1, Display.height / 2 - 40 + 2 + 19 * this.buttonIndex - 6, 99, 18);

			for (int i = 0; i < 2; ++i) {
				Resources.whiteFont.drawString(g2, this.buttonLabels[i], Display.width / 2, Display.height / 2 - 40 + 2
						+ i * 19 + 2, 3);
			}
		}

		if (this.confirmOpen && this.confirmOpen && this.showDetail) {
			g2.setColor(0);
			g2.fillRect(0, (Display.height - 160) / 2, Display.width, 160);
			this.card.render(g2, true);
			Resources.yellowFont.drawString(g2, this.card.detail, this.card.x2 + 50, (Display.height - 160) / 2 + 20);
			Resources.whiteFont.drawString(g2, this.accountText, this.card.x2 + 50, (Display.height - 160) / 2 + 40);
			Resources.whiteFont.drawString(g2, this.levelText, this.card.x2 + 50, (Display.height - 160) / 2 + 55);
			Resources.whiteFont.drawString(g2, this.goldText, this.card.x2 + 50, (Display.height - 160) / 2 + 70);
			Resources.whiteFont.drawString(g2, this.groupText, this.card.x2 + 50, (Display.height - 160) / 2 + 85);
			Resources.whiteFont.drawString(g2, this.coupleText, this.card.x2 + 50, (Display.height - 160) / 2 + 100);
		}

		if (this.loading) {
			LoadingAnimation.drawLoading(g2, Display.width / 2, Display.height / 2, true);
		}

	}

	public final void openNext() {
		GameActions.openTab(this.index + 1);
	}

	public final void setScroll(int key) {
		this.menuList.scrollBy(key);
	}

	public final void onEvent(String event, Object[] data) {
		if ("close".equals(event)) {
			this.dialog = null;
		}

	}

	public final boolean onKeyPressed(int keyCode) {

		// The base screen gets the first chance at every key.
		if (super.onKeyPressed(keyCode)) {
			return true;
		}
		// The list moves only while no popup or card is open.
		if (!this.detailOpen && !this.confirmOpen) {
			this.menuList.handleKey(keyCode);
		}

		if (keyCode == -16) {
			if (!this.detailOpen && !this.confirmOpen) {
				if (this.menuList.getFocused() != null) {
					this.selectedItem = ((ListRow) this.menuList.getFocused()).entry;
					this.detailOpen = true;
				}
			} else if (this.detailOpen == !this.confirmOpen) {
				if (this.buttonIndex == 0) {
					// The card is built before the requests go out so the handlers have somewhere
					// to write; showDetail is reset so the previous user's card stays hidden until
					// new data arrives.
					this.card = new Avatar(this.selectedItem);
					GameActions.loadProfile(this.selectedItem);
					GameActions.loadInventory(this.selectedItem);
					this.confirmOpen = true;
					this.showDetail = false;
				} else if (this.buttonIndex == 1) {
					// The second button sends the chosen key and leaves the popup open.
					GameActions.sendGift(this.selectedItem);
				}
			}
		} else if (keyCode == -1) {
			if (this.detailOpen && !this.confirmOpen) {
				if (this.buttonIndex == 0) {
					this.buttonIndex = 0;
				} else {
					--this.buttonIndex;
				}
			}
		} else if (keyCode == -64) {
			// Back closes one layer per press: the card first, then the popup (resetting the
			// button), and with neither open it leaves for backScreen.
			if (this.detailOpen && !this.confirmOpen) {
				this.detailOpen = false;
				this.buttonIndex = 0;
			} else if (!this.detailOpen && !this.confirmOpen) {
				GameApp.launcher.getNavigator().show(this.backScreen);
			} else if (this.detailOpen && this.confirmOpen) {
				this.confirmOpen = false;
			}
		} else if (keyCode == -2) {
			if (this.detailOpen && !this.confirmOpen) {
				if (this.buttonIndex == 1) {
					this.buttonIndex = 1;
				} else {
					++this.buttonIndex;
				}
			}
		}

		return true;
	}

	public final void onMenuCommand(InputEvent event) {

		switch (((MenuItem) event.getItem()).getId()) {
			case 0:
				PaymentScreen screen = new PaymentScreen();
				screen.setBackScreen(this);
				GameApp.launcher.getNavigator().show(screen);
				break;
			case 1:
				GameApp.launcher.getNavigator().show(new RankScreen());
		}

	}

	/**
	 * Every item must be a UserInfo; a cast failure is caught by the outer catch, which stops the
	 * loop and keeps the rows added so far. The old selection index is restored only if the new
	 * list is long enough.
	 */
	public final void setItems(Streamable[] items) {

		int selectedIndex = 0;
		if (this.menuList.getFocused() != null) {
			selectedIndex = this.menuList.getSelectedIndex();
		}

		this.menuList.clear();
		int i = 0;
		try {
			for (; i < items.length; ++i) {
				UserInfo user = (UserInfo) items[i];
				ListRow row = new ListRow(user.credentials, false, new StringBuffer(String.valueOf(user.losses)).toString(),
						user.rank);
				row.subtitle = new StringBuffer("No.").append(i + 1).append(" ").toString();
				row.highlight = user.kind;
				row.statusText = user.guild;
				row.status = i;
				row.rightText = user.note;
				// Example: the note "Top 6 xyz" has spaces at 3 and 5, so number is "6";
				// groupIndex becomes (6-1)/4 = 1, slotIndex (6-1)%4 = 1, and rightText becomes "
				// xyz". A note with fewer than two spaces makes the substring throw outside the
				// inner try, so the outer catch ends the loop there. A non-numeric number is
				// caught inside, and that row is still added.
				if (this.mode == 9) {
					// the number between the first two spaces of the note selects the icon group and slot
					String id = user.note.trim();
					int firstSpace = -1;
					int secondSpace = -1;
					for (int n = 0; n < id.length(); n++) {
						char c = id.charAt(n);
						if ((c == ' ') && ((firstSpace == -1) || (secondSpace == -1))) {
							if (firstSpace != -1) {
								secondSpace = n;
							} else {
								firstSpace = n;
							}
						}
					}
					String number = id.substring(firstSpace, secondSpace).trim();
					try {

						int parse = Integer.parseInt(number);
						this.groupIndex = (parse - 1) / 4;
						this.slotIndex = (parse - 1) % 4;
						row.statusIndex = this.slotIndex;
						row.iconIndex = this.groupIndex;
						row.rightText = user.note.substring(secondSpace, user.note.length());

					} catch (java.lang.Exception e) {
						e.printStackTrace();
					}
				}
				// The guild shown is cut to the text before UserInfo.DELIMITER when the delimiter
				// occurs.
				if (row.statusText.indexOf(UserInfo.DELIMITER) != -1) {
					row.statusText = user.guild.substring(0, user.guild.indexOf(UserInfo.DELIMITER));
					user.guild.substring(user.guild.indexOf(UserInfo.DELIMITER) + UserInfo.DELIMITER.length(), user.guild
							.length());
				}

				this.menuList.addItem(row);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		this.menuList.reset();
		this.menuList.refresh();
		if (selectedIndex < this.menuList.items.size()) {
			this.menuList.select(this.menuList.getItem(selectedIndex));
		}

		this.loading = false;
	}

	/**
	 * Fills the card from a profile record. The level text is the losses count, and badgeOffset is
	 * that text's width in whiteFont. The name comes from the key's suffix, and the tag image is
	 * chosen by sessionId. The card must exist, which means the first popup button was chosen.
	 */
	public final void showDetail(UserInfo user) {

		int losses;
		String level;
		if ((losses = user.losses) < 10) {
			level = new StringBuffer().append(losses).toString();
		} else {
			level = new StringBuffer().append(losses).toString();
		}

		this.card.detail = user.guild;
		if (this.card.detail.indexOf(UserInfo.DELIMITER) != -1) {
			this.card.detail = user.guild.substring(0, user.guild.indexOf(UserInfo.DELIMITER));
		}

		this.card.tooltip = user.title;
		this.card.rank = user.points;
		this.card.setFlags(user.flags);
		this.card.compact = true;
		this.card.name = this.card.source.getSuffix();
		this.card.price = level;
		Avatar card = this.card;
		card.badgeOffset = Resources.whiteFont.stringWidth(level);
		this.card.tag = GameImages.getRangeImage(user.sessionId);
		this.showDetail = true;
	}

	/**
	 * Places the card at ((width-240)/2+40, (height-160)/2+60), which is (40, 140) on a 240x320
	 * screen. levelText and groupText reuse card.price and card.tooltip, so they are filled only
	 * when showDetail has already run.
	 */
	public final void showAccountInfo(String gold, String currency) {
		this.card.x2 = (Display.width - 240) / 2 + 40;
		this.card.y2 = (Display.height - 160) / 2 + 60;
		this.card.kind = 1;
		this.accountText = new StringBuffer("Tài khoản : ").append(this.card.name).toString();
		this.levelText = new StringBuffer("Level : ").append(this.card.price).toString();
		this.groupText = new StringBuffer("Nhóm : ").append(this.card.tooltip).toString();
		this.coupleText = "Couple : ";
		this.goldText = new StringBuffer("Music Gold : ").append(gold).append(" - ").append(currency).toString();
		this.showDetail = true;
	}

	/**
	 * Images for any other user id are ignored, so a late reply for an earlier selection does not
	 * replace the current card's icon.
	 */
	public final void setAvatar(Image image, int index) {
		if (index == this.card.source.getIndex()) {
			this.card.icon = image;
		}

	}
}
