/*
 * Runs a scrolling outdoor map on which the player's avatar walks among three trigger widgets held
 * by the inherited room. onEnter loads the avatar and onSpritesRefreshed fixes the camera bounds.
 * paint draws mirrored background tiles, the room, a blinking arrow, then the overlays in stacking
 * order. handleKey gives each key to the first active layer: story dialog, base handler, pending
 * close, item list, card panel, card dialog, soft menu, chat, then the room. handleSpecialKey
 * reacts to widget codes 111 and 200. showItemList opens either paged story text or a selectable
 * area list whose confirm joins an area.
 */
package screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.InputEvent;
import core.MenuListener;
import core.MiniGameScreen;
import core.Painter;
import unnamed.BitmapFont;
import unnamed.Building;
import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.SlidePanel;
import unnamed.StoryDialog;
import unnamed.Setting;
import unnamed.Widget;

public final class MapScreen2 extends MiniGameScreen {

	private Image mapImage;
	private Image mapTileFlipped;
	private Image cityImage;
	private Image arrowImage;
	private Image shadowImage;

	private boolean initialized;
	private int scrollX;
	private int scrollY;

	/**
	 * Centers a 240-pixel-high map vertically; a 320-high display gives 40, and a display shorter
	 * than 240 gives a negative offset.
	 */
	private int mapTop = (Display.height - 240) / 2;
	private int arrowFrame;
	private BitmapFont npcFont; 

	private ItemMenu mainMenu;
	private int selectedIndex = 0;
	private boolean listOpen;
	/**
	 * Set after a join or a 1090 request; handleKey then swallows every key until showItemList
	 * clears it.
	 */
	private boolean pendingClose;
	private Setting[] listItems;
	private boolean skipMode;
	/**
	 * Once-per-opening guard for request 1090, cleared when the area list is closed with -64.
	 */
	private int lastIndex = -1;
	/**
	 * Milliseconds accumulated toward the next arrow-blink step.
	 */
	private int frameTimer = 0;
	private boolean requested = false;
	private Vector textLines = new Vector();

	/**
	 * Index into GameData.storyTexts; showItemList does not reset it, so a later skip-mode opening
	 * resumes where the last one stopped.
	 */
	private int textIndex = 0;
	private String currentText;
	public MapScreen2() {
		super(320, 240, 20);
		npcFont = new BitmapFont("/npc_font.png", GameData.charset, 8, GameData.charWidths);
		currentText = GameData.storyTexts[textIndex];
		try {
			shadowImage = Image.createImage("/shadow.png");
			mapImage = Image.createImage("/map/rungkc.png");
			// Odd-numbered background tiles use this mirrored copy.
			mapTileFlipped = GameImages.mirrorImage(mapImage);
			cityImage = Image.createImage("/cities/hatmit.png");
			arrowImage = Image.createImage("/cities/muiten.png");
			setRoomMode(mapTop + 130, 200);
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		{
			// Code 111 widget drawn with the city image; handleSpecialKey opens the upgrade menu
			// for this code, and getHitInsets gives codes 110 and 111 hit insets.
			Widget npcSprite = new Widget(65, 50 + mapTop);
			npcSprite.mode = -11;
			npcSprite.type = 111;
			npcSprite.setFrames(1, new int[1], new int[1], new Image[]{cityImage}, cityImage.getWidth(), cityImage.getHeight());
			room.addWidget(npcSprite);

			npcSprite.padLeft = 18;
			npcSprite.padRight = 18;
			npcSprite.padTop = 44;
			npcSprite.padBottom = 4;
			room.addWidget(npcSprite);
		}

		{
			// Code 110 widget has no image: a full-width strip 50 pixels high near the bottom of
			// the map.
			Widget npcSprite = new Widget(0, mapTop + 218);
			npcSprite.mode = -11;
			npcSprite.type = 110;
			npcSprite.setFrames(1, new int[1], new int[1], new Image[1], Display.width, 50);
			room.addWidget(npcSprite);
		}

		{
			// Code 200 widget is a 40-wide, 320-high column on the right edge, under the GO label
			// and arrow drawn in paint; it triggers request 1090.
			Widget npcSprite = new Widget(290, 0);
			npcSprite.mode = -11;
			npcSprite.type = 200;
			npcSprite.setFrames(1, new int[1], new int[1], new Image[1], 40, 320);
			room.addWidget(npcSprite);
		}

		centerLabel = "";
		rightLabel = "Hành trang";
		leftLabel = "Menu";

		// Ids are dispatched in onItemSelected: 10 story dialog, 4 city screen 3, 0 info card, 3
		// back to the city, and any other id (here 1) the wardrobe.
		mainMenu = new ItemMenu();
		mainMenu.addItem(new MenuItem(10, "Hướng dẫn"));
		mainMenu.addItem(new MenuItem(4, "Vật phẩm"));
		mainMenu.addItem(new MenuItem(0, "Thông tin"));
		mainMenu.addItem(new MenuItem(1, "Tủ đồ"));
		mainMenu.addItem(new MenuItem(3, "Quay về"));
		setMenu(mainMenu);
		super.setMenuListener((MenuListener) this);
	}

	public final void onItemSelected(InputEvent event) {

		if (((MenuItem) event.getSource()).getId() == 3) {
			GameApp.launcher.getNavigator().show(new screen.CityScreen2(false, 480, 120));
		} else {
			if (((MenuItem) event.getSource()).getId() == 0) {
				cardDialog = new CardPickDialog(GameData.ownCredentials);
				SlidePanel.visible = true;
				GameActions.requestInfo(GameData.ownCredentials.getIndex());
			} else if (((MenuItem) event.getSource()).getId() == 4) {
				CityScreen cityScreen = new CityScreen(3);
				GameApp.launcher.getNavigator().show(cityScreen);
			} else if (((MenuItem) event.getSource()).getId() == 10) {
				// An open dialog is kept, so choosing the item again does not restart it.
				if(storyDialog == null){
					storyDialog = new StoryDialog(6);
				}
			} else {
				WardrobeScreen wardrobe = new WardrobeScreen(0);
				wardrobe.setBackScreen(this);
				GameApp.launcher.getNavigator().show(wardrobe);
			}
		}
	}

	public final void paint(Painter painter, boolean isActive) {

		// Copied from the room every frame, so the tiles, GO label and arrow move with the room's
		// camera.
		this.scrollX = this.room.offsetX;
		this.scrollY = this.room.offsetY;
		painter.setColor(0);
		painter.fillRect(0, 0, Display.width, Display.height);

		// alternate plain and mirrored tiles across the map
		for (int i = this.scrollX / this.mapImage.getWidth(); i <= (320 - this.scrollX) / this.mapImage.getWidth(); i++) {
			// Tile i is drawn at i times the tile width plus scrollX. Example: width 160 and
			// scrollX -100 give i from -100/160 = 0 to 420/160 = 2, so tiles sit at x -100, 60 and
			// 220, alternating plain, mirrored, plain.
			if (i % 2 == 0) {
				painter.drawImage(this.mapImage, i * this.mapImage.getWidth() + this.scrollX, this.scrollY + this.mapTop, 0);
			} else {
				painter.drawImage(this.mapTileFlipped, i * this.mapImage.getWidth() + this.scrollX, this.scrollY + this.mapTop, 0);
			}
		}

		this.room.render(painter);

		 npcFont.drawString(painter, "GO", 302 + this.scrollX, this.mapTop + 158 + this.scrollY);
		 
			
		 // arrowFrame cycles 0 to 10, so the arrow shows on even frames and blinks; at the wrap,
		 // frames 10 and 0 are both even and it stays visible for two steps.
		 if (arrowFrame % 2 == 0) {
			 painter.drawImageRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 0x0004, 315 - this.arrowImage.getWidth() + this.scrollX, 165 + this.mapTop + this.scrollY, 0);
		 }

		// Overlays are painted in the order card panel, card dialog, item list, loading, menu,
		// story dialog, so each later one covers the earlier ones and their soft-key labels.
		if (listener != null) {
			listener.render(painter);
			Display.drawSoftKeys(painter, "", "Bỏ", this.centerLabel);
		} else {
			Display.drawSoftKeys(painter, leftLabel, rightLabel, this.centerLabel);
		}

		if (cardDialog != null) {
			cardDialog.paint(painter);
			Display.drawSoftKeys(painter, "", "Bỏ", this.centerLabel);
		}

		if (listOpen) {
			if (skipMode) {
				// Draw shadow overlay
				for(int i = 0; i < Display.width; i++){
					painter.drawImage(shadowImage, i, 0, 0);
				}
				painter.setColor(0x000000);
				// The black rectangle is one pixel larger on every side than the cream box drawn
				// next, which leaves a border.
				painter.fillRoundRect(29, Display.height - 81, Display.width - 43, 57, 7, 7);

				painter.setColor(0xfffbec);
				painter.fillRoundRect(30, Display.height - 80, Display.width - 45, 55, 7, 7);

				painter.drawImage(cityImage, 0, Display.height - 30 - cityImage.getHeight(), 0);

				if (textLines.size() != 0) {
					Resources.boldFont.drawLines(painter, textLines, 60, Display.height - 75, 15);
				}
				
				Display.drawSoftKeys(painter, "", "Bỏ qua", "Tiếp");
			} else {
				painter.setColor(0);
				// The box is 140 wide and 10 plus 20 per item high, centered. With 3 items on
				// 240x320 it is 70 high at (50, 125), and row i starts at 130 + 20i.
				painter.fillRoundRect((Display.width - 140) / 2, (Display.height - 10 - listItems.length * 20) / 2, 140, 10 + listItems.length * 20, 6, 6);
				painter.setColor(0xf1d10a);
				painter.drawRoundRect((Display.width - 140) / 2, (Display.height - 10 - listItems.length * 20) / 2, 140, 10 + listItems.length * 20, 6, 6);
				
				painter.fillRect((Display.width - 140) / 2, (Display.height - 10 - listItems.length * 20) / 2 + 5 + this.selectedIndex * 20, 140, 20);
				if (listItems != null) {
					// The selected row uses the bold font over the yellow bar and the other rows
					// use the title font; each is centered within the 140-pixel box.
					Resources.boldFont.drawString(painter, listItems[this.selectedIndex].value, (Display.width - 140) / 2 + (140 - Resources.boldFont.stringWidth(listItems[this.selectedIndex].value)) / 2, (Display.height - 10 - listItems.length * 20) / 2 + 5 + this.selectedIndex * 20 + 2);
					for (int i = 0; i < listItems.length; i++) {
						if (i != this.selectedIndex) {
							Resources.titleFont.drawString(painter, listItems[i].value, (Display.width - 140) / 2 + (140 - Resources.titleFont.stringWidth(listItems[i].value)) / 2, (Display.height - 10 - listItems.length * 20) / 2 + 5 + i * 20 + 2);
						}
					}
				}
				Display.drawSoftKeys(painter, "", "Bỏ", "Chọn");
			}
		}

		if (loading) {
			LoadingAnimation.drawLoading(painter, Display.width / 2,Display.height - 45, false);
		}

		this.paintMenu(painter);
		
		if(storyDialog != null){
			storyDialog.draw(painter);
		}
	}

	public final void onEnter() {

		// The avatar's level and cost are overwritten with fixed values before it is loaded as the
		// only player.
		if (GameData.myAvatar != null) {
			GameData.myAvatar.level = 120;
			GameData.myAvatar.cost = 80 + this.mapTop;
			loadPlayers(new Building[]{GameData.myAvatar}, true);
		}
		if (!initialized) {
			initialized = true;
		}
		if (initialized) {
			// handleSpecialKey ignores widget commands while keyHandled is false, so the triggers
			// are disarmed on entry.
			this.room.keyHandled = false;
			onSpritesRefreshed();
		}
	}

	public final void onSpritesRefreshed() {
		// minX is half the free horizontal space, rounded down to a multiple of the player's
		// speed. Width 240, player 40 and speed 6 give 200/2 = 100, then 100/6*6 = 96. maxX
		// mirrors it from the far edge.
		this.room.minX = (Display.width - this.room.player.width) / 2 / this.room.player.speed * this.room.player.speed;
		this.room.maxX = this.room.screenWidth - this.room.minX - this.room.player.width;
		this.room.minY = (Display.height - this.room.player.height) / 2 / this.room.player.speed * this.room.player.speed;
		this.room.maxY = this.room.screenHeight - this.room.minY - this.room.player.height;
		// Within the middle band the player is pinned on screen at minX and the world scrolls by
		// -(x - minX). Left of minX the player is drawn at its own x. Past maxX the scroll stops
		// at -(maxX - minX) and the player moves right on screen. x equal to minX takes the first
		// branch.
		if (this.room.player.x >= this.room.minX && this.room.player.x <= this.room.maxX) {
			this.room.player.posX = this.room.minX;
			this.room.touchX = -(this.room.player.x - this.room.minX);
		} else if (this.room.player.x <= this.room.minX) {
			this.room.player.posX = this.room.player.x;
		} else if (this.room.player.x >= this.room.maxX) {
			this.room.player.posX = this.room.player.x - this.room.maxX + this.room.minX;
			this.room.touchX = -(this.room.maxX - this.room.minX);
		}
		if (this.room.player.y <= this.room.minY) {
			this.room.player.posY = this.room.player.y;
		} else if (this.room.player.y >= this.room.minY && this.room.player.y <= this.room.maxY) {
			this.room.player.posY = this.room.minY;
			this.room.touchY = -(this.room.player.y - this.room.minY);
		} else if (this.room.player.y >= this.room.maxY) {
			this.room.player.posY = this.room.player.y - this.room.maxY + this.room.minY;
			this.room.touchY = -(this.room.maxY - this.room.minY);
		}
		this.room.offsetX = this.room.touchX;
		this.room.offsetY = this.room.touchY;
		if (this.room.paused) {
			this.room.update(30);
		}
		this.room.keyPressed = true;
		((CityView) this.room.player).scene = this.room;
	}

	public final boolean handleKey(int keyCode) {
		
		// An open story dialog takes every key.
		if(storyDialog != null){
			storyDialog.handleKey(keyCode);
			return true;
		}
		
		// The base handler is consulted only while keysEnabled is set; handleSpecialKey clears it
		// before opening the upgrade menu.
		if (this.keysEnabled && super.handleKey(keyCode)) {
			return true;
		}
		if (pendingClose) {
			return true;
		}
		
		if (this.listOpen) {
			if (skipMode) {

				if (keyCode == -16) {
					// -16 moves to the next story text; on the last one it leaves skip mode, which
					// turns the open overlay into the area list. -64 skips straight to the list.
					if(this.textIndex < GameData.storyTexts.length - 1){
						textIndex++;
					}else {
						skipMode = false;
					}
				}
				if (keyCode == -64) {
					skipMode = false;
				}
				
			} else {
				// Closing also clears requested, so touching the code 200 widget can send request
				// 1090 again.
				if (keyCode == -64) {
					listOpen = false;
					selectedIndex = 0;
					listItems = null;
					requested = false;
				}

				if (keyCode == -2 && listItems != null) {
					// Down and up both wrap: with 3 items, down from index 2 goes to 0 and up from
					// 0 goes to 2.
					if (this.selectedIndex < listItems.length - 1) {
						this.selectedIndex++;
					} else {
						this.selectedIndex = 0;
					}
				}

				if (keyCode == -1) {
					if (this.selectedIndex > 0) {
						this.selectedIndex--;
					} else {
						this.selectedIndex = listItems.length - 1;
					}
				}

				if (keyCode == -16 && listItems != null) {
					if (!listItems[selectedIndex].enabled) {
						dialog = Display.showMessage("Bạn chưa thể vào khu vực này", this, "", "", "Đóng", "close");
					} else {
						// The chosen area id and name are stored globally before the join request.
						// loading and pendingClose then hold the screen until showItemList is
						// called again.
						GameData.areaId = listItems[selectedIndex].id;
						GameData.locationName = listItems[selectedIndex].value;
						GameActions.joinArea(GameData.ownCredentials.getId(), 0);
						loading = true;
						pendingClose = true;
					}
				}
			}
			return true;
		}
		// The card panel receives every key until -64 removes it.
		if (this.listener != null) {
			if (keyCode == -64) {
				this.listener = null;
			} else {
				this.listener.keyDown(keyCode);
			}
			return true;
		}
		if (this.cardDialog != null) {
			if (keyCode == -64) {
				this.cardDialog = null;
			} else {
				this.cardDialog.onKeyPressed(keyCode);
			}
			return true;
		}

		// The soft menu and chat are exclusive modes. The menu closes on -64 or -16 after the base
		// press handler has processed the key, and chat closes on -32.
		if (this.softMenuOpen && !this.chatOpen) {
			super.handleKeyPress(keyCode);
			if (keyCode == -64 || keyCode == -16) {
				this.softMenuOpen = false;
			}
		} else if (this.chatOpen && !this.softMenuOpen) {
			GameData.chatScreen.handleKey(keyCode);
			if (keyCode == -32) {
				this.chatOpen = false;
			}
		} else if (!this.softMenuOpen && !this.chatOpen) {
			// In the idle state -32 opens the soft menu and -64 opens the card panel, requesting
			// cards and info. Every idle key also reaches the room for movement.
			if (keyCode == -32 && !this.softMenuOpen) {
				this.softMenuOpen = true;
				super.handleKeyPress(keyCode);
			}
			if (keyCode == -64) {
				this.listener = new CardPanel();
				listener.slotIndex = CardPanel.slotCount;
				GameActions.requestCards((int) 2, (int) -1);
				GameActions.requestInfo(GameData.ownCredentials.getIndex());
			}
			this.room.handleKeyPress(keyCode);
		}
		return true;
	}

	public final boolean onKeyUp(int key) {
		// Key releases always go to the room, whatever overlay is open.
		this.room.handleKeyRelease(key);
		return true;
	}

	public final void handleSpecialKey(int command) {
		// Commands 111 and 200 match the type codes given to the widgets in the constructor, and
		// both are ignored until the room sets keyHandled.
		if (this.room.keyHandled) {
			if (command == 111) {
				this.keysEnabled = false;
				UpgradeMenuScreen upgradeScreen = new UpgradeMenuScreen(0);
				GameApp.launcher.getNavigator().show(upgradeScreen);
			}
			if (command == 200 && !requested) {
				requested = true;
				try {
					NetworkClient.getInstance(false).send(1090, new byte[2], GameData.ownCredentials, null);
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				// Sets pendingClose so input waits for showItemList.
				pendingClose = true;
			}
		}
	}

	/**
	 * Clears pendingClose so keys flow again; with isSkipMode true the story text is shown before
	 * the list.
	 */
	public final void showItemList(boolean isSkipMode, Setting[] items) {
		this.listOpen = true;
		this.pendingClose = false;
		this.skipMode = isSkipMode;
		this.listItems = items;
	}

	public final int[] getHitInsets(int type, int state, int width, int height) {

		// v is half the width beyond 40; width 120 gives v 40 and insets {45, 45, height-5, 0}.
		// Only codes 110 and 111 in state 2 return an array; every other case returns null.
		int v = width > 40 ? (width - 40) / 2 : 0;
		int[] area = new int[4];
		if (type == 110 || type == 111) {
			if (state == 2) {
				area[0] = v + 5;
				area[1] = v + 5;
				area[2] = height - 5;
				area[3] = 0;
				return area;
			} else {
				return null;
			}
		} else {
			area[0] = v + 5;
			area[1] = v + 5;
			area[2] = height - 5;
			area[3] = 0;
		}
		return null;
	}

	public final void updateTimer(int elapsedTime) {
		if(storyDialog != null){
			storyDialog.updateTyping(elapsedTime);
		}
		this.room.update(elapsedTime);
		this.frameTimer += elapsedTime;
		// The counter restarts at 0 instead of subtracting 300, so any time past 300 ms is dropped
		// and a step takes at least 300 ms.
		if (this.frameTimer > 300) {
			this.frameTimer = 0;
			if (this.arrowFrame < 10) {
				this.arrowFrame++;
			} else {
				this.arrowFrame = 0;
			}
		}
		if (this.listener != null) {
			this.listener.tick(elapsedTime);
		}

		if(this.listOpen && this.skipMode){
			// The current story text is re-wrapped every tick in skip mode, to Display.width - 80
			// pixels (160 on a 240-wide screen), so a textIndex change shows on the next paint.
			currentText = GameData.storyTexts[textIndex];
			textLines = Resources.boldFont.wrapText(currentText, Display.width - 80);
			
		}
	}

	public final void onDialogResult(String resultId, Object[] result) {
		// Result ids come from dialogs raised with this screen as listener; "upgradeok" and
		// "close" drop the current dialog.
		if ("okRMWedding".equals(resultId)) {
			GameActions.confirmWedding(true);
		}
		if ("upgradeok".equals(resultId)) {
			dialog = null;
		}
		if ("notupgrade".equals(resultId)) {

		}
		// Closing the "cannot enter" message leaves keysEnabled on, so the next message also gets
		// its keys through super.handleKey.
		if ("close".equals(resultId)) {
			dialog = null;
		}
	}
	public static void openMissionMap() {
		MissionMapScreen missionMap = new MissionMapScreen();
		GameApp.launcher.getNavigator().show(missionMap);
	}

}
