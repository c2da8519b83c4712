/*
 * Draws a wardrobe room and a centred list of eight clothing slots. Choosing a slot opens a
 * CardPanel editor after requesting that slot's items from the server. The editor then receives
 * the server replies through onItemsReceived, onImageLoaded and onPacket. Input runs in one of
 * three modes. inOptionMode drives the list and editor. lockMode with lockEntryMode takes a lock
 * code and sends it to the server. Otherwise handleLockKey browses the list and opens
 * ChangePasswordScreen. The loading flag is set whenever a request goes out and draws a spinner
 * until onItemsReceived clears it. Every exit path first leaves a TableRoomScreen return screen's
 * room, then picks the next screen from backScreen or locationId.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

import unnamed.Outfit;
import unnamed.CardPanel;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.NetworkClient;
import unnamed.SaveState;
import unnamed.TextEditor;

public final class WardrobeScreen extends core.BaseScreen {

	/**
	 * When true, keyPressed drives the slot list and editor itself; when false, every key goes to
	 * handleLockKey.
	 */
	public boolean inOptionMode = false;
	/**
	 * Index into itemNames and itemIds, kept within 0..7 by wrap-around in both key handlers.
	 */
	private int selectedIndex = 0;
	/**
	 * Slot labels; position i pairs with itemIds[i], so the two arrays must stay the same length
	 * and order.
	 */
	private String[] itemNames = {"Khuôn Mặt", "Ngăn đựng Tóc", "Tủ Áo", "Ngăn đựng Quần", "Móc treo Cánh", "Đồ cầm Tay", "Đồ bộ", "Pet"};
	private boolean showingList = true;
	/**
	 * 1, 3 and 4 pick the screen to return to when backScreen is null; 0 leads to CityScreen2.
	 */
	private int locationId;
	/**
	 * Centres the 200 px wide list panel horizontally; panelY uses a nominal 100 px height
	 * although the panel is painted 130 high.
	 */
	private int panelX = (Display.width - 200) / 2;
	private int panelY = (Display.height - 100) / 2;
	private CardPanel editor;
	/**
	 * Part ids sent through GameActions.setPart for the slot at the same index in itemNames.
	 */
	private int[] itemIds = {2, 3, 5, 6, 45, 10, 1, 50};
	private int bgColor;
	private int borderColor;
	private int offsetY;
	private Image floorImage;
	private Image windowImage;
	private Image hangerImage;
	private Image windowGlare;
	private Image shadowImage;
	private Image doorImage;
	private Image clockImage;
	private Image rackImage;
	private TextEditor lockField;
	private int lockFieldWidth;
	/**
	 * Within lockMode, true while the code field is shown and editable; false shows the change,
	 * back and unlock soft keys.
	 */
	private boolean lockEntryMode = true;
	public boolean lockMode = false;

	public WardrobeScreen(int locationId) {
        try {
            this.windowImage = Image.createImage("/cities/window.png");
            Image.createImage("/cities/tudo.png");
            this.floorImage = Image.createImage("/cities/san.png");
            // Mirrored copy of the window, painted directly to its right to form a double window.
            this.windowGlare = GameImages.mirrorImage(this.windowImage);
            this.shadowImage = Image.createImage("/cities/bong_cuaso.png");
            this.doorImage = Image.createImage("/cities/door4.png");
            this.clockImage = Image.createImage("/cities/clock.png");
            Image.createImage("/cities/door.png");
            this.rackImage = Image.createImage("/cities/mu_treo.png");
            Image.createImage("/cities/bank.png");
            // Vertical offset for the whole room: a quarter of the height left after the 100 px
            // wall and the floor image. For example, a height of 320 and a floor 60 px high give
            // (320 - 160) / 4 = 40.
            this.offsetY = (Display.height - (100 + this.floorImage.getHeight())) / 4;
            this.hangerImage = Image.createImage("/cities/treo_ao.png");
            this.bgColor = 16284056;
            this.borderColor = 10233107;
            this.locationId = locationId;
            // The field width is taken from the yellow-font width of this prompt, and both the
            // field and its frame in paint are centred on it.
            this.lockFieldWidth = Resources.yellowFont.stringWidth("Nhập khóa tủ đồ");
            this.lockField = new TextEditor(
                    (Display.width - this.lockFieldWidth) / 2,
                    (Display.height + 15) / 2, this.lockFieldWidth,
                    Resources.whiteFont);
            this.lockField.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Asks GameActions to reload and shows the spinner until onItemsReceived clears loading.
	 */
	public final void onEnter() {
		GameActions.reload();
		this.loading = true;
	}

	public final void onKey(int key) {
		// Cursor updates run only while the lock field is editable outside option mode.
		if (!this.inOptionMode && this.lockField.allowEdit) {
			this.lockField.updateCursor();
		}
		if (this.editor != null) {
			this.editor.tick(key);
		}
	}

	public final void paint(core.Painter g, boolean repaint) {
        int i;
		g.setColor(0);
		g.fillRect(0, 0, Display.width + 5, Display.height);
		g.setColor(this.bgColor);
		// The wall is a 100 px band starting at offsetY, with two darker stripes near its bottom
		// edge at offsets 93 and 97.
		g.fillRect(0, 0 + this.offsetY, 359, 100);
		g.setColor(this.borderColor);
		g.fillRect(0, 93 + this.offsetY, 359, 2);
		g.fillRect(0, 97 + this.offsetY, 359, 3);
		g.drawImage(this.clockImage, 50, 5 + this.offsetY, 0);
		g.drawImage(this.rackImage, 230, 20 + this.offsetY, 0);
		// Floor tiles are placed every width - 27 px, so neighbours overlap by 27 px, up to x =
		// 354. For example, a 77 px tile steps by 50, giving i from 0 to 7.
		for (i = 0 / (this.floorImage.getWidth() - 27); i <= 354 / (this.floorImage
                .getWidth() - 27); i++) {
            g.drawImage(this.floorImage, i
                    * (this.floorImage.getWidth() - 27), 100 + this.offsetY, 0);
        }
		// The door sits 20 px right of the double window, with its bottom aligned to the wall's
		// bottom edge at offsetY + 100.
		g.drawImage(this.doorImage,
                15 + (this.windowImage.getWidth() << 1) + 20, this.offsetY + 100
                        - this.doorImage.getHeight(), 0);
		g.drawImage(this.windowImage, 15, 30 + this.offsetY, 0);
		g.drawImage(this.windowGlare, 15 + this.windowImage.getWidth(),
                30 + this.offsetY, 0);

        // Three shadow images are placed across the window, each spaced its own width plus 2 px
        // apart.
        for (i = 0; i < 3; i++) {
            g.drawImage(this.shadowImage, 17 + i
                    * (this.shadowImage.getWidth() + 2), 32 + this.offsetY, 0);
        }

		g.drawImage(this.hangerImage, 20, this.offsetY + 100 + 20, 0);
		g.drawImage(this.hangerImage, 20, this.offsetY + 100 + 40, 0);
		g.drawImage(this.hangerImage, Display.width - this.hangerImage.getWidth() - 20, this.offsetY + 100 + 50, 0);
		if (this.showingList) {
			g.setColor(0);
			g.fillRoundRect(this.panelX, this.panelY, 200, 130, 6, 6);
			g.setColor(16774400);
			g.drawRoundRect(this.panelX, this.panelY, 200, 130, 6, 6);
			g.setColor(12123508);
			// Highlight bar for the selected row. Rows are 15 px apart from a 5 px top margin, so
			// all eight fit inside the 130 px panel.
			g.fillRect(this.panelX, this.selectedIndex * 15 + 5 + this.panelY, 200, 15);
            for (i = 0; i < this.itemNames.length; i++) {
                if (i != this.selectedIndex) {
                    Resources.yellowFont.drawString(g, this.itemNames[i],
                            this.panelX
                                    + (200 - Resources.yellowFont.stringWidth(this.itemNames[i]))
                                    / 2, this.panelY + 5 + i * 15);
                }
            }

			// The selected name is drawn last, in the white font, over the highlight bar; the loop
			// above skips it.
			Resources.whiteFont.drawString(g, this.itemNames[this.selectedIndex], this.panelX + (200 - Resources.whiteFont.stringWidth(this.itemNames[this.selectedIndex])) / 2, this.panelY + 5 + this.selectedIndex * 15);
		}
		if (this.inOptionMode) {
			Display.drawSoftKeys(g, "Chọn", "Quay về", "");
		} else if (this.lockMode) {
			if (!this.lockEntryMode) {
				Display.drawSoftKeys(g, "Thay đổi khóa", "Quay lại", "Mở khóa");
			} else {
				g.setColor(0);
				g.fillRoundRect((Display.width - this.lockFieldWidth - 15) / 2, (Display.height - 20) / 2, this.lockFieldWidth + 15, 40, 5, 5);
				g.setColor(14984967);
				g.drawRoundRect((Display.width - this.lockFieldWidth - 15) / 2, (Display.height - 20) / 2, this.lockFieldWidth + 15, 40, 5, 5);
				Resources.yellowFont.drawString(g, "Nhập mã khóa", (Display.width - this.lockFieldWidth) / 2, (Display.height - 20) / 2 + 5);
				// Painting re-enables editing on every frame while lock entry mode lasts.
				this.lockField.allowEdit = true;
				this.lockField.render(g);
				Display.drawSoftKeys(g, "Hủy", "Xóa", "Xong");
			}
        } else {
            Display.drawSoftKeys(g, "Mã khóa", "Quay lại", "Chọn");
        }
		if (this.editor != null) {
			this.editor.paint(g);
		}
		if (this.loading) {
			LoadingAnimation.drawLoading(g, Display.width / 2, Display.height - 40, true);
		}
	}

	public final boolean keyPressed(int key) {
		// An open dialog takes every key before any mode logic runs.
		if (this.dialog != null) {
			this.dialog.handleKey(key);
			return true;
		}
		if (this.inOptionMode) {
			if (this.editor != null) {
				// With an editor open, -64 closes it and every other key goes to the editor; the
				// list underneath stays in option mode.
				if (key == -64) {
					this.editor = null;
				} else {
					this.editor.onKeyPressed(key);
				}
				return true;
			}
			if (this.showingList) {
				if (key == -64) {
					// Leaves the table room when the current screen returns to a TableRoomScreen,
					// before navigating away.
					if (GameApp.launcher.getDisplay().getCurrent().getReturnScreen() instanceof TableRoomScreen) {
						((TableRoomScreen) GameApp.launcher.getDisplay().getCurrent().getReturnScreen()).leaveRoom();
					}
					if (this.backScreen != null) {
						GameApp.launcher.getDisplay().setScreen(this.getReturnScreen());
						GameActions.goBack();
					} else if (this.locationId != 0) {
						if (this.locationId == 1) {
							GameApp.launcher.getDisplay().setScreen(new StadiumScreen());
						}
						if (this.locationId == 3) {
							GameApp.launcher.getDisplay().setScreen(new BeachScreen());
						}
						if (this.locationId == 4) {
							GameApp.launcher.getDisplay().setScreen(new GardenScreen());
						}
                    } else if (this.backScreen == null) {
						GameApp.launcher.getDisplay().setScreen(new CityScreen2(false, 0, 0));
                    } else {
						GameApp.launcher.getDisplay().setScreen(this.backScreen);
					}
				}
				// Down-style keys move forward through the eight slots and wrap from 7 to 0; the
				// next block wraps up from 0 to 7.
				if (key == -2 || key == -8) {
                    if (this.selectedIndex < 7) {
						this.selectedIndex++;
                    } else {
						this.selectedIndex = 0;
					}
				}
				if (key == -1 || key == -4) {
                    if (this.selectedIndex > 0) {
						this.selectedIndex--;
                    } else {
						this.selectedIndex = 7;
					}
				}
				if (key == -16 || key == -32) {
					// Opening a slot: a new editor remembers the slot, the slot's part id is set,
					// and the items are requested for the player's own index. The spinner runs
					// until the items arrive.
					this.editor = new CardPanel();
					this.editor.slotIndex = this.selectedIndex;
					GameActions.setPart(1, this.itemIds[this.selectedIndex]);
					GameActions.requestPart(GameData.ownCredentials.getIndex());
					this.loading = true;
				}
				return true;
			}
		} else {
			// Outside option mode the boolean result is discarded; keyPressed always reports the
			// key as handled.
			this.handleLockKey(key);
		}
		return true;
	}

	public final void onDialogAction(String action, Object[] data) {
		if ("close".equals(action)) {
			this.dialog = null;
		}
		// Every dialog action, "close" included, is also passed to an open editor.
		if (this.editor != null) {
			this.editor.onMenuAction(action);
		}
	}

	public final void onEvent(core.InputEvent evt) {
		if (this.editor != null) {
			this.editor.onButtonClick(evt);
		}
	}

	public final void onItemsReceived(SaveState[] items) {
		if (this.editor != null) {
			this.editor.loadItems(items);
        }
		// Loading is cleared even when no editor is open to take the items.
		this.loading = false;
	}

	/**
	 * Image and outfit replies are dropped when the editor has already been closed.
	 */
	public final void onImageLoaded(final Image image, final int index) {
		if (this.editor != null) {
			this.editor.setItemImage(index, image);
		}
	}

	public final void onPacket(final Outfit data) {
		if (this.editor != null) {
			this.editor.setSaveItem(data);
		}
	}

	public final void onPointer(int x, int y) {
		if (this.editor != null) {
			this.editor.askConfirmSell(x, y);
		}
	}

	/**
	 * Sets the part for the current slot again without calling requestPart, and shows the spinner.
	 */
	public final void reloadAvatar() {
		GameActions.setPart(1, this.itemIds[this.selectedIndex]);
		this.loading = true;
	}

	public final void showAvatarChanged() {
		this.dialog = Display.createDialog("Đổi avatar thành công", this, "",
				"", "Đóng", "changeok");
	}

	public final void showAvatarRemoved() {
		this.dialog = Display.createDialog("Bỏ thành công", this, "", "",
				"Đóng", "changeok");
		// Clears the slot only while an editor is open.
		if (this.editor != null) {
			this.editor.clearSlot();
		}
	}

	/**
	 * The dialog is attached to whatever screen is current, which also becomes its listener, so
	 * that screen handles its "close" action.
	 */
	private static void showMessage(String msg) {
		core.BaseScreen currentScreen;
		currentScreen = GameApp.launcher.getDisplay().getCurrent();
		currentScreen.dialog = Display.createDialog(msg, currentScreen, "", "",
				"Đóng", "close");
	}

	private boolean handleLockKey(int key) {
		if (this.lockMode) {
			if (this.lockEntryMode) {
				if (key == -64) {
					// In entry mode, -64 is forwarded to the field as key -128 rather than leaving
					// the screen.
					this.lockField.handleKey(-128);
					return true;
                }
                if (key == -16) {
					String txt = this.lockField.getText();
					try {
						int len = txt.length();
						// Accepts codes of 4 to 15 characters; a length of 3 or 16 is rejected. A
						// null text throws here and falls into the catch, which shows the
						// invalid-code message.
						if (len > 15 || len < 4) {
							showMessage("Mật mã tủ đồ phải lớn hơn 3 và nhỏ hơn 15 ký tự.");
							return true;
						}
					} catch (Exception e) {
						showMessage("Mật mã không hợp lệ");
						return true;
					}
					// The field is emptied and locked before sending, so the entered code is held
					// only in txt.
					this.lockField.setText("");
					this.lockField.allowEdit = false;
					String cmd = txt;
					try {
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						DataOutputStream out = new DataOutputStream(baos);
						// writeUTF prefixes the code with its two-byte length; the bytes go out as
						// command 552 with the player's credentials.
						out.writeUTF(cmd);
						NetworkClient.get(false).send(552, baos.toByteArray(),
								GameData.ownCredentials, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					this.loading = true;
					return true;
				}
                // Cancelling empties the field and switches to the unlock soft keys.
                if (key == -32) {
					this.lockField.setText("");
					this.lockEntryMode = false;
					this.lockField.allowEdit = false;
					return true;
				}
				// Any other key is treated as typing into the code field.
				this.lockField.handleKey(key);
				return true;
			}
            if (key == -32) {
                // Opens the editor for an existing code (firstSetup false), tied to this
                // locationId.
                ChangePasswordScreen passwordScreen = new ChangePasswordScreen();
				passwordScreen.targetId = this.locationId;
				passwordScreen.codeMode = true;
                passwordScreen.firstSetup = false;
				passwordScreen.title = "Thay đổi mã khóa";
				GameApp.launcher.getDisplay().setScreen(passwordScreen);
				return true;
			}
            if (key == -16) {
				// Returns to code entry; paint shows the field again on the next frame.
				this.lockEntryMode = true;
                this.lockField.allowEdit = true;
				return true;
			}
			if (key == -64) {
				if (GameApp.launcher.getDisplay().getCurrent().getReturnScreen() instanceof TableRoomScreen) {
					((TableRoomScreen) GameApp.launcher.getDisplay().getCurrent().getReturnScreen()).leaveRoom();
				}
                if (this.backScreen != null) {
					GameApp.launcher.getDisplay().setScreen(this.getReturnScreen());
					GameActions.goBack();
                } else if (this.locationId != 0) {
                    if (this.locationId == 1) {
                        GameApp.launcher.getDisplay().setScreen(
                                new StadiumScreen());
                    }
                    if (this.locationId == 3) {
                        GameApp.launcher.getDisplay().setScreen(
                                new BeachScreen());
                    }
                    if (this.locationId == 4) {
                        GameApp.launcher.getDisplay().setScreen(
                                new GardenScreen());
                    }
                } else if (this.backScreen == null) {
                    GameApp.launcher.getDisplay().setScreen(
                            new CityScreen2(false, 0, 0));
                } else {
                    GameApp.launcher.getDisplay().setScreen(this.backScreen);
				}
				return true;
			}
        } else {
			if (key == -2 || key == -8) {
				if (this.selectedIndex < 7) {
					this.selectedIndex++;
				} else {
					this.selectedIndex = 0;
				}
			}
			if (key == -1 || key == -4) {
				if (this.selectedIndex > 0) {
					this.selectedIndex--;
				} else {
					this.selectedIndex = 7;
				}
			}
			if (key == -16) {
				// Unlike the option-mode path, this switches inOptionMode on so that later keys go
				// through keyPressed's list and editor logic.
				this.inOptionMode = true;
				this.editor = new CardPanel();
				this.editor.slotIndex = this.selectedIndex;
				GameActions.setPart(1, this.itemIds[this.selectedIndex]);
				GameActions.requestPart(GameData.ownCredentials.getIndex());
				this.loading = true;
			}
            if (key == -32) {
                // Opens code creation (firstSetup true) with its selectedIndex starting at 1.
                ChangePasswordScreen passwordScreen = new ChangePasswordScreen();
                passwordScreen.targetId = this.locationId;
				passwordScreen.codeMode = true;
				passwordScreen.firstSetup = true;
				passwordScreen.title = "Tạo mã khóa";
				passwordScreen.selectedIndex = 1;
				GameApp.launcher.getDisplay().setScreen(passwordScreen);
				return true;
			}
			if (key == -64) {
				if (GameApp.launcher.getDisplay().getCurrent().getReturnScreen() instanceof TableRoomScreen) {
					((TableRoomScreen) GameApp.launcher.getDisplay().getCurrent().getReturnScreen()).leaveRoom();
				}
                if (this.backScreen != null) {
					GameApp.launcher.getDisplay().setScreen(this.getReturnScreen());
					GameActions.goBack();
                } else if (this.locationId != 0) {
                    if (this.locationId == 1) {
                        GameApp.launcher.getDisplay().setScreen(
                                new StadiumScreen());
                    }
                    if (this.locationId == 3) {
                        GameApp.launcher.getDisplay().setScreen(
                                new BeachScreen());
                    }
                    if (this.locationId == 4) {
                        GameApp.launcher.getDisplay().setScreen(
                                new GardenScreen());
                    }
                } else if (this.backScreen == null) {
                    GameApp.launcher.getDisplay().setScreen(
                            new CityScreen2(false, 0, 0));
                } else {
                    GameApp.launcher.getDisplay().setScreen(this.backScreen);
				}
				return true;
			}
		}
		// Reached only when the key matched no case that returns early, including the list moves
		// and editor opening above.
		return false;
	}



}
