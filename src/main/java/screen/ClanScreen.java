/*
 * Shows one clan's header details and a paged grid of its members, and turns key presses, menu
 * picks and dialog buttons into clan requests sent through NetworkClient. setClanInfo fills the
 * header strings and a first menu, setMembers rebuilds the scroll list from server entries, and
 * buildMenu replaces the menu once the viewer's own member entry is known. keyPressed gives input
 * to one open overlay (chat, then gift, then the list and member popup, then contribute), and list
 * buttons and dialogs report back as command strings to handleCommand. The callbacks at the end
 * show result dialogs and adjust the number held in name.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import unnamed.Binding;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.Link;
import unnamed.MenuItem4;
import unnamed.BindingRow;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.SlotList;
import unnamed.Streamable;
import unnamed.TextEditor;

public final class ClanScreen extends core.BaseScreen {

	/**
	 * Header image drawn left of the clan name on every paint; this class never assigns it.
	 */
	public Image icon;
	private Image infoIcon;
	private Image memberImage;
	private ItemMenu menu;
	/**
	 * Holds the action buttons and the member cells; its current selection decides what the
	 * confirm key does and whom a kick targets.
	 */
	private core.ScrollList list;
	/**
	 * Width of the contribution prompt in the bold font; it sizes the editor and both amount
	 * popups.
	 */
	private int inputWidth;
	/**
	 * One editor shared by the contribute and gift popups; its text is never cleared after
	 * construction, so digits typed in one popup are still there in the other.
	 */
	private TextEditor input;

	/**
	 * Holds an integer as text: onContributeSuccess, onAttendSuccess and deductGiftCost parse it,
	 * so it must stay a plain number.
	 */
	private String name;
	private String level;
	private String manager;
	private String members;
	private String note;
	private String clan;
	private String exp;
	/**
	 * True when GameData.clanId equals the link's init value; it picks the list contents and the
	 * soft key labels.
	 */
	private boolean isMember;

	/**
	 * Six display values for the member popup, in the same order as labels.
	 */
	private String[] member = { "", "", "", "", "", "" };

	private boolean contributeOpen;
	private boolean chatOpen;
	private boolean memberInfoOpen;
	/**
	 * The flags value from the viewer's own member entry; only 1 enables the kick action in the
	 * member popup.
	 */
	private int role;
	private int giftAmount;
	private boolean giftOpen;
	private String[] labels = { "T\u00ean", "Level", "\u0110.g\u00f3p", "H\u1ea1ng", "D.Hi\u1ec7u", "T.th\u00e1i" };

	/**
	 * Zero-based member page; next raises it before requesting and showNoMorePages lowers it
	 * again.
	 */
	private int page = 0;
	private int contributeAmount;
	/**
	 * Recomputed in setMembers from the screen width; the two vertical keys repeat a single list
	 * step this many times.
	 */
	private int columns = 2;
	private Key clanKey;

	public ClanScreen() {
		try {
			name = "";
			level = "";
			manager = "";
			members = "";
			note = "";
			clan = "";
			exp = "";
			isMember = false;

			member = new String[] { "", "", "", "", "", "" };
			labels = new String[] { "T\u00ean", "Level", "\u0110.g\u00f3p", "H\u1ea1ng", "D.Hi\u1ec7u",
					"T.th\u00e1i" };
			// If either image load throws, the steps after it (list, editor, menu listener) are
			// skipped and the error is only printed.
			infoIcon = Image.createImage("/game/clan_info.png");
			memberImage = Image.createImage("/game/group_user.png");
			list = new core.ScrollList(60, Display.height - 25
					- 60, this);

			inputWidth = Resources.boldFont.stringWidth("S\u1ed1 ti\u1ec1n \u0111\u00f3ng g\u00f3p");
			// The editor is centred with the prompt's width and placed at (height + 15) / 2; with
			// a 320-pixel display it sits at y 167, inside the popup box drawn from y 150 to 190.
			input = new TextEditor((Display.width - inputWidth) / 2,
					(Display.height + 15) / 2, inputWidth, Resources.whiteFont);
			input.setText("");

			super.setMenuListener((core.MenuListener) this);
		} catch (Exception e) {
			Exception error = e;
			error.printStackTrace();
		}
	}

	/**
	 * Layers are drawn back to front: background and header, then the list, then any open popup,
	 * chat, the menu and the loading marker, so later layers cover earlier ones.
	 */
	public final void paint(core.Painter painter, boolean flag) {
		painter.setColor(12717589);
		painter.fillRect(0, 0, Display.width,
				Display.height);
		painter.setColor(15976452);
		painter.fillRect(0, 15, Display.width, 15);
		painter.setColor(16774656);
		painter.drawLine(0, 15, Display.width, 15);
		painter.setColor(16774656);
		painter.drawLine(0, 30, Display.width, 30);
		Resources.titleFont.drawString(painter, clan,
				35, 15);
		painter.drawImage(icon, 20, 22, 3);
		// The number in name ends two pixels left of the "G" at the right edge; e.g. on a
		// 240-pixel screen with an 8-pixel "G" it ends at x 228.
		Resources.whiteFont.drawString(painter, name,
				(Display.width - 2)
						- Resources.boldFont
								.stringWidth("G")
						- 2, 2, 24);
		Resources.boldFont.drawString(painter, "G",
				(Display.width - 2), 2,
				24);
		Resources.whiteFont.drawString(painter, level,
				(Display.width - 2), 16,
				24);
		// The level icon is offset by the level text's width measured in the bold font, although
		// the text itself is drawn in the white font.
		painter.drawImage(GameImages.level,
				(Display.width - 2)
						- Resources.boldFont
								.stringWidth(level)
						- 2, 19, 24);
		Resources.whiteFont.drawString(painter, "Qu\u1ea3n l\u00fd: ", 30, 35);
		Resources.whiteFont.drawString(painter, manager,
				30 + 3 + Resources.whiteFont.stringWidth("Qu\u1ea3n l\u00fd: "), 35);
		Resources.whiteFont.drawString(painter, "Th\u00e0nh vi\u00ean: ", 30, 50);
		Resources.whiteFont.drawString(painter, members,
				30 + Resources.whiteFont.stringWidth("Th\u00e0nh vi\u00ean: "), 50);
		Resources.whiteFont.drawString(painter, note, 30, 65,
				0);
		// Members see the exp line and no third soft key label; non-members get the join label
		// instead.
		if (isMember) {
			Resources.whiteFont.drawString(painter, exp, 35, 1, 0);
			Display.drawSoftKeys(painter, "Menu",
					"Quay v\u1ec1", "");
		} else {
			Display.drawSoftKeys(painter, "Menu",
					"Quay v\u1ec1", "Xin v\u00e0o");
		}
		list.paint(painter);
		// The member popup is a 130 by 128 box centred on the screen with six rows 20 pixels
		// apart; with a 320-pixel display the rows start at y 103, 123 and so on up to 203, labels
		// on the left and values right-aligned at centre plus 55.
		if (memberInfoOpen) {
			// shade behind the popup
			for (int column = 0; column < Display.width; column++) {
				painter.drawImage(GameImages.shadow, column, 0, 0);
				painter.drawImage(GameImages.shadow, column, 0, 0);
			}

			painter.setColor(16777215);
			painter.drawRect((Display.width / 2) - 65,
					(Display.height / 2) - 64, 130, 128);
			painter.setColor(793366);
			painter.fillRect((Display.width / 2) - 64,
					(Display.height / 2) - 63, 129, 127);
			for (int row = 0; row < 6; row++) {
				painter.drawImage(
						infoIcon,
						(Display.width / 2) - 61,
						((Display.height / 2) - 59)
								+ (row * 20), 0);
				Resources.whiteFont
						.drawString(painter, labels[row],
								(Display.width / 2) - 55,
								((Display.height / 2) - 57)
										+ (row * 20));
				Resources.whiteFont.drawString(
						painter,
						member[row],
						(Display.width / 2) + 55,
						((Display.height / 2) - 57)
								+ (row * 20), 24);
			}
			// Only role 1 gets the kick label, matching the check made in keyPressed.
			if (role == 1) {
				Display.drawSoftKeys(painter, "Khai tr\u1eeb",
						"\u0110\u00f3ng", "");
			} else {
				Display.drawSoftKeys(painter, "", "\u0110\u00f3ng",
						"");
			}
		}
		if (contributeOpen) {
			// shade behind the popup
			for (int column = 0; column < Display.width; column++) {
				painter.drawImage(GameImages.shadow, column, 0, 0);
				painter.drawImage(GameImages.shadow, column, 0, 0);
			}

			painter.setColor(0);
			painter.fillRoundRect(
					(Display.width - inputWidth - 15)
							/ 2,
					(Display.height - 20)
							/ 2, inputWidth + 15,
					40, 5, 5);
			painter.setColor(14984967);
			painter.drawRoundRect(
					(Display.width - inputWidth - 15)
							/ 2,
					(Display.height - 20)
							/ 2, inputWidth + 15,
					40, 5, 5);
			Resources.boldFont.drawString(painter,
					"S\u1ed1 ti\u1ec1n \u0111\u00f3ng g\u00f3p",
					(Display.width - inputWidth) / 2,
					(Display.height - 20)
							/ 2 + 5);
			input.render(painter);
			// Editing is switched on again on each frame while the popup is drawn.
			input.allowEdit = true;
			Display.drawSoftKeys(painter, "\u0110\u00f3ng",
					"X\u00f3a", "\u0110\u00f3ng g\u00f3p");
		}
		// Same box geometry and shared editor as the contribute popup; only the prompt and the
		// third soft key label differ.
		if (giftOpen) {
			// shade behind the popup
			for (int column = 0; column < Display.width; column++) {
				painter.drawImage(GameImages.shadow, column, 0, 0);
				painter.drawImage(GameImages.shadow, column, 0, 0);
			}

			painter.setColor(0);
			painter.fillRoundRect(
					(Display.width - inputWidth - 15)
							/ 2,
					(Display.height - 20)
							/ 2, inputWidth + 15,
					40, 5, 5);
			painter.setColor(14984967);
			painter.drawRoundRect(
					(Display.width - inputWidth - 15)
							/ 2,
					(Display.height - 20)
							/ 2, inputWidth + 15,
					40, 5, 5);
			Resources.boldFont.drawString(painter,
					"M\u1ed7i ng\u01b0\u1eddi nh\u1eadn",
					(Display.width - inputWidth) / 2,
					(Display.height - 20)
							/ 2 + 5);
			input.render(painter);
			input.allowEdit = true;
			Display.drawSoftKeys(painter, "\u0110\u00f3ng",
					"X\u00f3a", "Ph\u00e1t");
		}
		if (chatOpen) {
			GameData.chatScreen.paint(painter);
		}
		paintMenu(painter);
		if (loading) {
			LoadingAnimation.drawLoading(painter,
					Display.width / 2,
					Display.height - 60, true);
		}
	}

	/**
	 * Requests members from index 0 without changing page; setMembers or showNoMorePages clears
	 * the loading flag.
	 */
	public final void refresh() {
		GameActions.requestClanMembers(clanKey, 0);
		loading = true;
	}

	public final void update(int time) {
		super.update(time);
		list.update(time);
		// The editor and the chat are advanced every frame, the chat only while it is open.
		input.update();
		if (chatOpen) {
			GameData.chatScreen.update();
		}
	}

	/**
	 * Every path returns true, so a key is consumed here whichever overlay is active.
	 */
	public final boolean keyPressed(int keyCode) {
		if (chatOpen) {
			// While chatting, a pending dialog takes the key first; -32 closes the chat and
			// anything else goes to the chat screen.
			if (dialog != null) {
				dialog.keyPressed(keyCode);
			} else if (keyCode == -32) {
				chatOpen = false;
			} else {
				GameData.chatScreen.keyPressed(keyCode);
			}

			return true;
		}
		if (giftOpen) {
			// When a dialog is showing over the gift popup, any key only dismisses it.
			if (dialog != null) {
				dialog = null;
			} else {
				// Key -64 reaches the editor as -128.
				if (keyCode == -64) {
					input.handleKey(-128);
				}
				if (keyCode == -16) {
					// Empty text, non-digits or a value too large for an int makes parseInt throw,
					// which closes the popup and shows an error dialog; on success the popup
					// closes before the gift command is sent.
					try {
						giftAmount = Integer
								.parseInt(input
										.getText());
						giftOpen = false;
						handleCommand("gift", null);
					} catch (Exception e) {
						giftOpen = false;
						dialog = Display
								.createDialog("B\u1ea1n ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1",
										this, "", "",
										"\u0110\u00f3ng", "close");
					}
				}
				if (48 <= keyCode || keyCode <= 57) {
					input.handleKey(keyCode);
				}
				if (keyCode == -32) {
					giftOpen = false;
				}
			}

			return true;
		}
		if (!contributeOpen) {
			// With the member popup open, -32 asks for kick confirmation naming the selected cell
			// for role 1 and closes the popup; for any other role the key is swallowed and the
			// popup stays.
			if (memberInfoOpen && keyCode == -32) {
				if (role == 1) {
					dialog = Display
							.createDialog("B\u1ea1n c\u00f3 mu\u1ed1n khai tr\u1eeb "
									+ ((BindingRow) list
											.getSelected()).name
									+ " ra kh\u1ecfi Nh\u00f3m",
									this, "Khai tr\u1eeb", "kick", "\u0110\u00f3ng",
									"close");
					memberInfoOpen = false;
				}
				return true;
			}
			// The base screen (menu handling) gets the key only after the popup check above.
			if (super.keyPressed(keyCode)) {
				return true;
			}
			// Key -64 closes the member popup if it is open, otherwise returns to backScreen.
			if (keyCode == -64) {
				if (memberInfoOpen) {
					memberInfoOpen = false;
				} else {
					GameApp.launcher.getNavigator().show(
							backScreen);
				}
			}
			if (memberInfoOpen) {
				return true;
			}
			if (keyCode == -8) {
				list.move(-2);
			}
			if (keyCode == -4) {
				list.move(-1);
			}
			// The vertical keys repeat the single step once per column, e.g. twice on a two-column
			// grid.
			if (keyCode == -1) {
				for (int step = 0; step < columns; step++) {
					list.move(-1);
				}
			}
			if (keyCode == -2) {
				for (int step = 0; step < columns; step++) {
					list.move(-2);
				}
			}
			if (keyCode == -16) {
				// Buttons carry a command string: "add" only opens the amount popup, while the
				// others ("con", "next", "back", "join") go straight to handleCommand.
				if (list.getSelected() instanceof MenuItem4) {
					if (("add")
							.equals(((MenuItem4) list
									.getSelected()).value)) {
						contributeOpen = true;
					} else {
						handleCommand(
								((MenuItem4) list
										.getSelected()).value,
								null);
					}
				} else if (!memberInfoOpen && list.getSelected() != null) {
					Binding data = ((BindingRow) list
							.getSelected()).binding;
					member[0] = data.key
							.getSuffix();
					// Long member names are cut to eight characters plus "..", e.g. an
					// eleven-character name shows its first eight.
					if (member[0]
							.length() > 8) {
						member[0] = member[0]
								.substring(0,
										8)
								+ "..";
					}
					member[1] = new StringBuffer()
							.append(data.code)
							.toString();
					member[2] = new StringBuffer()
							.append(data.mode)
							.toString();
					member[3] = new StringBuffer()
							.append(data.state)
							.toString();
					// flags 2, 1 and 0 map to leader, manager and member. Any other value keeps
					// the previous member's rank text.
					if (data.flags == 2) {
						member[4] = "Nh\u00f3m tr\u01b0\u1edfng";
					}
					if (data.flags == 1) {
						member[4] = "Qu\u1ea3n l\u00fd";
					}
					if (data.flags == 0) {
						member[4] = "Th\u00e0nh vi\u00ean";
					}
					// count 0 means not yet attended today; any other value means attended.
					if (data.count == 0) {
						member[5] = "Ch\u01b0a B.D";
					} else {

						member[5] = "\u0110\u00e3 B.D";
					}

					memberInfoOpen = true;
				}
			}
			return true;
		}
		// With the contribute popup open, a showing dialog is dismissed first; otherwise keys are
		// handled the same way as in the gift popup, but a valid amount is sent as "add".
		if (dialog != null) {
			dialog = null;
		} else {
			if (keyCode == -64) {
				input.handleKey(-128);
			}
			if (keyCode == -16) {
				try {
					contributeAmount = Integer
							.parseInt(input
									.getText());
					contributeOpen = false;
					handleCommand("add", null);
				} catch (Exception e) {
					contributeOpen = false;
					dialog = Display.createDialog(
							"B\u1ea1n ch\u1ec9 \u0111\u01b0\u1ee3c nh\u1eadp s\u1ed1", this, "", "",
							"\u0110\u00f3ng", "close");
				}
			}
			if (48 <= keyCode || keyCode <= 57) {
				input.handleKey(keyCode);
			}
			if (keyCode == -32) {
				contributeOpen = false;
			}
		}
		return true;
	}

	/**
	 * Each command is tested in its own block, so the order of the blocks does not matter. Strings
	 * come from dialog buttons, list buttons and the amount popups.
	 */
	public final void handleCommand(String s, Object[] args) {
		if (!(("dchat").equals(s) || ("close").equals(s))) {
		} else {
			dialog = null;
			if (GameData.dialogQueue.size() > 0) {
				dialog = (core.MessageDialog) GameData.dialogQueue.elementAt(GameData.dialogQueue
						.size() - 1);
				dialog.listener = this;
				GameData.dialogQueue.removeElementAt(GameData.dialogQueue
						.size() - 1);
			}
		}
		if (!("closeJoin").equals(s)) {
		} else {
			// Result dialogs close through this command, which also reloads the current page so
			// the list reflects the change.
			dialog = null;
			GameActions.requestClanMembers(clanKey, page);
			loading = true;
			if (GameData.dialogQueue.size() > 0) {
				dialog = (core.MessageDialog) GameData.dialogQueue.elementAt(GameData.dialogQueue
						.size() - 1);
				dialog.listener = this;
				GameData.dialogQueue.removeElementAt(GameData.dialogQueue
						.size() - 1);
			}
		}
		if (!("kick").equals(s)) {
		} else {
			dialog = null;
			// The kick target is read from the currently selected list item. This expects a
			// BindingRow to still be selected when the confirmation comes back.
			Key target = ((BindingRow) list
					.getSelected()).binding.key;
			try {
				// The kick is message 197 with two zero bytes and the member's key; send errors
				// are only printed.
				NetworkClient
						.getInstance(false)
						.send(
								197,
								new byte[2],
								GameData.ownCredentials,
								target);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
			if (GameData.dialogQueue.size() > 0) {
				dialog = (core.MessageDialog) GameData.dialogQueue.elementAt(GameData.dialogQueue
						.size() - 1);
				dialog.listener = this;
				GameData.dialogQueue.removeElementAt(GameData.dialogQueue
						.size() - 1);
			}
		}
		if (!("next").equals(s)) {
		} else {
			// The page is raised before the request; if nothing comes back, showNoMorePages steps
			// it down again.
			page++;
			GameActions.requestClanMembers(clanKey, page);
			loading = true;
		}
		// Going back from page 0 is ignored.
		if (!("back").equals(s)) {
		} else if (page <= 0) {
		} else {
			page--;
			GameActions.requestClanMembers(clanKey, page);
			loading = true;
		}
		if (!("add").equals(s)) {
		} else {
			// The amount is written as a four-byte big-endian int and sent as message 192 for
			// clanKey; e.g. 500 becomes 00 00 01 F4.
			int amount = contributeAmount;
			Key target = clanKey;
			int value = amount;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(
						bytes);
				out.writeInt(value);
				NetworkClient
						.getInstance(false)
						.send(
								192,
								bytes
										.toByteArray(),
								GameData.ownCredentials, target);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
		}
		if (!("quitConfirm").equals(s)) {
		} else {
			// Leaving shows the next screen first and then sends message 202 for clanKey.
			GameApp.launcher.getNavigator()
					.show(new TopUpScreen3());
			try {
				NetworkClient
						.getInstance(false)
						.send(
								202,
								new byte[2],
								GameData.ownCredentials, clanKey);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
		}
		if (!("gift").equals(s)) {
		} else {
			// The gift amount per member uses the same four-byte encoding, sent as message 201.
			int amount = giftAmount;
			Key target = clanKey;
			int value = amount;
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(
						bytes);
				out.writeInt(value);
				NetworkClient
						.getInstance(false)
						.send(
								201,
								bytes
										.toByteArray(),
								GameData.ownCredentials, target);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
		}
		if (!("con").equals(s)) {
		} else {
			Key target = clanKey;
			try {
				NetworkClient
						.getInstance(false)
						.send(
								199,
								new byte[2],
								GameData.ownCredentials, target);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
		}
		// Confirming the join closes the dialog, brings up any queued one and sends message 194.
		if (!("joinConfirm").equals(s)) {
		} else {
			dialog = null;
			if (GameData.dialogQueue.size() > 0) {
				dialog = (core.MessageDialog) GameData.dialogQueue.elementAt(GameData.dialogQueue
						.size() - 1);
				dialog.listener = this;
				GameData.dialogQueue.removeElementAt(GameData.dialogQueue
						.size() - 1);
			}
			Key target = clanKey;
			try {
				NetworkClient
						.getInstance(false)
						.send(
								194,
								new byte[2],
								GameData.ownCredentials, target);
			} catch (Exception e) {
				Exception error = e;
				error.printStackTrace();
			}
		}
		// If a dialog is already showing, the join question is queued rather than replacing it.
		if (("join").equals(s)) {
			if (dialog != null) {
				GameData.dialogQueue
						.addElement(Display
								.createDialog("B\u1ea1n c\u00f3 mu\u1ed1n gia nh\u1eadp "
										+ clan, this,
										"\u0110\u1ed3ng \u00fd", "joinConfirm", "\u0110\u00f3ng",
										"close"));
			} else {
				dialog = Display.createDialog(
						"B\u1ea1n c\u00f3 mu\u1ed1n gia nh\u1eadp " + clan,
						this, "\u0110\u1ed3ng \u00fd", "joinConfirm", "\u0110\u00f3ng", "close");
			}
		}
	}

	/**
	 * Menu ids: 0 opens chat, 1 payment, 2 the lobby for this clan, 3 goes back, 4 the gift popup,
	 * 5 the leave question; any other id does nothing.
	 */
	public final void handleMenuAction(core.InputEvent event) {
		LobbyScreen screen;

		switch (((MenuItem) event.getSource()).getId()) {
		case 4:
			giftOpen = true;
			break;

		case 5:
			dialog = Display
					.createDialog("V\u00e1y \u0110\u00ecnh B\u1ea3ng bu\u00f4ng ch\u00f9ng c\u1eeda v\u00f5ng\n Sao em n\u1ee1 v\u1ed9i r\u1eddi "
							+ clan + " m\u00e0 \u0111i?", this, "R\u1eddi kh\u1ecfi", "quitConfirm",
							"\u1ede l\u1ea1i", "close");
			break;

		case 3:
			if (backScreen != null) {
				GameApp.launcher.getNavigator().show(backScreen);
			} else {
				// Without a back screen, a fresh CityScreen2 is shown with fixed arguments.
				GameApp.launcher.getNavigator().show(
						new CityScreen2(true, 520, 220));
			}
			break;

		case 2:
			screen = new LobbyScreen();
			screen.setPrevious(this);
			screen.setClanKey(clanKey);
			GameApp.launcher.getNavigator().show(screen);
			break;

		case 0:
			// The chat is opened with a key built from clanKey's index and kind but labelled with
			// the clan name, and the new-message flag is cleared.
			GameData.chatScreen.open(new Key(clanKey.getIndex(), clan,
					clanKey.getKind()), "", "", true);
			chatOpen = true;
			GameData.hasNewMessage = false;
			break;

		case 1:
			PaymentScreen topUp;
			(topUp = new PaymentScreen()).setPrevious(this);
			GameApp.launcher.getNavigator().show(topUp);
			break;
		}
	}

	/**
	 * A null link leaves the header fields as they were but still rebuilds the menu with only the
	 * payment and back items.
	 */
	public final void setClanInfo(Link link, int index) {
		if (link != null) {
			clanKey = link.source;
			name = new StringBuffer().append(link.offset).toString();
			level = new StringBuffer().append(link.length).toString();
			manager = link.target.getSuffix();
			members = new StringBuffer().append(link.color).append("/")
					.append(link.style).toString();
			note = link.note;
			clan = link.root;
			String summary = link.summary;
			exp = new StringBuffer().append("Exp: ").append(link.priority)
					.append("/").append(link.order).toString();
			if (GameData.clanId == link.init) {
				isMember = true;
			} else {
				isMember = false;
			}
		}
		menu = new ItemMenu();
		// Only a viewer whose index equals the link's target (the one shown as manager) gets the
		// gift and approval items.
		if (link != null && GameData.ownCredentials.getIndex() == link.target.getIndex()) {
			menu.addItem(new MenuItem(4, "M\u1edf qu\u1ef9"));
			menu.addItem(new MenuItem(2, "Duy\u1ec7t th\u00e0nh vi\u00ean"));
		}
		menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
		menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
		setMenu(menu);
	}

	/**
	 * Rebuilds the list from server entries and tries to keep the previous selection index. A null
	 * array only appends a join button, without clearing the list.
	 */
	public final void setMembers(Streamable[] entries) {
		if (entries != null) {
			try {
				int selected = list.getSelectedIndex();
				list.clear();
				int buttonY;
				// Displays taller than 240 pixels put the page buttons at y 192, smaller ones at y
				// 142.
				if (Display.height > 240) {
					buttonY = 200;
				} else {
					buttonY = 150;
				}
				if (isMember) {
					MenuItem4 attendButton = new MenuItem4("B\u00e1o danh",
							"con", 80, 35);
					MenuItem4 contributeButton = new MenuItem4("\u0110\u00f3ng g\u00f3p",
							"add", Display.width - 80, 35);
					list.addItem(attendButton);
					list.addItem(contributeButton);
					// member cells are 104 pixels wide, laid out in two or three columns
					columns = Display.width / 104;
					for (int index = 0; index < entries.length; index++) {
						Binding data = (Binding) entries[index];
						if (columns == 2) {
							// x is the centred margin plus 104 per column; on a 240-pixel screen
							// the margin is 16, giving x 16 and 120.
							BindingRow cell = new BindingRow(memberImage,
									data,
									(Display.width - columns
											* 104) / 2
											+ index
											% 2
											* 104);
							if (index == 0) {
								cell.setY(memberImage.getHeight()
										* (index % 2) - 1);
							} else {
								// Odd indexes get the image height and even ones get -1; with a
								// 50-pixel image, index 1 gets 50 and index 2 gets -1.
								cell.setY(memberImage.getHeight()
										* (index % 2) - 1
										* ((index + 1) % 2));
							}
							list.addItem(cell);
						} else if (columns == 3) {
							// Here the spare width is divided by 3; a 320-pixel screen gives a
							// margin of 2 and x values 2, 106 and 210.
							BindingRow cell = new BindingRow(memberImage,
									data,
									(Display.width - columns
											* 104) / 3
											+ index
											% 3
											* 104);
							if (index == 0) {
								cell.setY(memberImage.getHeight()
										* (index % 3) - 1);
							} else {
								// Y values follow index mod 3: 1 and 0 give 0, 2 gives the image
								// height, and index 0 alone gets -1.
								if ((index % 3 == 1)
										|| (index % 3 == 0)) {
									cell.setY(0);
								} else if (index % 3 == 2) {
									cell.setY(memberImage.getHeight());
								}
							}

							list.addItem(cell);
						}
					}

					// Both page buttons are hidden with 0; the next button is always added, the
					// back button only after the first page.
					MenuItem4 backButton = new MenuItem4("Trang tr\u01b0\u1edbc",
							"back", Display.width - 80, buttonY - 8);
					MenuItem4 nextButton = new MenuItem4("Trang sau",
							"next", 80, buttonY - 8);
					nextButton.hide(0);
					backButton.hide(0);
					list.addItem(nextButton);
					if (page > 0) {
						list.addItem(backButton);
					}
					list.layout();
					list.refreshScroll();
					// The old index is kept only if it is below the last item; e.g. with 10 items,
					// an old index of 8 is kept, while 9 or higher selects item 8.
					if (list.items.size() - 1 > selected) {
						list.select(list.getItem(selected));
					} else {
						list.select(list.getItem(list.items
								.size() - 2));
					}
				} else {
					MenuItem4 joinButton = new MenuItem4("Xin v\u00e0o",
							"join", Display.width / 2, 90);
					list.addItem(joinButton);
				}
				loading = false;
			} catch (Exception exception) {
				loading = false;
			}
		} else {
			MenuItem4 joinButton = new MenuItem4("Xin v\u00e0o",
					"join", Display.width / 2, 90);
			list.addItem(joinButton);
			loading = false;
		}
		// Layout runs again on every path, including the null-entries branch.
		list.layout();
		list.refreshScroll();
	}

	/**
	 * Undoes the page increment made by next and shows an end-of-pages dialog.
	 */
	public final void showNoMorePages() {
		loading = false;
		page--;
		dialog = Display.createDialog("\u0110\u00e3 h\u1ebft trang",
				this, "", "", "\u0110\u00f3ng", "close");
	}

	/**
	 * The success dialog is queued if another is showing; the contributed amount is then added to
	 * the number in name, and parseInt throws if name is not an integer string.
	 */
	public final void onContributeSuccess() {
		if (dialog != null) {
			GameData.dialogQueue
					.addElement(Display
							.createDialog("\u0110\u00f3ng g\u00f3p th\u00e0nh c\u00f4ng", this, "", "", "\u0110\u00f3ng",
									"close"));
		} else {
			dialog = Display.createDialog("\u0110\u00f3ng g\u00f3p th\u00e0nh c\u00f4ng",
					this, "", "", "\u0110\u00f3ng", "close");
		}
		contributeOpen = false;
		name = new StringBuffer()
				.append(Integer.parseInt(name) + contributeAmount).toString();
	}

	/**
	 * The reward is read from the first slot's layer, which is both shown and subtracted from
	 * name.
	 */
	public final void onAttendSuccess(Streamable result) {
		SlotList reward = (SlotList) result;
		if (dialog != null) {
			GameData.dialogQueue
					.addElement(Display
							.createDialog("B\u00e1o danh h\u00f4m nay th\u00e0nh c\u00f4ng, nh\u1eadn \u0111\u01b0\u1ee3c "
									+ reward.slots[0].layer
									+ " Gold. Ng\u00e0y mai quay l\u1ea1i b\u00e1o danh nh\u00e9!", this, "",
									"", "\u0110\u00f3ng", "close"));
		} else {
			dialog = Display
					.createDialog("B\u00e1o danh h\u00f4m nay th\u00e0nh c\u00f4ng, nh\u1eadn \u0111\u01b0\u1ee3c "
							+ reward.slots[0].layer
							+ " Gold. Ng\u00e0y mai quay l\u1ea1i b\u00e1o danh nh\u00e9!", this, "",
							"", "\u0110\u00f3ng", "close");
		}
		name = new StringBuffer().append(
				Integer.parseInt(name)
						- reward.slots[0].layer).toString();
	}

	/**
	 * The viewer's role is set only when the entry's init equals clanKey's index, and the menu is
	 * rebuilt by flags (1, 2 or other); a mismatched entry leaves role and menu unchanged, and a
	 * null entry leaves only the payment and back items.
	 */
	public final void buildMenu(Streamable entry) {
		if (entry != null) {
			Binding binding;
			if ((binding = (Binding) entry).init == clanKey
					.getIndex()) {
				role = binding.flags;
				if (binding.flags == 1) {
					menu = new ItemMenu();
					menu.addItem(new MenuItem(0, "T\u00e1n g\u1eabu"));
					menu.addItem(new MenuItem(4, "M\u1edf qu\u1ef9"));
					menu.addItem(new MenuItem(2, "Duy\u1ec7t th\u00e0nh vi\u00ean"));
					menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
					menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
					setMenu(menu);
				} else if (binding.flags == 2) {
					menu = new ItemMenu();
					menu.addItem(new MenuItem(0, "T\u00e1n g\u1eabu"));
					menu.addItem(new MenuItem(2, "Duy\u1ec7t th\u00e0nh vi\u00ean"));
					menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
					menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
					setMenu(menu);
				} else {
					menu = new ItemMenu();
					menu.addItem(new MenuItem(0, "T\u00e1n g\u1eabu"));
					menu.addItem(new MenuItem(5, "R\u1eddi nh\u00f3m"));
					menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
					menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
					setMenu(menu);
				}
			}
		} else {
			menu = new ItemMenu();
			menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
			menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
			setMenu(menu);
		}
	}

	/**
	 * Subtracts the gift paid to every member from name; e.g. members "12/30" and a gift of 100
	 * subtract 1200.
	 */
	public final void deductGiftCost() {
		// members holds "count/limit"; only the count is used
		int slash = members.indexOf('/');
		int memberCount = Integer.parseInt(slash >= 0 ? members.substring(0, slash) : members);
		name = new StringBuffer().append(
				Integer.parseInt(name)
						- (giftAmount * memberCount))
				.toString();
	}

	/**
	 * Result dialogs close with "closeJoin", so dismissing them reloads the current member page.
	 */
	public final void onJoinRequestSent() {
		dialog = Display.createDialog("G\u1eedi \u0111\u01a1n xin gia nh\u1eadp th\u00e0nh c\u00f4ng",
				this, "", "", "\u0110\u00f3ng", "closeJoin");
	}

	public final void onLeftClan() {
		dialog = Display.createDialog("B\u1ea1n \u0111\u00e3 r\u1eddi nh\u00f3m " + clan,
				this, "", "", "\u0110\u00f3ng", "closeJoin");
	}

	public final void onKicked() {
		dialog = Display.createDialog("Khai tr\u1eeb th\u00e0nh c\u00f4ng", this,
				"", "", "\u0110\u00f3ng", "closeJoin");
	}

}
