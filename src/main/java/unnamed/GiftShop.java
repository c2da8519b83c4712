/*
 * Runs an in-game shop panel: a paged, scrolling list of items, a try-on preview avatar, buy and
 * gift confirmation dialogs, and a gift flow where the user types or picks a friend's name.
 * setCategory and setShopItems fill the pages, setItemImage adds images as they arrive, and
 * handleKeyPress moves through the states (browse, try-on, confirm, gift entry, friend picker).
 * Try-on results are copied into pending fields on the owning CityScreen. Dialog choices come back
 * as action strings to onAction, which sends the buy or gift requests. The screen's loading flag
 * is set while a request is out and cleared when its reply arrives.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import screen.CityScreen;
import screen.GameData;
import screen.GameImages;
import screen.Resources;

/**
 * Only categories 0 to 7 change the preview; categories 8 and 9 skip try-on and gifting and go
 * straight to purchase.
 */
public final class GiftShop {
	private Image frame;
	private core.ScrollList itemList;
	private core.BaseScreen gameCanvas;
	private int hintWidth;
	/**
	 * Indexed by category; paint shows the entry for the current category in the panel title.
	 */
	private String[] categories = { "Cánh", "Cầm tay", "Bộ", "Áo", "Quần",
			"Tóc & Mũ", "Mặt", "Pet", "Vật phẩm", "Đồ câu" };
	/**
	 * True while the friend picker covers the name box; it is set by setFriendList and cleared
	 * when a friend is chosen or the picker is closed.
	 */
	private boolean friendsShown;
	/**
	 * While true, handleKeyPress sends all keys to the gift dialog, name box or friend list and
	 * never to the item pages.
	 */
	private boolean giftMode;
	private TextEditor nameInput;
	/**
	 * Set by the first press of key -16 while browsing. From then on the selected item is tried on
	 * after every key, and the next -16 opens the buy dialog.
	 */
	private boolean confirmShown = false;
	private core.ScrollList friendList;
	/**
	 * Preview layers, one per wearable slot. setItemImage matches each one by itemId so its image
	 * can arrive after it is created.
	 */
	public Sprite hairSlot;
	public Sprite faceSlot;
	public Sprite shirtSlot;
	public Sprite wingSlot;
	public Sprite handSlot;
	public Sprite pantsSlot;
	public Sprite suitSlot;
	public Sprite petSlot;
	public int category = 0;
	/**
	 * Friend chosen in the picker. It becomes the send target only if the name box still holds its
	 * suffix when the gift is sent.
	 */
	private Key selectedFriend;
	public boolean purchased;
	private Vector shopItems;
	/**
	 * Chooses between the female and male default shirt or pants that replace a removed full
	 * outfit.
	 */
	private boolean isFemale = false;

	public GiftShop(core.BaseScreen gameCanvas) {
		int[] categoryIcons = new int[] { 16, 18, 32, 11, 12, 9, 7 };
		try {
			// The list area (top Display.height - 210, height 115) matches the clip rectangle
			// paint uses, so rows outside it are hidden.
			this.frame = Image.createImage("/card/form.png");
			this.itemList = new core.ScrollList(Display.height - 210, 115,
					GameApp.launcher.getController().getCurrentScreen());
			this.itemList.layout();
			this.itemList.selectFirst();
			this.itemList.setCircular(true);
			this.hintWidth = Resources.yellowFont.stringWidth("Hãy nhập GiftCode");
			// The name box is as wide as the hint text and centred horizontally. If any step
			// throws, the trace is printed and the later fields stay unset.
			this.nameInput = new TextEditor((Display.width - this.hintWidth) / 2,
					(Display.height + 15) / 2, this.hintWidth, Resources.whiteFont);
			this.nameInput.setText("");
			this.gameCanvas = gameCanvas;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Draws the frame and title, then the preview layers, the clipped item pages, the selected
	 * item's details, the soft keys, and last the gift overlay, so later layers cover earlier
	 * ones.
	 */
	public final void paint(core.Painter g) {
		g.drawImage(frame, (Display.width - frame.getWidth()) / 2, Display.height - 28,
				36);
		Resources.whiteFont.drawString(g,
				("Cửa hàng > " + this.categories[this.category]), Display.width
						/ 2 - this.frame.getWidth() / 2 + 10, Display.height - 25
						- this.frame.getHeight());
		// Layers are drawn from an anchor 90 pixels left of centre and 80 above the bottom, each
		// shifted by its own offset. The order here, wing first and hand last, sets which layer
		// sits on top.
		if (wingSlot != null && wingSlot.image != null)
			g.drawImage(wingSlot.image, Display.width / 2 - 90 + wingSlot.offsetX, Display.height
					- 80 + wingSlot.offsetY, 0);
		if (faceSlot != null && faceSlot.image != null)
			g.drawImage(faceSlot.image, Display.width / 2 - 90 + faceSlot.offsetX, Display.height
					- 80 + faceSlot.offsetY, 0);
		if (hairSlot != null && hairSlot.image != null)
			g.drawImage(hairSlot.image, Display.width / 2 - 90 + hairSlot.offsetX, Display.height
					- 80 + hairSlot.offsetY, 0);
		if (pantsSlot != null && pantsSlot.image != null)
			g.drawImage(pantsSlot.image, Display.width / 2 - 90 + pantsSlot.offsetX,
					Display.height - 80 + pantsSlot.offsetY, 0);
		if (shirtSlot != null && shirtSlot.image != null)
			g.drawImage(shirtSlot.image, Display.width / 2 - 90 + shirtSlot.offsetX,
					Display.height - 80 + shirtSlot.offsetY, 0);
		if (suitSlot != null && suitSlot.image != null)
			g.drawImage(suitSlot.image, Display.width / 2 - 90 + suitSlot.offsetX, Display.height
					- 80 + suitSlot.offsetY, 0);
		if (handSlot != null && handSlot.image != null)
			g.drawImage(handSlot.image, Display.width / 2 - 90 + handSlot.offsetX, Display.height
					- 80 + handSlot.offsetY, 0);
		// The pet ignores its offsets and is always drawn at the fixed point anchor + (45, -20).
		if (petSlot != null && petSlot.image != null)
			g.drawImage(petSlot.image, Display.width / 2 - 90 + 45, Display.height - 80 - 20,
					0);
		g.clipRect((Display.width - 230) / 2, Display.height - 210, 230, 115);
		this.itemList.paint(g);
		// The clip is reset to the full screen so the details and soft keys below are not cut to
		// the list area.
		g.setClip(0, 0, Display.width, Display.height);
		if (this.itemList.getSelected() != null) {
			((ItemList) this.itemList.getSelected()).getSelectedItem().paintDetails(g);
		}
		// Categories 8 and 9 get a blank left key because gifting is blocked for them. Once try-on
		// has started, the right key changes from "Thử" to "Mua".
		if (this.confirmShown || this.category == 8 || this.category == 9) {
			if (this.category == 8 || this.category == 9) {
				Display.drawSoftKeys(g, "", "Đóng", "Mua");
			} else {
				Display.drawSoftKeys(g, "Tặng", "Đóng", "Mua");
			}
		} else {
			Display.drawSoftKeys(g, "Tặng", "Đóng", "Thử");
		}
		// The name box, and the friend picker over it, are drawn last. Their soft keys replace the
		// ones drawn above.
		if (this.giftMode) {
			g.setColor(0);
			g.fillRoundRect((Display.width - 100) / 2, (Display.height - 20) / 2, 100,
					40, 5, 5);
			g.setColor(14984967);
			g.drawRoundRect((Display.width - 100) / 2, (Display.height - 20) / 2, 100,
					40, 5, 5);
			Resources.yellowFont.drawString(g, "Tên người nhận",
					(Display.width - 90) / 2, (Display.height - 20) / 2 + 5);
			nameInput.render(g);
			// Editing is enabled from paint, so the name box only takes input after the overlay
			// has been drawn at least once.
			nameInput.allowEdit = true;
			Display.drawSoftKeys(g, "Bạn bè", "Đóng", "Gửi tặng");
			if (friendsShown) {
				g.clipRect(Display.width / 2 + 40, Display.height / 2 - 64, 80, 120);
				friendList.paint(g);
				g.setClip(0, 0, Display.width, Display.height);
				Display.drawSoftKeys(g, "", "Đóng", "Chọn");
			}
		}
	}

	/**
	 * Reply handler for the friend list request made by key -32 in gift mode. Each entry must be a
	 * UserRecord, and its user's credentials become one button. It clears the loading flag that
	 * the request set.
	 */
	public final void setFriendList(Streamable[] streamables) {
		this.friendList = new core.ScrollList(Display.height / 2 - 64, 120,
				GameApp.launcher.getController().getCurrentScreen());
		// An empty array still opens the picker, with no rows.
		this.friendList.clear();
		for (int i = 0; i < streamables.length; i++) {
			UserRecord cell = (UserRecord) streamables[i];
			ButtonItem button = new ButtonItem(cell.user.credentials);
			this.friendList.add(button);
		}
		this.friendList.layout();
		this.friendList.selectFirst();
		this.friendsShown = true;
		GameApp.launcher.getController().getCurrentScreen().loading = false;
	}

	/**
	 * Routes one key press by state and always returns true, so the caller treats every key as
	 * handled. In gift mode an open dialog comes first, then the friend picker, then the name box.
	 */
	public final boolean handleKeyPress(int key) {
		if (this.giftMode) {
			if (GameApp.launcher.getController().getCurrentScreen().dialog != null) {
				GameApp.launcher.getController().getCurrentScreen().dialog.handleKey(key);
			} else if (this.friendsShown) {
				// -64 closes the picker. -16 copies the chosen friend's suffix into the name box
				// and keeps the friend, which sendGift later uses as the target.
				if (key == -64) {
					this.friendsShown = false;
				} else if (key == -16) {
					nameInput
							.setText(((ButtonItem) friendList.getSelected())
									.target.getSuffix());
					this.selectedFriend = ((ButtonItem) friendList.getSelected()).target;
					this.friendsShown = false;
				} else {
					this.friendList.keyPressed(key);
				}
			} else {
				// The name box sees every key, including -16, -64 and -32, before the checks below
				// act on them.
				nameInput.handleKey(key);
				String giftCode;
				if (key == -16) {
					// An empty name opens an error dialog whose only action is "close". Otherwise
					// the confirm dialog's "sendGift" action is handled in onAction.
					if (nameInput.getText().equals("")) {
						GameApp.launcher.getController().getCurrentScreen().dialog = Display
								.createDialog("Dữ liệu rỗng",
										GameApp.launcher.getController().getCurrentScreen(),
										"", "", "Đóng", "close");
					} else {
						ItemSlot selectedItem = ((ItemList) this.itemList.getSelected())
								.getSelectedItem();
						giftCode = nameInput.getText();
						GameApp.launcher.getController().getCurrentScreen().dialog = Display.createDialog(
								"Bạn có muốn gửi tặng "
										+ selectedItem.nameText + " cho "
										+ giftCode,
								GameApp.launcher.getController().getCurrentScreen(),
								"Đồng ý", "sendGift", "Đóng", "close");
					}
				}
				if (key == -64) {
					this.giftMode = false;
				}
				// Requests the friend list; setFriendList runs when the reply arrives and clears
				// loading again.
				if (key == -32) {
					GameActions.requestFriendList();
					GameApp.launcher.getController().getCurrentScreen().loading = true;
				}
			}
			return true;
		}

		if (this.itemList.getSelected() != null) {
			if (key == -8 || key == -4) {
				this.itemList.getSelected().handleKey(key);
			} else if (key == -1 || key == -2) {
				int selectedIndex = ((ItemList) this.itemList.getSelected())
						.getSelectedIndex();
				this.itemList.keyPressed(key);
				if (((ItemList) this.itemList.getSelected()).items.length > selectedIndex) {
					((ItemList) this.itemList.getSelected())
							.selectItem(selectedIndex);
				} else {
					((ItemList) this.itemList.getSelected())
							.selectItem(((ItemList) this.itemList.getSelected()).items.length - 1);
				}
			} else if (key == -16) {
				// Categories 8 and 9, or a second -16 after try-on, open the buy dialog with
				// actions "ok" and "notok" and the item's image as its icon. Otherwise the first
				// -16 only starts try-on.
				if (this.confirmShown || this.category == 8 || this.category == 9) {
					ItemSlot selectedItem = ((ItemList) this.itemList.getSelected())
							.getSelectedItem();
					GameApp.launcher.getController().getCurrentScreen().dialog = Display
							.createDialog("Bạn có đồng ý mua " + selectedItem.nameText
									+ " ?",
									GameApp.launcher.getController().getCurrentScreen(),
									"Có", "ok", "Không", "notok");
					GameApp.launcher.getController().getCurrentScreen().dialog.icon = selectedItem.image;
				} else {
					this.confirmShown = true;
				}
			} else if (key == -32) {
				// Gifting is blocked for categories 8 and 9.
				if (this.category != 8 && this.category != 9) {
					this.giftMode = true;
				}
			}

			// Try the selected item on the preview avatar
			if (this.confirmShown) {
				// This block runs after every key while try-on is active, so moving the selection
				// re-applies the newly selected item at once. Each category fills its own preview
				// layer and the matching pending fields on the CityScreen.
				ItemSlot selectedItem = ((ItemList) this.itemList.getSelected())
						.getSelectedItem();
				CachedImage image;
				// Category 6 fills faceSlot and the screen's pendingHat.
				if (this.category == 6) {
					this.faceSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingHat = new CachedImage();
					((CityScreen) this.gameCanvas).pendingHat.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingHat.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingHat.y = selectedItem.cellY;

					image = ((CityScreen) this.gameCanvas).pendingHat;
					int i = selectedItem.itemId;
				}

				// Category 2 (a full outfit) writes the item into both pendingBackground and
				// pendingHair and removes the shirt and pants layers, since the outfit covers
				// both.
				if (this.category == 2) {
					this.suitSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingBackground = new CachedImage();
					((CityScreen) this.gameCanvas).pendingBackground.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingBackground.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingBackground.y = selectedItem.cellY;
					image = ((CityScreen) this.gameCanvas).pendingBackground;
					int i = selectedItem.itemId;

					((CityScreen) this.gameCanvas).pendingHair = new CachedImage();
					((CityScreen) this.gameCanvas).pendingHair.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingHair.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingHair.y = selectedItem.cellY;
					image = ((CityScreen) this.gameCanvas).pendingHair;
					i = selectedItem.itemId;
					this.shirtSlot = null;
					this.pantsSlot = null;
				}

				// Category 5 fills hairSlot and the screen's pendingShirt.
				if (this.category == 5) {
					this.hairSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingShirt = new CachedImage();
					((CityScreen) this.gameCanvas).pendingShirt.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingShirt.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingShirt.y = selectedItem.cellY;
					image = ((CityScreen) this.gameCanvas).pendingShirt;
					int i = selectedItem.itemId;
				}

				if (this.category == 3) {
					this.shirtSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingHandItem = new CachedImage();
					((CityScreen) this.gameCanvas).pendingHandItem.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingHandItem.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingHandItem.y = selectedItem.cellY;
					// A worn full outfit is replaced by the default pants
					if (this.suitSlot != null) {
						// Dropping the outfit also clears the two pending fields it had set. The
						// pants layer is then refilled with the gender's default so the preview is
						// not left bare.
						this.suitSlot = null;
						CachedImage cache; Image newImage;
						((CityScreen) this.gameCanvas).pendingBackground = null;
						((CityScreen) this.gameCanvas).pendingHair = null;
						if (this.isFemale) {
							if ((newImage = GameImages
									.loadImage(GameData.defaultPantsFemale.id)) != null
									&& newImage.getWidth() > 35) {
								// Images wider than 35 pixels are scaled to width 35, keeping the
								// aspect ratio. Example: 70x90 gives ratio 2.0 and a 35x45 result.
								// If loadImage returns null, the layer is still created with a
								// null image, and paint skips it.
								float ratio = newImage.getWidth() / 35.0F;
								int newHeight = (int) (newImage.getHeight() / ratio);
								newImage = GameImages.resizeImage(newImage,
										35, newHeight);
							}
							cache = GameData.defaultPantsFemale;
							this.pantsSlot = new Sprite(newImage,
									GameData.defaultPantsFemale.x, GameData.defaultPantsFemale.y, 0);
						} else {
							if ((newImage = GameImages
									.loadImage(GameData.defaultPantsMale.id)) != null
									&& newImage.getWidth() > 35) {
								float ratio = newImage.getWidth() / 35.0F;
								int newHeight = (int) (newImage.getHeight() / ratio);
								newImage = GameImages.resizeImage(newImage,
										35, newHeight);
							}
							cache = GameData.defaultPantsMale;
							this.pantsSlot = new Sprite(newImage,
									GameData.defaultPantsMale.x, GameData.defaultPantsMale.y, 0);
						}

						((CityScreen) this.gameCanvas).pendingTop = new CachedImage();
						((CityScreen) this.gameCanvas).pendingTop.id = cache.id;
						((CityScreen) this.gameCanvas).pendingTop.x = cache.x;
						((CityScreen) this.gameCanvas).pendingTop.y = cache.y;
						// Both pending pants fields take the default's id and position, the same
						// pair that category 4 writes for a chosen item.
						image = ((CityScreen) this.gameCanvas).pendingTop;
						((CityScreen) this.gameCanvas).pendingBottom = new CachedImage();
						((CityScreen) this.gameCanvas).pendingBottom.id = cache.id;
						((CityScreen) this.gameCanvas).pendingBottom.x = cache.x;
						((CityScreen) this.gameCanvas).pendingBottom.y = cache.y;
						image = ((CityScreen) this.gameCanvas).pendingBottom;
					}
				}

				// Category 4 writes the item into both pendingTop and pendingBottom. A worn full
				// outfit is handled as in category 3, with shirt and pants swapped.
				if (this.category == 4) {
					this.pantsSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingTop = new CachedImage();
					((CityScreen) this.gameCanvas).pendingTop.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingTop.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingTop.y = selectedItem.cellY;
					((CityScreen) this.gameCanvas).pendingBottom = new CachedImage();
					((CityScreen) this.gameCanvas).pendingBottom.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingBottom.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingBottom.y = selectedItem.cellY;
					// A worn full outfit is replaced by the default shirt
					if (this.suitSlot != null) {
						CachedImage cache;
						Image newImage;
						this.suitSlot = null;
						((CityScreen) this.gameCanvas).pendingBackground = null;
						((CityScreen) this.gameCanvas).pendingHair = null;
						if (this.isFemale) {
							if ((newImage = GameImages
									.loadImage(GameData.defaultShirtFemale.id)) != null
									&& newImage.getWidth() > 35) {
								// Same 35-pixel width cap as the default pants above.
								float ratio = newImage.getWidth() / 35.0F;
								int newHeight = (int) (newImage.getHeight() / ratio);
								newImage = GameImages.resizeImage(newImage,
										35, newHeight);
							}
							cache = GameData.defaultShirtFemale;
							this.shirtSlot = new Sprite(newImage,
									GameData.defaultShirtFemale.x, GameData.defaultShirtFemale.y, 0);
						} else {
							if ((newImage = GameImages
									.loadImage(GameData.defaultShirtMale.id)) != null
									&& newImage.getWidth() > 35) {
								float ratio = newImage.getWidth() / 35.0F;
								int newHeight = (int) (newImage.getHeight() / ratio);
								newImage = GameImages.resizeImage(newImage,
										35, newHeight);
							}
							cache = GameData.defaultShirtMale;
							this.shirtSlot = new Sprite(newImage,
									GameData.defaultShirtMale.x, GameData.defaultShirtMale.y, 0);
						}

						((CityScreen) this.gameCanvas).pendingHandItem = new CachedImage();
						((CityScreen) this.gameCanvas).pendingHandItem.id = cache.id;
						((CityScreen) this.gameCanvas).pendingHandItem.x = cache.x;
						((CityScreen) this.gameCanvas).pendingHandItem.y = cache.y;
					}
				}

				if (this.category == 0) {
					this.wingSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingShoes = new CachedImage();
					((CityScreen) this.gameCanvas).pendingShoes.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingShoes.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingShoes.y = selectedItem.cellY;
				}

				if (this.category == 1) {
					this.handSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingAccessory = new CachedImage();
					((CityScreen) this.gameCanvas).pendingAccessory.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingAccessory.x = selectedItem.cellX;
					((CityScreen) this.gameCanvas).pendingAccessory.y = selectedItem.cellY;
				}
				// The pet's pending fields keep the item id but use position (0, 0), matching the
				// fixed position paint uses for the pet.
				if (this.category == 7) {
					this.petSlot = new Sprite(selectedItem.image,
							selectedItem.cellX, selectedItem.cellY,
							selectedItem.itemId);
					((CityScreen) this.gameCanvas).pendingPet = new CachedImage();
					((CityScreen) this.gameCanvas).pendingPet.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingPet.x = 0;
					((CityScreen) this.gameCanvas).pendingPet.y = 0;
					((CityScreen) this.gameCanvas).pendingMisc = new CachedImage();
					((CityScreen) this.gameCanvas).pendingMisc.id = selectedItem.itemId;
					((CityScreen) this.gameCanvas).pendingMisc.x = 0;
					((CityScreen) this.gameCanvas).pendingMisc.y = 0;
				}
			}
		}
		return true;
	}

	/**
	 * Per-frame hook that forwards its argument to handleKeyRelease, which also advances the name
	 * box cursor while in gift mode.
	 */
	public final void update(int elapsed) { handleKeyRelease(elapsed); }

	/**
	 * The friend list is skipped until setFriendList has built it.
	 */
	public final void handleKeyRelease(int key) {
		this.itemList.keyReleased(key);
		if (this.friendList != null) {
			this.friendList.keyReleased(key);
		}
		if (this.giftMode) {
			nameInput.updateCursor();
		}
	}

	/**
	 * Applies an image that arrived after the slots were built. In each page only the first slot
	 * with this id is updated, because the break leaves only the inner loop. Every preview layer
	 * with the same id is then updated as well.
	 */
	public final void setItemImage(int itemId, Image image) {
		for (int i = 0; i < this.itemList.items.size(); i++) {
			ItemList itemList = (ItemList) this.itemList.get(i);
			for (int j = 0; j < itemList.items.length; j++) {
				if (itemList.items[j].itemId == itemId) {
					itemList.items[j].setImage(image);
					break;
				}
			}
		}

		if (this.faceSlot != null && this.faceSlot.itemId == itemId) {
			this.faceSlot.image = image;
		}

		if (this.hairSlot != null && this.hairSlot.itemId == itemId) {
			this.hairSlot.image = image;
		}

		if (this.shirtSlot != null && this.shirtSlot.itemId == itemId) {
			this.shirtSlot.image = image;
		}

		if (this.pantsSlot != null && this.pantsSlot.itemId == itemId) {
			this.pantsSlot.image = image;
		}

		if (this.suitSlot != null && this.suitSlot.itemId == itemId) {
			this.suitSlot.image = image;
		}

		if (this.wingSlot != null && this.wingSlot.itemId == itemId) {
			this.wingSlot.image = image;
		}

		if (this.handSlot != null && this.handSlot.itemId == itemId) {
			this.handSlot.image = image;
		}

		if (this.petSlot != null && this.petSlot.itemId == itemId) {
			this.petSlot.image = image;
		}
	}

	/**
	 * Splits the slots into pages of at most 5, in order. Example: 12 slots give pages of 5, 5 and
	 * 2. An empty vector adds no pages.
	 */
	private void fillPages(Vector slotVec) {
		int i = 0;
		int total = slotVec.size();
		while (i < slotVec.size()) {
			int rem = total - i;
			int max = 5;
			ItemSlot[] slots = new ItemSlot[rem > max ? max : rem];
			for (int j = 0; j < slots.length; j++) {
				slots[j] = (ItemSlot) slotVec.elementAt(i + j);
			}
			i += slots.length;
			ItemList itemList = new ItemList();
			itemList.layoutItems(5);
			itemList.setItems(slots);
			this.itemList.add(itemList);
		}
		int y = Display.height;
		this.itemList.setRowHeight(38);
	}

	/**
	 * Rebuilds every page from the server's profiles. Each slot takes this.category, so
	 * setCategory must run first for the slots to carry the right category.
	 */
	public final void setShopItems(Profile[] profiles) {
		this.itemList.clear();
		this.shopItems = new Vector();
		for (int i = 0; i < profiles.length; i++) {
			// The slot's x position depends on its column within a page of 5. Example: with
			// Display.width 240, item 7 has column 2, so x = 16 + 2 * 41 = 98.
			ItemSlot slot = new ItemSlot(profiles[i].id, profiles[i].wins,
					profiles[i].losses, (Display.width - 208) / 2 + i % 5 * 41,
					this.category, null, profiles[i].id);
			slot.nameText = profiles[i].login;
			// Items with a positive points value show the diamond badge and that value as the
			// price. All others show the gold badge and the gold value.
			if (profiles[i].points > 0) {
				slot.badge = GameImages.diamond;
				slot.priceText = "" + profiles[i].points;
			} else {
				slot.badge = GameImages.gold;
				slot.priceText = "" + profiles[i].gold;
			}
			slot.marked = profiles[i].banned;
			slot.marked = profiles[i].banned;
			// A positive experience value is shown as a count of days. Zero or less shows "vĩnh
			// viễn".
			if(profiles[i].experience > 0)
				slot.expiryText = profiles[i].experience+ " ngày";
			else slot.expiryText = "vĩnh viễn";

			slot.statText = profiles[i].aliases;

			this.shopItems.addElement(slot);
		}

		this.fillPages(this.shopItems);
		this.itemList.layout();
		this.itemList.selectFirst();
	}

	/**
	 * Closes the dialog on whichever screen is current, not necessarily gameCanvas.
	 */
	private static void closeDialog() {
		GameApp.launcher.getController().getCurrentScreen().hideDialog();
	}

	/**
	 * Receives the action strings passed to Display.createDialog by handleKeyPress. The item is
	 * read first, so a page must be selected whenever a dialog action arrives.
	 */
	public final void onAction(String action) {
		ItemSlot item = ((ItemList) this.itemList.getSelected()).getSelectedItem();
		if ("close".equals(action)) {
			closeDialog();
			purchased = false;
		}
		if ("active".equals(action)) {
			GameActions.activate();
			GameApp.launcher.getController().getCurrentScreen().loading = true;
		}
		// Declining a purchase calls refreshSprites on the city screen before the dialog closes.
		if("notok".equals(action))
		{
			((CityScreen) gameCanvas).refreshSprites();
			purchased = false;
			closeDialog();
		}
		// purchased stays true after the dialog closes, and loading stays on until the buy reply
		// arrives.
		if ("ok".equals(action)) {
			purchased = true;
			GameActions.buyItem(item.itemId);
			GameApp.launcher.getController().getCurrentScreen().loading = true;
			closeDialog();
		}
		if ("buyok".equals(action)) {
			int j = this.category;
			closeDialog();
		}
		if ("changeok".equals(action)) {
			closeDialog();
		}
		// The gift payload is the item id, the int 1 and the typed name, sent as message 88 from
		// the user's own credentials.
		if ("sendGift".equals(action)) {
			ItemSlot mItem = ((ItemList) this.itemList.getSelected()).getSelectedItem();
			String uName = this.nameInput.getText();
			int id = mItem.itemId;
			// The chosen friend is the target only if the name box still matches its suffix. A
			// name typed or edited by hand sends a null target.
			Key userTarget = (this.selectedFriend != null && uName.equals(this.selectedFriend.getSuffix()))
					? this.selectedFriend : null;
			String userName = uName;
			int itemTarget = id;

			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(bo);

				output.writeInt(itemTarget);
				output.writeInt(1);
				output.writeUTF(userName);

				NetworkClient.getInstance(false).send(88, bo.toByteArray(),
						GameData.ownCredentials, userTarget);
			} catch (Exception e) {
				e.printStackTrace();
			}
			giftMode = false;
			nameInput.setText("");
			closeDialog();
		}
	}

	/**
	 * Must be called before setShopItems, which stamps each slot with the current category.
	 */
	public final void setCategory(int cat, boolean isFemale) {
		this.isFemale = isFemale;
		this.category = cat;
	}
}
