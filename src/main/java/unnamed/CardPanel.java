/*
 * Shows one outfit slot's owned items as a paged list, a layered preview of the avatar, and an
 * upgrade card drawn over both. keyDown turns key presses into list moves, try-on previews, equip,
 * unequip and sell requests through GameActions, or opens an UpgradeCard. tick animates that
 * card's result counters and the rising popups used in consumable mode. loadItems, setSaveItem,
 * setItemImage and the replaceItem methods feed server data back in. slotIndex picks which sprite
 * and which GameData.myAvatar.outfit parts every step touches. loadItems must fill itemList before
 * keys act on it, and while upgrader is set in selecting mode it takes every key.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import screen.Resources;
import screen.GameData;
import screen.GameImages;
import screen.LoadingAnimation;
import screen.PaymentScreen;
import screen.WardrobeScreen;

/**
 * Passes itself to each UpgradeCard and SlotInfo it creates, and keeps the preview sprites, the
 * list and the mode flags that render, keyDown and tick share.
 */
public final class CardPanel {

	/**
	 * Eight preview layers, one per slot. A null field draws nothing. render paints wing, face,
	 * hair, pants, shirt, outfit, hand and bag in that order, so later layers cover earlier ones.
	 */
	private Sprite faceSprite, hairSprite, outfitSprite, shirtSprite, wingSprite, handSprite, pantsSprite, bagSprite;
	/**
	 * Range 0 to 7. It indexes slotNames and decides which sprite and outfit parts keyDown,
	 * equipSelected, setSaveItem and clearSlot change.
	 */
	public int slotIndex = 0;
	/**
	 * Each page is an ItemList of at most five ItemSlot entries, built by buildItemPages.
	 */
	private ScrollList itemList;
	/**
	 * When true, key -16 opens an UpgradeCard for the selected item instead of trying it on or
	 * equipping it, and the soft keys change to the pick-and-back pair.
	 */
	public boolean selecting;
	/**
	 * Non-null while an upgrade card is open. render draws it only when selecting is also true,
	 * and keyDown then sends every key to it.
	 */
	public UpgradeCard upgrader;
	private Image formImage;
	/**
	 * One label per slotIndex, eight entries, so slotIndex must stay within 0 to 7.
	 */
	private String[] slotNames = { "M\u1eb7t", "T\u00f3c", "\u00c1o", "Qu\u1ea7n", "C\u00e1nh", "C\u1ea7m tay",
			"\u0110\u1ed3 b\u1ed9", "H\u00e0nh trang" };

	private int width;
	/**
	 * render compares slotIndex with this value and shows only the item name instead of full
	 * details when they are equal.
	 */
	public static int slotCount = 7;
	private TextEditor textField;
	/**
	 * When true, every handled key rebuilds the current slot's preview sprite from the selected
	 * item, and key -16 equips instead of entering try-on.
	 */
	private boolean tryOn = false;
	/**
	 * itemId of the item worn in the current slot, or -1 when none. setSaveItem, the equip path
	 * and the unequip path set it.
	 */
	private int equippedId = 0;
	/**
	 * True when the selected list entry is the one worn. It turns the right soft key and key -16
	 * into unequip.
	 */
	private boolean selectedEquipped;
	private Vector slots;
	/**
	 * Set by loadItems when the first item's flags equal 2. Key -16 then uses up one of the item's
	 * count instead of wearing it.
	 */
	private boolean consumableMode = false;
	/**
	 * Whether the selected consumable may be used. It decides whether the right soft key label is
	 * shown in consumable mode.
	 */
	private boolean selectedUsable = false;

	/**
	 * SlotInfo entries that tick moves up the screen and removes; render draws them only in
	 * consumable mode.
	 */
	private Vector popups = new Vector();


	/**
	 * If any step throws, the trace is printed and the fields after it stay null. For example, if
	 * form.png fails to load, itemList is never created.
	 */
	public CardPanel() {

		try {
			formImage = Image.createImage("/card/form.png");
			Image.createImage("/card/block.png");
			Image.createImage("/card/block_sl.png");
			Image.createImage("/card/load.png");

			// The list viewport is 115 pixels high, starting at Display.height - 210. render clips
			// to the same band.
			itemList = new ScrollList(Display.height - 210, 115, GameApp.launcher.getDisplay().getCurrent());
			itemList.reset();
			itemList.layout();
			itemList.setWrap(true);

			// The width of fifteen asterisks in the yellow font. It sizes the text field and
			// centres it.
			width = Resources.yellowFont.stringWidth("***************");

			// Centred horizontally and placed just below the vertical middle, with an empty
			// starting text.
			textField = new TextEditor((Display.width - width) / 2, (Display.height + 15) / 2, width, Resources.whiteFont);
			textField.setText("");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles only menu id 0, which sells the selected item when its imageId is nonzero and
	 * otherwise shows a closable dialog; other ids do nothing.
	 */
	public final void onButtonClick(InputEvent event) {
		ItemSlot currentItem = ((ItemList) itemList.getCurrent()).getSelectedItem();
		switch (((MenuItem) event.getItem()).getId()) {
			case 0:
				if (currentItem.imageId != 0)
					GameActions.sell(currentItem.itemId);
				else
					GameApp.launcher.getDisplay().getCurrent().dialog = Display.showDialog("V\u1eadt ph\u1ea9m \u0111ang s\u1eed d\u1ee5ng kh\u00f4ng \u0111\u01b0\u1ee3c b\u00e1n", GameApp.launcher.getDisplay().getCurrent(), "", "", "\u0110\u00f3ng", "close");
				break;

			default:
				break;
		}
	}

	/**
	 * Builds a yes/no question with the item name and both prices. Its "ok" and "notok" actions
	 * come back through onMenuAction, where "ok" sends the sell request.
	 */
	public final void askConfirmSell(int goldPrice, int premiumPrice) {
		ItemSlot currentItem = ((ItemList) itemList.getCurrent()).getSelectedItem();
		GameApp.launcher.getDisplay().getCurrent().dialog = Display.showDialog("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd b\u00e1n " + currentItem.nameText + " v\u1edbi gi\u00e1 " + goldPrice + "G " + premiumPrice + "NN" + " ?", GameApp.launcher.getDisplay().getCurrent(), "C\u00f3", "ok", "Kh\u00f4ng", "notok");
		// Set after showDialog returns, so the dialog field already holds the new dialog.
		GameApp.launcher.getDisplay().getCurrent().dialog.icon = currentItem.image;
	}

	/**
	 * Alias for render.
	 */
	public final void paint(Painter painter) { render(painter); }

	public final void render(Painter painter) {

		// The form image is centred horizontally near the bottom of the screen, and the slot name
		// is drawn above it.
		painter.drawImage(formImage, (Display.width - formImage.getWidth()) / 2, Display.height - 28, 36);
		Resources.whiteFont.drawText(painter, slotNames[slotIndex], Display.width / 2 - formImage.getWidth() / 2 + 10, Display.height - 25 - formImage.getHeight());

		Sprite sprite;
		// Every layer but the bag is placed at its own offset from a shared origin 90 pixels left
		// of centre and 80 above the bottom.
		if ((sprite = wingSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = faceSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = hairSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = pantsSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = shirtSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = outfitSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		if ((sprite = handSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + sprite.offsetX, Display.height - 80 + sprite.offsetY, 0);
		}
		// The bag ignores its sprite offsets and is drawn at a fixed point 45 pixels right of and
		// 20 pixels above the shared origin.
		if ((sprite = bagSprite) != null && sprite.image != null) {
			painter.drawImage(sprite.image, Display.width / 2 - 90 + 45, Display.height - 80 - 20, 0);
		}
		// The clip matches the 230 by 115 list viewport, so rows scrolled outside it are not
		// drawn. It is reset to the full screen afterwards so the details, soft keys and card are
		// not cut off.
		painter.clipRect((Display.width - 230) / 2, Display.height - 210, 230, 115);
		itemList.render(painter);
		painter.setClip(0, 0, Display.width, Display.height);
		// Slots below slotCount show the selected item's full details. Slot 7 equals slotCount and
		// shows only the name, right-aligned beside the avatar.
		if (itemList.getCurrent() != null && slotIndex != slotCount) {

			((ItemList) itemList.getCurrent()).getSelectedItem().paintDetails(painter);

		} else if (itemList.getCurrent() != null) {

			ItemSlot selected = ((ItemList) itemList.getCurrent()).getSelectedItem();
			Resources.whiteFont.drawText(painter, selected.nameText, Display.width / 2 + 105, Display.height - 95, 24);
		}
		// Soft key labels follow a priority. An open upgrader comes first, then the normal list
		// mode, and otherwise the pick-and-back pair for selecting.
		if (upgrader != null) {
			// Once the rate bonus has been applied, refundPending is set and the left label is
			// blanked, matching keyDown, which applies it only once.
			if (!upgrader.refundPending)
				Display.drawSoftKeys(painter, "T\u0103ng t\u1ec9 l\u1ec7", "\u0110\u00f3ng", "N\u00e2ng c\u1ea5p");
			else
				Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "N\u00e2ng c\u1ea5p");
		} else if (!selecting) {

			// In try-on mode a worn item offers unequip on the right key. Consumable mode drops
			// the sell label and shows the use label only when the selection is usable.
			if (tryOn) {

				if (selectedEquipped) {
					Display.drawSoftKeys(painter, "B\u00e1n", "\u0110\u00f3ng", "B\u1ecf");
				} else {
					if (!consumableMode) {
						Display.drawSoftKeys(painter, "B\u00e1n", "\u0110\u00f3ng", "S\u1eed d\u1ee5ng");
					} else {
						if (selectedUsable) {
							Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "S\u1eed d\u1ee5ng");
						} else {
							Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "");
						}

					}
				}

			} else {
				if (selectedEquipped) {
					Display.drawSoftKeys(painter, "B\u00e1n", "\u0110\u00f3ng", "B\u1ecf");
				} else {
					Display.drawSoftKeys(painter, "B\u00e1n", "\u0110\u00f3ng", "Th\u1eed");
				}
			}

		} else
			Display.drawSoftKeys(painter, "", "Quay v\u1ec1", "Ch\u1ecdn");
		// Drawn after the list and soft keys, so the card covers them.
		if (selecting && upgrader != null) {

			UpgradeCard card = upgrader;
			byte corner = 7;

			painter.setColor(11040164);
			painter.fillRoundRect(card.posX, card.posY, card.width, card.height, corner, corner);
			painter.setColor(16777215);
			painter.drawRoundRect(card.posX, card.posY, card.width, card.height, corner, corner);
			// The icon is centred in a 39 by 34 box drawn over the block frame and shifted by
			// offsets[0].
			if (card.icon != null) {

				painter.drawImage(GameImages.block, card.posX + card.offsets[0] + 8, card.posY + 8, 0);
				painter.drawImage(card.icon, card.posX + 8 + (39 - card.icon.getWidth()) / 2 + card.offsets[0], card.posY + 8 + (34 - card.icon.getHeight()) / 2, 0);

			}

			Resources.yellowFont.drawText(painter, card.title, card.posX + 55, card.posY + 14);
			// Until the card's data arrives (selectable false), only a loading animation is shown
			// inside the card.
			if (card.selectable) {

				painter.setColor(9943242);
				for (int row = 0; row < 5; ++row)
					painter.fillRect(card.posX + 8, card.posY + 55 + row * 17, card.width - 16, 1);
				painter.drawImage(card.capImage, card.posX + 11, card.posY + 58, 0);
				// Values are right-aligned with room left for the gold icon's width plus 10
				// pixels, so every number column ends at the same x.
				Resources.whiteFont.drawText(painter, card.levelText, card.posX + (card.width - Resources.whiteFont.stringWidth(card.levelText) - 10 - GameImages.gold.getWidth()), card.posY + 57);

				// bonusKind 0 to 3 picks the stat icon; any other value draws no icon.
				if (card.bonusKind == 0)
					painter.drawImage(card.armorImage, card.posX + 11, card.posY + 75, 0);
				else if (card.bonusKind == 1)
					painter.drawImage(card.attackImage, card.posX + 11, card.posY + 75, 0);
				else if (card.bonusKind == 2)
					painter.drawImage(card.healthImage, card.posX + 11, card.posY + 75, 0);
				else if (card.bonusKind == 3)
					painter.drawImage(card.speedImage, card.posX + 11, card.posY + 75, 0);

				Resources.whiteFont.drawText(painter, card.bonusText, card.posX + (card.width - Resources.whiteFont.stringWidth(card.bonusText) - 10 - GameImages.gold.getWidth()), card.posY + 74);

				painter.drawImage(card.rateImage, card.posX + 11, card.posY + 92, 0);
				Resources.whiteFont.drawText(painter, card.rateText, card.posX + (card.width - Resources.whiteFont.stringWidth(card.rateText) - 10 - GameImages.gold.getWidth()), card.posY + 91);

				painter.drawImage(GameImages.mapGold, card.posX + 11, card.posY + 110, 0);
				Resources.whiteFont.drawText(painter, card.valueText, card.posX + (card.width - Resources.whiteFont.stringWidth(card.valueText) - 10 - GameImages.gold.getWidth()), card.posY + 108);

				painter.drawImage(GameImages.gold, card.posX + (card.width - 8 - GameImages.gold.getWidth()), card.posY + 110, 0);
				painter.drawImage(card.badgeImage, card.posX + 10, card.posY + 129, 0);
				Resources.yellowFont.drawText(painter, card.upgradeText, card.posX + 14 + card.badgeImage.getWidth(), card.posY + 133);
				// While the result is hidden after an upgrade, tick flips buaIndex between 0 and
				// 1, so these two images alternate.
				if (card.hidden && card.done) {
					painter.drawImage(card.buaImages[card.buaIndex], card.posX + 15, card.posY - 16, 0);
				}
				// the effect sheet holds three frames side by side
				if (card.selectedIndex != -1 && card.selectedIndex != 3 && card.resultImage != null) {
					// Draws frame selectedIndex from the sheet. For example, a sheet 90 pixels
					// wide gives frames 30 pixels wide, and index 1 starts at x 30. Index -1 and
					// index 3 draw nothing.
					painter.drawImageRegion(card.resultImage, card.resultImage.getWidth() / 3 * card.selectedIndex, 0, card.resultImage.getWidth() / 3, card.resultImage.getHeight(), 0, card.posX + (card.width - card.resultImage.getWidth() / 3) / 2, card.posY + 60, 0);
				}
			} else
				LoadingAnimation.drawLoading(painter, card.posX + (card.width - Resources.whiteFont.stringWidth(card.label)) / 2 + 25, card.posY + 80, false);
		}

		// Each popup shows its image and a fixed label at its own y, which tick lowers by 4 each
		// step.
		if (consumableMode && popups.size() != 0) {

			for (int index = 0; index < popups.size(); ++index) {
				SlotInfo popup;
				if ((popup = (SlotInfo) popups.elementAt(index)).image != null) {
					painter.drawImage(popup.image, (Display.width - 100) / 2, popup.y, 0);
				}

				Resources.titleFont.drawText(painter, "Th\u00e0nh c\u00f4ng", (Display.width - 100) / 2 + 40, popup.y + 5);
			}

		}

	}

	/**
	 * Alias for keyDown.
	 */
	public final boolean keyPressed(int key) { return keyDown(key); }

	/**
	 * Alias for keyDown.
	 */
	public final boolean onKeyPressed(int key) { return keyDown(key); }

	/**
	 * Returns true on every path, so callers always treat the key as consumed. The upgrade card is
	 * handled first, then list navigation, then the action keys, and finally the try-on preview
	 * refresh.
	 */
	public final boolean keyDown(int key) {
		// The card takes input only when selecting is also on.
		if (selecting && upgrader != null) {

			// Keys other than -64 act only after the upgrade animation has finished and nothing is
			// pending. Before that they are swallowed.
			if (key != -64) {
				UpgradeCard card = upgrader;
				if (card.finished && !card.busy) {
					if (key == -32 && !card.refundPending) {
						// Adds score + 1 to the shown rate once. For example, rank 40 with score 2
						// becomes 43 and shows "43%". refundPending stops a second press from
						// adding again.
						card.baseCard.rank = card.baseCard.rank + (card.baseCard.score + 1);
						card.rateText = new StringBuffer(String.valueOf(card.baseCard.rank)).append("%").toString();
						card.refundPending = true;
					}

					// finished is cleared first, so further keys are ignored until tick finishes
					// the next animation. The request carries whether the rate bonus was chosen.
					if (key == -16) {
						card.finished = false;
						card.hidden = true;
						GameActions.applyUpgrade(card.baseCard.level, card.refundPending);
					}
				}

				return true;
			}
			// Key -64 closes the card only once the animation has finished; otherwise the key is
			// swallowed.
			if (upgrader.finished) {
				UpgradeCard card;
				// Takes back the score + 1 added for display by key -32, so baseCard.rank returns
				// to its earlier value.
				if ((card = upgrader).refundPending)
					card.baseCard.rank = card.baseCard.rank - (card.baseCard.score + 1);

				// With a new icon ready, the list entry is replaced. Every worn outfit part whose
				// checksum equals cardRow gets the new kind, offset and stride. The pairs
				// tail/bottom, header/front and left/back are kept equal, as equipSelected does.
				if (card.iconReady) {
					card.listener.replaceItemDef(card.baseCard.level, card.cardCol, card.icon, card.baseCard);

					// body and footer are read without a null check, unlike the parts below.
					if (card.cardRow == GameData.myAvatar.outfit.body.checksum) {
						GameData.myAvatar.outfit.body.kind = card.cardType;
						GameData.myAvatar.outfit.body.offset = card.startX;
						GameData.myAvatar.outfit.body.stride = card.startY;
						GameData.dirty = true;
					}
					if (card.cardRow == GameData.myAvatar.outfit.footer.checksum) {
						GameData.myAvatar.outfit.footer.kind = card.cardType;
						GameData.myAvatar.outfit.footer.offset = card.startX;
						GameData.myAvatar.outfit.footer.stride = card.startY;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.extra != null && card.cardRow == GameData.myAvatar.outfit.extra.checksum) {
						GameData.myAvatar.outfit.extra.kind = card.cardType;
						GameData.myAvatar.outfit.extra.offset = card.startX;
						GameData.myAvatar.outfit.extra.stride = card.startY;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.tail != null && card.cardRow == GameData.myAvatar.outfit.tail.checksum) {
						GameData.myAvatar.outfit.tail.kind = card.cardType;
						GameData.myAvatar.outfit.tail.offset = card.startX;
						GameData.myAvatar.outfit.tail.stride = card.startY;
						GameData.myAvatar.outfit.bottom.offset = card.startX;
						GameData.myAvatar.outfit.bottom.stride = card.startY;
						GameData.myAvatar.outfit.bottom.kind = card.cardType;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.right != null && card.cardRow == GameData.myAvatar.outfit.right.checksum) {
						GameData.myAvatar.outfit.right.kind = card.cardType;
						GameData.myAvatar.outfit.right.offset = card.startX;
						GameData.myAvatar.outfit.right.stride = card.startY;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.top != null && card.cardRow == GameData.myAvatar.outfit.top.checksum) {
						GameData.myAvatar.outfit.top.kind = card.cardType;
						GameData.myAvatar.outfit.top.offset = card.startX;
						GameData.myAvatar.outfit.top.stride = card.startY;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.header != null && card.cardRow == GameData.myAvatar.outfit.header.checksum) {
						GameData.myAvatar.outfit.header.kind = card.cardType;
						GameData.myAvatar.outfit.header.offset = card.startX;
						GameData.myAvatar.outfit.header.stride = card.startY;
						GameData.myAvatar.outfit.front.offset = card.startX;
						GameData.myAvatar.outfit.front.stride = card.startY;
						GameData.myAvatar.outfit.front.kind = card.cardType;
						GameData.dirty = true;
					}
					if (GameData.myAvatar.outfit.left != null && card.cardRow == GameData.myAvatar.outfit.left.checksum) {
						GameData.myAvatar.outfit.left.kind = card.cardType;
						GameData.myAvatar.outfit.left.offset = card.startX;
						GameData.myAvatar.outfit.left.stride = card.startY;
						GameData.myAvatar.outfit.back.offset = card.startX;
						GameData.myAvatar.outfit.back.stride = card.startY;
						GameData.myAvatar.outfit.back.kind = card.cardType;
						GameData.dirty = true;
					}
				}

				// The card is cleared before the reload so the next key press goes back to list
				// handling. The reload and the dirty reset happen only when the WardrobeScreen is
				// showing.
				upgrader = null;
				BaseScreen current;
				// The avatar is rebuilt only when some part changed and the wardrobe screen is the
				// current screen.
				if ((current = GameApp.launcher.getDisplay().getCurrent()) instanceof WardrobeScreen && GameData.dirty) {
					((WardrobeScreen) current).reloadAvatar();
					GameData.dirty = false;
				}
			}

			return true;
		}

		// Without a current page the key does nothing but is still reported as consumed.
		if (itemList.getCurrent() != null) {
			// Keys -8 and -4 are passed to the page. Keys -1 and -2 switch pages. Key -16 acts on
			// the selection, and key -32 sells.
			if (key != -8 && key != -4) {
				if (key != -1 && key != -2) {
					if (key == -16) {
						if (!selecting) {
							// Outside try-on, the first press on an unworn item only switches to
							// try-on, which previews without sending anything. On a worn item it
							// unequips.
							if (!tryOn) {
								ItemSlot selected = ((ItemList) itemList.getCurrent()).getSelectedItem();
								if (selectedEquipped) {
									GameActions.unequip(selected.itemId);
									selectedEquipped = false;
									tryOn = false;
									equippedId = -1;
								} else {
									tryOn = true;
								}
							} else {
								ItemSlot selected;
								// In try-on, pressing again on the worn item in slots 4, 5 or 7
								// unequips it; any other item is equipped.
								if ((selected = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId == equippedId && (slotIndex == 4 || slotIndex == 5 || slotIndex == 7)) {
									GameActions.unequip(selected.itemId);
									selectedEquipped = false;
									tryOn = false;
									equippedId = -1;
								} else if (!consumableMode) {
									// The request is sent first, then the preview and outfit parts
									// change locally, then equippedId records the new item.
									GameActions.equip(selected.itemId);
									equipSelected();
									equippedId = selected.itemId;
								} else if (selected.usable && selected.count > 0) {
									GameActions.equip(selected.itemId);
									equipSelected();
									selected.count--;
									selected.countText = new StringBuffer("x").append(selected.count).toString();
									SlotInfo popup;
									(popup = new SlotInfo(this)).image = selected.image;
									popups.addElement(popup);
								}
							}
						} else {
							ItemSlot selected = ((ItemList) itemList.getCurrent()).getSelectedItem();
							// Now that upgrader is set, the next keys go to the card branch at the
							// top.
							upgrader = new UpgradeCard(selected.image, selected.nameText, selected.imageId, selected.data, this);
						}
					} else if (key == -32 && !selecting) {
						ItemSlot selected;
						// Sells at once without the confirm dialog and returns before the preview
						// refresh.
						GameActions.sell((selected = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId);
						return true;
					}
				} else {
					// moving between pages keeps the selected column where possible
					int index = ((ItemList) itemList.getCurrent()).getSelectedIndex();
					// After the page changes, the same column is kept if the new page has it. For
					// example, index 4 on a three-item page selects index 2.
					itemList.scroll(key);
					if (((ItemList) itemList.getCurrent()).items.length > index) {
						((ItemList) itemList.getCurrent()).selectItem(index);
					} else {
						((ItemList) itemList.getCurrent()).selectItem(((ItemList) itemList.getCurrent()).items.length - 1);
					}
					ItemSlot selected;
					// Here only slots 4 and 5 can mark the selection as worn.
					if ((selected = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId == equippedId && (slotIndex == 4 || slotIndex == 5)) {
						selectedEquipped = true;
					} else {
						selectedEquipped = false;
					}
					// selectedUsable is refreshed only in consumable mode; otherwise it keeps its
					// old value.
					if (consumableMode) {
						if (selected.usable) {
							selectedUsable = true;
						} else {
							selectedUsable = false;
						}
					}
				}
			} else {
				// The page moves its own selection. The worn and usable flags are then recomputed
				// for the new entry.
				itemList.getCurrent().handleKey(key);
				ItemSlot selected;
				if ((selected = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId == equippedId && (slotIndex == 4 || slotIndex == 5 || slotIndex == 7)) {
					selectedEquipped = true;
				} else {
					selectedEquipped = false;
				}
				if (consumableMode) {
					if (selected.usable) {
						selectedUsable = true;
					} else {
						selectedUsable = false;
					}
				}
			}
			// preview the selected item on the character
			if (tryOn && !selecting) {
				// Only the preview sprite changes here. The outfit parts in GameData change in
				// equipSelected, so browsing never alters the saved avatar.
				ItemSlot selected = ((ItemList) itemList.getCurrent()).getSelectedItem();
				if (slotIndex == 0) {
					faceSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 1) {
					hairSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 2) {
					shirtSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 3) {
					pantsSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 4) {
					wingSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 5) {
					handSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 6) {
					outfitSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
				if (slotIndex == 7) {
					bagSprite = new Sprite(selected.image, selected.cellX, selected.cellY, selected.imageId);
				}
			}
		}

		return true;
	}

	/**
	 * Updates both the preview sprite and the matching GameData.myAvatar.outfit parts. The mapping
	 * is: 0 to body, 1 to footer, 2 to extra, 3 to tail and bottom, 4 to right, 5 to top, 6 to
	 * header and front, 7 to left and back. It does nothing unless tryOn is set and selecting is
	 * off.
	 */
	private void equipSelected() {
		if (tryOn && !selecting) {
			ItemSlot currentSlot = ((ItemList) itemList.getCurrent()).getSelectedItem();
			if (slotIndex == 0) {

				faceSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				// body and footer must already exist, since slots 0 and 1 write to them without
				// creating them.
				GameData.myAvatar.outfit.body.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.body.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.body.stride = currentSlot.cellY;

			}
			if (slotIndex == 1) {

				hairSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				GameData.myAvatar.outfit.footer.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.footer.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.footer.stride = currentSlot.cellY;

			}
			if (slotIndex == 2) {

				shirtSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				// Created on first use so a shirt can be worn even when the avatar had none.
				if (GameData.myAvatar.outfit.extra == null) {
					GameData.myAvatar.outfit.extra = new OutfitPart();
				}
				GameData.myAvatar.outfit.extra.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.extra.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.extra.stride = currentSlot.cellY;
				// a shirt replaces a full outfit, so the default pants come back
				if (outfitSprite != null) {
					outfitSprite = null;
					GameData.myAvatar.outfit.header = null;
					GameData.myAvatar.outfit.front = null;
					CachedImage g;
					// side 0 picks the female defaults, and any other value picks the male ones.
					if (GameData.side == 0) {
						g = GameData.defaultPantsFemale;
					} else {
						g = GameData.defaultPantsMale;
					}
					Image img;
					// An image wider than 35 pixels is scaled to width 35, keeping its aspect. For
					// example, 70 by 100 gives d = 2 and a size of 35 by 50. A null image is
					// passed on unchanged.
					if ((img = GameImages.loadImage(g.id)) != null && img.getWidth() > 35) {
						float d = (float) img.getWidth() / 35;
						img = GameImages.resizeImage(img, 35, (int) ((float) img.getHeight() / d));
					}
					// The default piece uses -1 as the sprite id and as the part checksum, which
					// marks it as not an owned item.
					pantsSprite = new Sprite(img, g.x, g.y, -1);
					GameData.myAvatar.outfit.tail = new OutfitPart();
					GameData.myAvatar.outfit.tail.kind = g.id;
					GameData.myAvatar.outfit.tail.offset = g.x;
					GameData.myAvatar.outfit.tail.stride = g.y;
					GameData.myAvatar.outfit.tail.checksum = -1;
					GameData.myAvatar.outfit.bottom = new OutfitPart();
					GameData.myAvatar.outfit.bottom.kind = g.id;
					GameData.myAvatar.outfit.bottom.offset = g.x;
					GameData.myAvatar.outfit.bottom.stride = g.y;
					GameData.myAvatar.outfit.bottom.checksum = -1;
				}
			}
			if (slotIndex == 3) {
				pantsSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				if (GameData.myAvatar.outfit.tail == null) {
					GameData.myAvatar.outfit.tail = new OutfitPart();
				}
				if (GameData.myAvatar.outfit.bottom == null) {
					GameData.myAvatar.outfit.bottom = new OutfitPart();
				}
				GameData.myAvatar.outfit.tail.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.tail.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.tail.stride = currentSlot.cellY;
				// Pants fill both tail and bottom with the same values and the item id as
				// checksum.
				GameData.myAvatar.outfit.tail.checksum = currentSlot.itemId;
				GameData.myAvatar.outfit.bottom.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.bottom.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.bottom.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.bottom.checksum = currentSlot.itemId;
				// pants replace a full outfit, so the default shirt comes back
				if (outfitSprite != null) {
					outfitSprite = null;
					GameData.myAvatar.outfit.header = null;
					GameData.myAvatar.outfit.front = null;
					CachedImage g;
					if (GameData.side == 0) {
						GameData.myAvatar.outfit.extra = new OutfitPart();
						GameData.myAvatar.outfit.extra.offset = GameData.defaultShirtFemale.x;
						GameData.myAvatar.outfit.extra.stride = GameData.defaultShirtFemale.y;
						GameData.myAvatar.outfit.extra.kind = GameData.defaultShirtFemale.id;
						GameData.myAvatar.outfit.extra.checksum = -1;
						g = GameData.defaultShirtFemale;
					} else {
						GameData.myAvatar.outfit.extra = new OutfitPart();
						GameData.myAvatar.outfit.extra.offset = GameData.defaultShirtMale.x;
						GameData.myAvatar.outfit.extra.stride = GameData.defaultShirtMale.y;
						GameData.myAvatar.outfit.extra.kind = GameData.defaultShirtMale.id;
						GameData.myAvatar.outfit.extra.checksum = -1;
						g = GameData.defaultShirtMale;
					}
					Image img;
					if ((img = GameImages.loadImage(g.id)) != null && img.getWidth() > 35) {
						float f = (float) img.getWidth() / 35;
						img = GameImages.resizeImage(img, 35, (int) ((float) img.getHeight() / f));
					}
					shirtSprite = new Sprite(img, g.x, g.y, -1);
				}
			}
			if (slotIndex == 4) {
				wingSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				if (GameData.myAvatar.outfit.right == null) {
					GameData.myAvatar.outfit.right = new OutfitPart();
				}
				GameData.myAvatar.outfit.right.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.right.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.right.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.right.checksum = currentSlot.itemId;
			}
			if (slotIndex == 5) {
				handSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				if (GameData.myAvatar.outfit.top == null) {
					GameData.myAvatar.outfit.top = new OutfitPart();
				}
				GameData.myAvatar.outfit.top.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.top.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.top.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.top.checksum = currentSlot.itemId;
			}
			if (slotIndex == 6) {
				// A full outfit replaces shirt and pants. Their sprites and the tail, bottom and
				// extra parts are cleared, which is the reverse of slots 2 and 3.
				outfitSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				if (GameData.myAvatar.outfit.header == null) {
					GameData.myAvatar.outfit.header = new OutfitPart();
				}
				GameData.myAvatar.outfit.header.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.header.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.header.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.header.checksum = currentSlot.itemId;
				if (GameData.myAvatar.outfit.front == null) {
					GameData.myAvatar.outfit.front = new OutfitPart();
				}
				GameData.myAvatar.outfit.front.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.front.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.front.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.front.checksum = currentSlot.itemId;
				shirtSprite = null;
				pantsSprite = null;
				GameData.myAvatar.outfit.tail = null;
				GameData.myAvatar.outfit.bottom = null;
				GameData.myAvatar.outfit.extra = null;
			}
			if (slotIndex == 7) {
				// The bag fills both left and back with the same values.
				bagSprite = new Sprite(currentSlot.image, currentSlot.cellX, currentSlot.cellY, currentSlot.imageId);
				if (GameData.myAvatar.outfit.left == null) {
					GameData.myAvatar.outfit.left = new OutfitPart();
				}
				GameData.myAvatar.outfit.left.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.left.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.left.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.left.checksum = currentSlot.itemId;
				if (GameData.myAvatar.outfit.back == null) {
					GameData.myAvatar.outfit.back = new OutfitPart();
				}
				GameData.myAvatar.outfit.back.kind = currentSlot.imageId;
				GameData.myAvatar.outfit.back.offset = currentSlot.cellX;
				GameData.myAvatar.outfit.back.stride = currentSlot.cellY;
				GameData.myAvatar.outfit.back.checksum = currentSlot.itemId;
			}

		}
	}

	/**
	 * Alias for tick.
	 */
	public final void update(int delta) { tick(delta); }

	/**
	 * Advances the list and then the upgrade card animation in stages: a 2-second flash while
	 * hidden, the effect frames, then counters stepping in three phases. Last it moves the
	 * consumable popups.
	 */
	public final void tick(int delta) {

		itemList.tick(delta);
		if (upgrader != null) {
			UpgradeCard card = upgrader;
			// For up to 2000 ms of accumulated delta, buaIndex flips each time stepTimer passes
			// 140. With delta 50, it flips every third tick, at 150. After that, the result is
			// revealed.
			if (card.hidden && card.done && card.busy) {
				if (card.flashTimer < 2000) {
					card.flashTimer += delta;
					card.stepTimer += delta;
					if (card.stepTimer > 140) {
						card.buaIndex = card.buaIndex == 0 ? 1 : 0;
						card.stepTimer = 0;
					}
				} else {
					card.flashTimer = 0;
					card.hidden = false;
				}
			}
			if (!card.hidden && card.busy && card.done) {
				card.stepTimer += delta;
				// Effect frames count down. Each nonzero index lasts just over 40 ms. Index 0
				// holds for over 2000 ms, then swaps in bonusIcon if present and reaches -1.
				if (card.selectedIndex != -1) {
					card.effectTimer += delta;
					if (card.effectTimer <= 40 || card.selectedIndex == 0) {
						if (card.effectTimer > 2000 && card.selectedIndex == 0) {
							if (card.bonusIcon != null)
								card.icon = card.bonusIcon;
							card.effectTimer = 0;
							--card.selectedIndex;
						}
					} else {
						card.effectTimer = 0;
						--card.selectedIndex;
					}
				}
				// count up card amount, then rate, then cost towards the upgraded values
				if (card.stepTimer > 60 && card.selectedIndex == -1) {
					if (card.phase == 0) {
						card.levelText = new StringBuffer(String.valueOf(card.activeCard.score)).toString();
						card.upgradeText = new StringBuffer("Th\u1ebb n\u00e2ng c\u1ea5p x ").append(card.activeCard.score).toString();
						// Steps bonusAmount toward targetValue and clamps at the target so it
						// never overshoots. For example, 10 with step 10 and target 25 goes 20,
						// then 25, then phase 1.
						if (card.bonusAmount < card.targetValue) {
							if (card.bonusAmount + card.stepBonus >= card.targetValue)
								card.bonusAmount = card.targetValue;
							else
								card.bonusAmount += card.stepBonus;
						} else if (card.bonusAmount > card.targetValue) {
							if (card.bonusAmount - card.stepBonus <= card.targetValue)
								card.bonusAmount = card.targetValue;
							else
								card.bonusAmount -= card.stepBonus;
						} else
							card.phase = 1;
						card.bonusText = new StringBuffer(String.valueOf(card.bonusAmount)).toString();
					}
					if (card.phase == 1) {
						// Moves the shown rate toward the upgraded card's rank by stepRate, with
						// the same clamping as phase 0.
						if (card.baseCard.rank > card.activeCard.rank) {
							if (card.baseCard.rank - card.stepRate <= card.activeCard.rank) {
								card.baseCard.rank = card.activeCard.rank;
							} else {
								card.baseCard.rank = card.baseCard.rank - card.stepRate;
							}
						} else if (card.baseCard.rank < card.activeCard.rank) {
							if (card.baseCard.rank + card.stepRate >= card.activeCard.rank) {
								card.baseCard.rank = card.activeCard.rank;
							} else {
								card.baseCard.rank = card.baseCard.rank + card.stepRate;
							}
						} else {
							card.phase = 2;
						}
						card.rateText = new StringBuffer(String.valueOf(card.baseCard.rank)).append("%").toString();
					}
					if (card.phase == 2) {
						// The cost target is the upgraded card's height times its score.
						if (card.totalValue > card.activeCard.height * card.activeCard.score) {
							if (card.totalValue - card.stepValue <= card.activeCard.height * card.activeCard.score) {
								card.totalValue = card.activeCard.height * card.activeCard.score;
							} else {
								card.totalValue -= card.stepValue;
							}
						} else if (card.totalValue < card.activeCard.height * card.activeCard.score) {
							if (card.totalValue + card.stepValue >= card.activeCard.height * card.activeCard.score) {
								card.totalValue = card.activeCard.height * card.activeCard.score;
							} else {
								card.totalValue += card.stepValue;
							}
						} else {
							// Once the cost reaches its target, activeCard becomes baseCard and
							// finished is set so keys act again. The list entry is updated by
							// title only, or in full with the new icon when changedIcon is set.
							card.elapsed += delta;
							card.phase = 0;
							card.busy = false;
							card.baseCard = card.activeCard;
							card.done = false;
							card.finished = true;
							card.bonusIcon = null;
							card.title = new StringBuffer(String.valueOf(card.baseCard.title)).append(" Lv").append(card.baseCard.score).toString();
							if (!card.changedIcon) {
								card.listener.replaceItemTitle(card.cardRow, new StringBuffer(String.valueOf(card.baseCard.title)).append(" Lv").append(card.baseCard.score).toString(), card.baseCard, card.baseCard.notes);
							} else {
								card.listener.replaceItemFull(card.cardRow, card.baseCard.hits, card.baseCard.misses, card.icon, card.cardType, new StringBuffer(String.valueOf(card.baseCard.title)).append(" Lv").append(card.baseCard.score).toString(), card.baseCard.notes);
								card.changedIcon = false;
							}
						}
						card.valueText = new StringBuffer(String.valueOf(card.totalValue)).toString();
					}
					card.stepTimer = 0;
				}
			}
		}

		// Popups rise 4 pixels per tick whatever the delta. Each is removed once its next position
		// would be above Display.height - 100.
		if (consumableMode && popups.size() != 0) {

			for (int index = 0; index < popups.size(); ++index) {

				SlotInfo popup;
				if ((popup = (SlotInfo) popups.elementAt(index)).y - 4 < Display.height - 100) {
					popups.removeElementAt(index);
				} else {
					popup.y -= 4;
				}
			}
		}
	}

	/**
	 * Only the first slot across all pages whose imageId matches is updated, and the search stops
	 * there. With no match, nothing changes. data.gold also receives the new image id.
	 */
	public final void replaceItemFull(int oldImageId, int offsetX, int offsetY, Image img, int newImageId, String title, String description) {
		for (int i = 0; i < itemList.items.size(); i++) {
			ItemList page = (ItemList) itemList.items.get(i);
			boolean found = false;
			if (page != null) {
				for (int j = 0; j < page.items.length; j++) {
					ItemSlot slot;
					if ((slot = page.items[j]) != null && slot.imageId == oldImageId) {
						slot.data.gold = newImageId;
						slot.nameText = title;
						slot.imageId = newImageId;
						slot.image = img;
						slot.data.hits = offsetX;
						slot.data.misses = offsetY;
						slot.statText = description;
						found = true;
						break;
					}
				}
			}
			if (found) {
				break;
			}
		}
	}

	/**
	 * Builds a preview sprite from each non-null part of the saved outfit. Null parts leave the
	 * existing sprite in place. Then equippedId is set from the current slot's sprite, or -1 when
	 * that layer is empty. Exceptions are printed, not thrown.
	 */
	public final void setSaveItem(final Outfit appearance) {
		try {
			if (appearance != null) {
				if (appearance.header != null) {
					final byte[] data = appearance.header.data;
					outfitSprite = new Sprite(appearance.header.offset, appearance.header.stride, appearance.header.kind, appearance.header.checksum);
				}
				if (appearance.body != null) {
					final byte[] data = appearance.body.data;
					faceSprite = new Sprite(appearance.body.offset, appearance.body.stride, appearance.body.kind, appearance.body.checksum);
				}
				if (appearance.right != null) {
					final byte[] data = appearance.right.data;
					wingSprite = new Sprite(appearance.right.offset, appearance.right.stride, appearance.right.kind, appearance.right.checksum);
				}
				if (appearance.top != null) {
					final byte[] data = appearance.top.data;
					handSprite = new Sprite(appearance.top.offset, appearance.top.stride, appearance.top.kind, appearance.top.checksum);
				}
				if (appearance.footer != null) {
					final byte[] data = appearance.footer.data;
					hairSprite = new Sprite(appearance.footer.offset, appearance.footer.stride, appearance.footer.kind, appearance.footer.checksum);
				}
				if (appearance.extra != null) {
					final byte[] data = appearance.extra.data;
					shirtSprite = new Sprite(appearance.extra.offset, appearance.extra.stride, appearance.extra.kind, appearance.extra.checksum);
				}
				if (appearance.tail != null) {
					final byte[] data = appearance.tail.data;
					pantsSprite = new Sprite(appearance.tail.offset, appearance.tail.stride, appearance.tail.kind, appearance.tail.checksum);
				}
				if (appearance.left != null) {
					final byte[] data = appearance.left.data;
					// The bag sprite gets zero offsets, matching render, which draws it at a fixed
					// point.
					bagSprite = new Sprite(0, 0, appearance.left.kind, appearance.left.checksum);
				}
				switch (slotIndex) {
					case 0:
						if (faceSprite != null) {
							equippedId = faceSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 1:
						if (hairSprite != null) {
							equippedId = hairSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 2:
						if (shirtSprite != null) {
							equippedId = shirtSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 3:
						if (pantsSprite != null) {
							equippedId = pantsSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 4:
						if (wingSprite != null) {
							equippedId = wingSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 5:
						if (handSprite != null) {
							equippedId = handSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 6:
						if (outfitSprite != null) {
							equippedId = outfitSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					case 7:
						if (bagSprite != null) {
							equippedId = bagSprite.itemId;
							break;
						}
						equippedId = -1;
						break;
					default:
						break;
				}
			}

			ItemSlot sel;
			// Only sets selectedEquipped to true, and only for slots 4, 5 and 7; it never clears
			// it here.
			if (itemList.getCurrent() != null && (sel = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId == equippedId && (slotIndex == 4 || slotIndex == 5 || slotIndex == 7)) {
				selectedEquipped = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Applies a newly arrived image to every list slot and preview layer with that imageId. There
	 * is no early exit, since several entries may share one image.
	 */
	public final void setItemImage(int imageId, Image image) {
		for (int pageIndex = 0; pageIndex < itemList.items.size(); ++pageIndex) {
			ItemList page = (ItemList) itemList.getPage(pageIndex);
			for (int slot = 0; slot < page.items.length; ++slot) {
				if (page.items[slot].imageId == imageId) {
					page.items[slot].setImage(image);
				}
			}
		}
		if (faceSprite != null && faceSprite.imageId == imageId) {
			faceSprite.image = image;
		}
		if (hairSprite != null && hairSprite.imageId == imageId) {
			hairSprite.image = image;
		}
		if (shirtSprite != null && shirtSprite.imageId == imageId) {
			shirtSprite.image = image;
		}
		if (pantsSprite != null && pantsSprite.imageId == imageId) {
			pantsSprite.image = image;
		}
		if (outfitSprite != null && outfitSprite.imageId == imageId) {
			outfitSprite.image = image;
		}
		if (wingSprite != null && wingSprite.imageId == imageId) {
			wingSprite.image = image;
		}
		if (handSprite != null && handSprite.imageId == imageId) {
			handSprite.image = image;
		}
		if (bagSprite != null && bagSprite.imageId == imageId) {
			bagSprite.image = image;
		}
	}

	/**
	 * Splits the items into pages of five in order. For example, 12 items give pages of 5, 5 and
	 * 2.
	 */
	private void buildItemPages(Vector source) {
		int start = 0;
		int total = source.size();
		while (start < source.size()) {
			int remaining;
			int count = (remaining = total - start) > 5 ? 5 : remaining;
			ItemSlot[] pageItems = new ItemSlot[count];
			for (int index = 0; index < count; ++index) {
				pageItems[index] = (ItemSlot) source.elementAt(start + index);
			}
			start += count;
			ItemList page = new ItemList();
			page.layoutItems(5);
			page.setItems(pageItems);
			itemList.addPage(page);
		}

		itemList.scrollTo(38);
	}

	public final void loadItems(final SaveState[] items) {
		// Slots 4 and 5 always open in try-on mode.
		if (slotIndex == 4 || slotIndex == 5) tryOn = true;
		// For null or empty input the current list stays as it is, but the loading flag is still
		// cleared below.
		if (items != null && items.length != 0) {
			itemList.clear();
			slots = new Vector();

			// kind 2 marks consumable items that are used instead of worn
			if (items[0].flags == 2) {
				consumableMode = true;
				tryOn = true;
				if (items[0].combo == 1) {
					selectedUsable = true;
				}
			}
			for (int i = 0; i < items.length; ++i) {
				// x places the item in its column within a page of five, 41 pixels apart. For
				// example, i = 7 is column 2, 82 pixels in.
				final ItemSlot item = new ItemSlot(items[i].gold, items[i].hits, items[i].misses, (Display.width - 208) / 2 + i % 5 * (32 + 9), this.slotIndex, items[i], items[i].level);
				if (consumableMode && items[i].combo == 1) {
					item.usable = true;
					item.enableCount();
				}
				// Items with gold 220 or 221 show their title without the level suffix.
				if (items[i].gold == 221 || items[i].gold == 220) {
					item.nameText = items[i].title;
				} else {
					item.nameText = items[i].title + " Lv " + items[i].score;
				}
				// A positive rounds value is shown with the diamond badge; otherwise turns is
				// shown with the gold badge.
				if (items[i].rounds > 0) {
					item.badge = GameImages.diamond;
					item.priceText = new StringBuffer(String.valueOf(items[i].rounds)).toString();
				} else {
					item.badge = GameImages.gold;
					item.priceText = new StringBuffer(String.valueOf(items[i].turns)).toString();
				}
				item.marked = false;
				item.expiryText = items[i].author;
				item.statText = items[i].notes;
				slots.addElement(item);
			}
			buildItemPages(slots);
			itemList.reset();
			itemList.layout();
			ItemSlot currentItem;
			// Only slots 4 and 5 mark the first selection as worn here.
			if (itemList.getCurrent() != null && (currentItem = ((ItemList) itemList.getCurrent()).getSelectedItem()).imageId == equippedId && (slotIndex == 4 || slotIndex == 5)) {
				selectedEquipped = true;

			}
		}
		// Runs for every input, empty or not, so the screen's loading state always ends.
		GameApp.launcher.getDisplay().getCurrent().loading = false;
	}

	/**
	 * Hides the current screen's dialog, then calls its onShow.
	 */
	private static void closeScreen() {
		GameApp.launcher.getDisplay().getCurrent().hideDialog();
		GameApp.launcher.getDisplay().getCurrent().onShow();
	}

	/**
	 * Each action string is checked on its own with no else, so at most one branch matches for any
	 * known action. These actions come from dialogs built in this class.
	 */
	public final void onMenuAction(String action) {
		if ("close".equals(action))
			closeScreen();
		if ("active".equals(action)) {
			GameActions.refresh();
			// Marks the screen as loading until loadItems clears the flag.
			GameApp.launcher.getDisplay().getCurrent().loading = true;
		}
		if ("notok".equals(action))
			closeScreen();
		if ("naptien".equals(action)) {
			closeScreen();
			PaymentScreen paymentScreen;
			(paymentScreen = new PaymentScreen()).setBackScreen(GameApp.launcher.getDisplay().getCurrent());
			GameApp.launcher.getDisplay().show(paymentScreen);
		}
		if ("ok".equals(action)) {
			ItemSlot selected;
			// Reads the selection before closing the dialog, so it is still the item the confirm
			// dialog named.
			int itemId = (selected = ((ItemList) itemList.getCurrent()).getSelectedItem()).itemId;
			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream out;
				(out = new DataOutputStream(buffer)).writeInt(itemId);
				NetworkClient client = NetworkClient.get(false);
				byte[] payload = buffer.toByteArray();
				client.send(95, payload, GameData.ownCredentials, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			GameApp.launcher.getDisplay().getCurrent().loading = true;
			closeScreen();
		}
		if ("changeok".equals(action))
			closeScreen();
	}

	/**
	 * Slots 0 to 3 clear only the preview sprite. Slots 4, 5 and 7 also drop their outfit parts.
	 * Slot 6 and any other value change nothing.
	 */
	public final void clearSlot() {
		switch (slotIndex) {
			case 0:
				if (faceSprite != null) {
					faceSprite = null;
				}
				break;
			case 1:
				if (hairSprite != null) {
					hairSprite = null;
				}
				break;
			case 2:
				if (shirtSprite != null) {
					shirtSprite = null;
				}
				break;
			case 3:
				if (pantsSprite != null) {
					pantsSprite = null;
				}
				break;
			case 4:
				if (wingSprite != null) {
					GameData.myAvatar.outfit.right = null;
					wingSprite = null;
				}
				break;
			case 5:
				if (handSprite != null) {
					GameData.myAvatar.outfit.top = null;
					handSprite = null;
				}
				break;
			case 7:
				if (bagSprite != null) {
					GameData.myAvatar.outfit.left = null;
					GameData.myAvatar.outfit.back = null;
					bagSprite = null;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Replaces data and both images of the first slot whose data.level and imageId both match,
	 * then stops. With no match, nothing changes.
	 */
	public final void replaceItemDef(int id, int imageId, Image image, SaveState data) {
		for (int pageIndex = 0; pageIndex < itemList.items.size(); ++pageIndex) {
			ItemList page;
			boolean found = false;
			if ((page = (ItemList) itemList.items.get(pageIndex)) != null) {
				for (int index = 0; index < page.items.length; ++index) {
					ItemSlot slot;
					if ((slot = page.items[index]) != null && slot.data.level == id && slot.imageId == imageId) {
						slot.data = data;
						slot.scaledImage = image;
						slot.image = image;
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}
	}

	/**
	 * Matches on data.level alone and updates only the first match's data, name and description
	 * text; the image is left unchanged.
	 */
	public final void replaceItemTitle(int id, String title, SaveState data, String description) {
		for (int pageIndex = 0; pageIndex < itemList.items.size(); ++pageIndex) {
			ItemList page;
			boolean found = false;
			if ((page = (ItemList) itemList.items.get(pageIndex)) != null) {
				for (int index = 0; index < page.items.length; ++index) {
					ItemSlot slot;
					if ((slot = page.items[index]) != null && slot.data.level == id) {
						slot.data = data;
						slot.nameText = title;
						slot.statText = description;
						found = true;
						break;
					}
				}
				if (found) {
					break;
				}
			}
		}
	}

}
