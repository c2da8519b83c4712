/*
 * Runs one shop room of a city. The constructor loads room images, builds the room's Widgets (each
 * with a type code) and sets up the soft-key menu. paint draws the wall, floor and window layers,
 * then the room, the category menu, the shop and any overlays. handleKeyPress sends a key to the
 * first active layer: story dialog, dialog, chat, card panel, soft menu, shop, category menu, then
 * the room. handleSpecialKey reacts to the room widget the player reaches. Shop data flows in
 * through onMessages, receiveImage, onAvatarUpdate and onItems, and commitPending copies the
 * pending item picks into GameData.myAvatar's outfit and re-places the avatar.
 */
package screen;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.InputEvent;
import core.MenuListener;
import core.MiniGameScreen;
import core.Painter;
import core.ConfigStore;
import unnamed.BitmapFont;
import unnamed.Building;
import unnamed.CachedImage;
import unnamed.CardPanel;
import unnamed.CityView;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.GiftShop;
import unnamed.ItemMenu;
import unnamed.OutfitPart;
import unnamed.MenuItem;
import unnamed.Profile;
import unnamed.SaveState;
import unnamed.Sprite;
import unnamed.StoryDialog;
import unnamed.Streamable;
import unnamed.Widget;
import unnamed.Outfit;

/**
 * Extends MiniGameScreen, from which it inherits room, dialog, chat, listener, storyDialog, the
 * soft-key labels and the loading and lock flags used throughout.
 */
public final class CityScreen extends MiniGameScreen {
    private BitmapFont labelFont;
    /**
     * Values 0 and 1 choose the sign images, wall colours and the door widget. Values 3 and 4 open
     * a GiftShop at once and skip room rendering. onSpritesRefreshed does no centring when the
     * value is 4.
     */
    private int cityType;
    /**
     * Set on the first onShow and never cleared.
     */
    private boolean started;
    private Image radiatorImage;
    private Image clockImage;
    private Image exitDoorImage;
    private Image curtainImage;
    private Image bankImage;
    private Image windowImage;
    private Image wallImage;
    private Image floorImage;
    private Image windowReflectionImage;
    private Image windowShadowImage;
    private Image doorImage;
    private Image maleSignImage;
    private Image femaleSignImage;
    private Image catImage;
    /**
     * X of the 80-px floor gap between the two exit zones. It is also used as the width of each
     * exit zone.
     */
    private int exitGapLeft;
    /**
     * Vertical offset added to every room element so the room sits lower on taller displays.
     */
    private int roomTop;
    private int wallColor;
    private int stripeColor;
    /**
     * Copied from room.offsetX and room.offsetY at the start of each paint, so the background
     * layers scroll with the room.
     */
    private int scrollX;
    private int scrollY;
    /**
     * Index into menuLabels and into both action-id tables. It wraps at both ends in
     * handleKeyPress.
     */
    private int selectedItem;
    /**
     * menuLabels, normalActionIds and vipActionIds are parallel arrays of eight entries each.
     * Index i in one matches index i in the others.
     */
    private String[] menuLabels;
    private int[] normalActionIds;
    private int[] vipActionIds;
    private boolean menuOpen;
    /**
     * Set to false by the type-112 sign and to true by the type-113 sign. It is passed to
     * GiftShop.setCategory and chooses which id table a shop request reads.
     */
    private boolean vipMode;
    private ItemMenu mainMenu;
    /**
     * The pending selections are filled from outside this class. commitPending consumes them, and
     * refreshSprites clears them.
     */
    public CachedImage pendingShirt;
    public CachedImage pendingHat;
    public CachedImage pendingHandItem;
    public CachedImage pendingTop;
    public CachedImage pendingBottom;
    public CachedImage pendingShoes;
    public CachedImage pendingAccessory;
    public CachedImage pendingBackground;
    public CachedImage pendingHair;
    public CachedImage pendingPet;
    public CachedImage pendingMisc;
    /**
     * Top-left corner that centres a 200-px-wide, 120-px-tall box on the display. paint draws the
     * box 135 px tall from this corner.
     */
    private int menuLeft;
    private int menuTop;
    /**
     * Non-null while a shop is open. Input, images and item lists are then routed to it, and paint
     * hides the soft keys.
     */
    private GiftShop subScreen;
    /**
     * Set when the VIP confirm dialog is shown. The "vipactivate" result sends the SMS only while
     * this is true, then clears it.
     */
    private boolean vipRequested;

    public CityScreen(int cityType) {
        // The 350 here matches the width used below to centre the EXIT label.
        super(350, 240, 30);
        this.labelFont = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);
        this.selectedItem = 0;
        this.menuLabels = new String[]{"Cánh", "Đồ cầm tay", "Đồ bộ", "Áo", "Quần", "Tóc,mũ", "Khuôn mặt", "Pet"};
        // The last entry, 50, is the same in both tables, so the pet category requests the same
        // base id in either mode.
        this.normalActionIds = new int[]{16, 18, 32, 11, 12, 9, 7, 50};
        this.vipActionIds = new int[]{17, 19, 33, 13, 14, 10, 8, 50};
        // For example, a 240 x 320 display gives menuLeft 20 and menuTop 100.
        this.menuLeft = (Display.width - 200) / 2;
        this.menuTop = (Display.height - 120) / 2;
        this.vipRequested = false;
        this.cityType = cityType;

        try {
            this.windowImage = Image.createImage("/cities/window.png");
            this.wallImage = Image.createImage("/cities/tudo.png");
            this.floorImage = Image.createImage("/cities/san.png");
            // The mirrored copy is drawn directly to the right of the window in paint, which makes
            // the pair symmetric.
            this.windowReflectionImage = GameImages.mirrorImage(this.windowImage);
            this.windowShadowImage = Image.createImage("/cities/bong_cuaso.png");
            this.doorImage = Image.createImage("/cities/door4.png");
            this.clockImage = Image.createImage("/cities/clock.png");
            this.exitDoorImage = Image.createImage("/cities/door.png");
            this.curtainImage = Image.createImage("/cities/mu_treo.png");
            this.bankImage = Image.createImage("/cities/bank.png");
            // City type 0 uses one pair of sign images and every other type uses the other pair.
            // The left sign image is mirrored in both cases.
            if (cityType == 0) {
                this.maleSignImage = GameImages.mirrorImage(Image.createImage("/cities/snuthg.png"));
                this.femaleSignImage = Image.createImage("/cities/snamthg.png");
            } else {
                this.maleSignImage = GameImages.mirrorImage(Image.createImage("/cities/snuvip.png"));
                this.femaleSignImage = Image.createImage("/cities/snamvip.png");
            }

            this.radiatorImage = Image.createImage("/cities/treo_ao.png");
            this.catImage = Image.createImage("/cities/meo.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Places the room a quarter of the spare height from the top. For example, a display
        // height of 320 and a 60-px floor give (320 - 160) / 4 = 40.
        this.roomTop = (Display.height - (100 + this.floorImage.getHeight())) / 4;
        this.setRoomMode(this.roomTop + 95, this.roomTop + 180);
        this.exitGapLeft = 135;
        // Subtracting the image height makes the widget's bottom edge rest at 110 + roomTop. It
        // has two frames, the image and its mirror placed side by side, so its width is doubled.
        Widget wardrobe = new Widget(110, 110 - this.wallImage.getHeight() + this.roomTop);
        wardrobe.type = 110;
        wardrobe.mode = -11;
        wardrobe.setFrames(2, new int[]{0, this.wallImage.getWidth()}, new int[]{0, 0}, new Image[]{this.wallImage, GameImages.mirrorImage(this.wallImage)}, this.wallImage.getWidth() << 1, this.wallImage.getHeight());
        this.room.add(wardrobe);
        Widget widget;
        // The type-111 door widget exists only in city type 0.
        if (this.cityType == 0) {
            widget = new Widget(180, 100 - this.doorImage.getHeight() + this.roomTop);
            widget.mode = -11;
            widget.type = 111;
            widget.setFrames(2, new int[]{0, (this.doorImage.getWidth() - GameImages.colorChange.getWidth()) / 2}, new int[]{0, 2}, new Image[]{this.doorImage, GameImages.colorChange}, this.doorImage.getWidth(), this.doorImage.getHeight());
            this.room.add(widget);
        }

        // These three hanger widgets get no type set here, so handleSpecialKey has no branch for
        // them.
        widget = new Widget(5, 110 + this.roomTop);
        widget.mode = -11;
        widget.setFrames(1, new int[]{0}, new int[]{0}, new Image[]{this.radiatorImage}, this.radiatorImage.getWidth(), this.radiatorImage.getHeight());
        this.room.add(widget);
        widget = new Widget(5, 95 + this.roomTop);
        widget.mode = -11;
        widget.setFrames(1, new int[]{0}, new int[]{0}, new Image[]{this.radiatorImage}, this.radiatorImage.getWidth(), this.radiatorImage.getHeight());
        this.room.add(widget);
        widget = new Widget(330 - this.radiatorImage.getWidth(), 205 - this.radiatorImage.getHeight() + this.roomTop);
        widget.mode = -11;
        widget.setFrames(1, new int[]{0}, new int[]{0}, new Image[]{this.radiatorImage}, this.radiatorImage.getWidth(), this.radiatorImage.getHeight());
        this.room.add(widget);
        widget = new Widget(30, 120 + this.roomTop);
        widget.mode = -11;
        widget.type = 112;
        widget.setFrames(1, new int[]{0}, new int[]{0}, new Image[]{this.maleSignImage}, this.maleSignImage.getWidth(), this.maleSignImage.getHeight());
        // City type 0 shows plain labels, and other types add the VIP prefix.
        String leftSignText = this.cityType == 0 ? "NU" : "[VIP]-NU";
        String rightSignText = this.cityType == 0 ? "NAM" : "[VIP]-NAM";
        // Centres the text over the sign image. For example, text 20 px wide over a 30-px image
        // gives x = 30 - (20 - 30) / 2 = 35.
        widget.setText(leftSignText, 30 - (this.labelFont.stringWidth(leftSignText) - this.maleSignImage.getWidth()) / 2, 110 + this.roomTop, this.labelFont);
        this.room.add(widget);
        Widget rightSign = new Widget(240, 140 + this.roomTop);
        rightSign.mode = -11;
        rightSign.type = 113;
        rightSign.setFrames(1, new int[]{0}, new int[]{0}, new Image[]{this.femaleSignImage}, this.femaleSignImage.getWidth(), this.femaleSignImage.getHeight());
        rightSign.setText(rightSignText, 240 - (this.labelFont.stringWidth(rightSignText) - this.femaleSignImage.getWidth()) / 2, 130 + this.roomTop, this.labelFont);
        this.room.add(rightSign);
        // The paddings are set on objects already added to room, so they still apply to the added
        // widgets.
        widget.padLeft = 5;
        widget.padTop = 15;
        widget.padBottom = 0;
        widget.padRight = 15;
        rightSign.padLeft = 15;
        rightSign.padTop = 15;
        rightSign.padBottom = 0;
        // Two 60-px-tall exit zones of type 120 run along the bottom of the floor. The left zone
        // covers x 0 to 135 and the right zone starts at 135 + 80 = 215, leaving the 80-px gap
        // that paint fills.
        Widget leftExitZone = new Widget(0, this.roomTop + 100 + this.floorImage.getHeight());
        leftExitZone.type = 120;
        leftExitZone.mode = -11;
        // Zero frames with empty arrays, so the widget only marks an area and draws nothing.
        leftExitZone.setFrames(0, new int[1], new int[1], new Image[1], this.exitGapLeft, 60);
        this.room.add(leftExitZone);
        leftExitZone.padLeft = 0;
        leftExitZone.padRight = 0;
        leftExitZone.padTop = 0;
        leftExitZone.padBottom = 0;
        Widget rightExitZone = new Widget(this.exitGapLeft + 80, this.roomTop + 100 + this.floorImage.getHeight());
        rightExitZone.type = 120;
        rightExitZone.mode = -11;
        rightExitZone.setFrames(0, new int[1], new int[1], new Image[1], this.exitGapLeft, 60);
        this.room.add(rightExitZone);
        rightExitZone.padLeft = 0;
        rightExitZone.padRight = 0;
        rightExitZone.padTop = 0;
        rightExitZone.padBottom = 0;
        // The second frame draws the bank image at offset (6, 18) over the cat image. Type 115
        // opens the payment screen.
        Widget catWidget = new Widget(270, 110 + this.roomTop - this.catImage.getHeight());
        catWidget.mode = -11;
        catWidget.setFrames(2, new int[]{0, 6}, new int[]{0, 18}, new Image[]{this.catImage, this.bankImage}, this.catImage.getWidth(), this.catImage.getHeight());
        catWidget.type = 115;
        this.room.add(catWidget);
        // Small screens raise the exit door so it stays visible
        byte exitLift = 0;
        if (Display.height < 250) {
            exitLift = 25;
        }

        // The right edge of the first frame is at x 175, and the doubled-width image (mirror on
        // the left, original on the right) spans 175 - w to 175 + w. That centres the door on the
        // middle of the 135 to 215 gap.
        Widget exitDoor = new Widget(175 - this.exitDoorImage.getWidth(), 5 + this.roomTop + 100 + this.floorImage.getHeight() - this.exitDoorImage.getHeight() - exitLift);
        exitDoor.mode = -11;
        exitDoor.type = 114;
        exitDoor.setFrames(2, new int[]{0, this.exitDoorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(this.exitDoorImage), this.exitDoorImage}, this.exitDoorImage.getWidth() << 1, this.exitDoorImage.getHeight());
        this.room.add(exitDoor);
        // Centres "EXIT" across the 350-px room width, 3 px above the door's top.
        exitDoor.setText("EXIT", (350 - this.labelFont.stringWidth("EXIT")) / 2, this.roomTop + 100 + this.floorImage.getHeight() - this.exitDoorImage.getHeight() - 3 - exitLift, this.labelFont);
        // These item ids are the ones onEvent switches on: 10 story, 0 chat, 4 wardrobe, 3 exit.
        this.mainMenu = new ItemMenu();
        this.mainMenu.addItem(new MenuItem(10, "Hướng dẫn"));
        this.mainMenu.addItem(new MenuItem(0, "Tán gẫu"));
        this.mainMenu.addItem(new MenuItem(4, "Tủ đồ"));
        this.mainMenu.addItem(new MenuItem(3, "Thoát"));
        this.setMenu(this.mainMenu);
        super.setMenuListener((MenuListener)this);
        if (cityType == 0) {
            this.wallColor = 16631897;
            this.stripeColor = 6120205;
        } else {
            this.wallColor = 16284056;
            this.stripeColor = 10233107;
        }

        // Restored to "Menu" each time the category menu is closed.
        this.leftLabel = "Menu";
        // For shop cities the shop opens at once with category 8 or 9. vipMode is still false at
        // this point. In these two categories, key -64 leaves the screen instead of closing the
        // shop.
        if (cityType == 3) {
            this.subScreen = new GiftShop(this);
            this.subScreen.setCategory(8, this.vipMode);
            GameActions.requestShop(34);
        }

        if (cityType == 4) {
            this.subScreen = new GiftShop(this);
            this.subScreen.setCategory(9, this.vipMode);
            GameActions.requestShop(40);
        }

    }

    /**
     * Sets two fields on the player's own Building, the second one offset by roomTop, and loads it
     * as the only player. It does nothing when no avatar exists yet.
     */
    private void placeAvatar() {
        if (GameData.myAvatar != null) {
            GameData.myAvatar.level = 110;
            GameData.myAvatar.cost = 90 + this.roomTop;
            this.loadPlayers(new Building[]{GameData.myAvatar}, true);
        }

    }

    /**
     * The layer order matters, because later draws cover earlier ones. The background comes first,
     * then the room, category menu, shop, soft menu, loading spinner, soft keys, chat, card panel,
     * marquee, and finally the story dialog on top.
     */
    public final void paint(Painter painter, boolean force) {
        this.scrollX = this.room.offsetX;
        this.scrollY = this.room.offsetY;
        painter.setColor(0);
        // Clears 5 px beyond the display width as well as the full height.
        painter.fillRect(0, 0, Display.width + 5, Display.height);
        painter.setColor(this.wallColor);
        // The wall is 100 px tall. The stripes at 93 and 97 form its lower border, just above the
        // floor that starts at 100.
        painter.fillRect(0 + this.scrollX, this.scrollY + this.roomTop, 359, 100);
        painter.setColor(this.stripeColor);
        painter.fillRect(this.scrollX, 93 + this.scrollY + this.roomTop, 359, 2);
        painter.fillRect(this.scrollX, 97 + this.scrollY + this.roomTop, 359, 3);
        painter.drawImage(this.clockImage, 50 + this.scrollX, 5 + this.scrollY + this.roomTop, 0);
        painter.drawImage(this.curtainImage, 230 + this.scrollX, 20 + this.scrollY + this.roomTop, 0);

        int i;
        // Floor tiles step by width - 27, so neighbouring tiles overlap by 27 px. For example,
        // with a 60-px tile and scrollX -100, the step is 33 and the loop runs i from 3 to (354 +
        // 100) / 33 = 13.
        for(i = -this.scrollX / (this.floorImage.getWidth() - 27); i <= (354 - this.scrollX) / (this.floorImage.getWidth() - 27); ++i) {
            painter.drawImage(this.floorImage, i * (this.floorImage.getWidth() - 27) + this.scrollX, 100 + this.scrollY + this.roomTop, 0);
        }

        // Three shadow tiles follow, each spaced its own width plus 2 px, starting 2 px inside the
        // window.
        painter.drawImage(this.windowImage, 15 + this.scrollX, 30 + this.scrollY + this.roomTop, 0);
        painter.drawImage(this.windowReflectionImage, 15 + this.scrollX + this.windowImage.getWidth(), 30 + this.scrollY + this.roomTop, 0);

        for(i = 0; i < 3; ++i) {
            painter.drawImage(this.windowShadowImage, 17 + this.scrollX + i * (this.windowShadowImage.getWidth() + 2), 32 + this.scrollY + this.roomTop, 0);
        }

        // The clip limits drawing to the 80 x 60 exit gap. The fill and a floor tile shifted 40 px
        // left show only inside it. The clip is then reset to the full display.
        painter.setClip(this.exitGapLeft + this.scrollX, this.roomTop + 100 + this.floorImage.getHeight(), 80, 60);
        painter.setColor(7687204);
        painter.fillRect(this.exitGapLeft + this.scrollX, this.roomTop + 100 + this.floorImage.getHeight() + this.scrollY, 200, 50);
        painter.drawImage(this.floorImage, this.exitGapLeft + this.scrollX - 40, this.roomTop + 100 + this.floorImage.getHeight(), 0);
        painter.setClip(0, 0, Display.width, Display.height);
        // Shop cities draw no room widgets, so the shop shows over the bare background.
        if (this.cityType != 3 && this.cityType != 4) {
            this.room.render(painter);
        }

        String label;
        if (this.menuOpen) {
            painter.setColor(0);
            // The highlight bar sits at menuTop + 5 + 15 * selectedItem. For example, item 2 gives
            // menuTop + 35. Eight 15-px rows plus the 5-px margin fit inside the 135-px box.
            painter.fillRoundRect(this.menuLeft, this.menuTop, 200, 135, 6, 6);
            painter.setColor(16774400);
            painter.drawRoundRect(this.menuLeft, this.menuTop, 200, 135, 6, 6);
            painter.setColor(12123508);
            painter.fillRect(this.menuLeft, this.selectedItem * 15 + 5 + this.menuTop, 200, 15);

            // Unselected labels are drawn in yellow. The selected label is drawn last, in white,
            // over the bar.
            for(i = 0; i < this.menuLabels.length; ++i) {
                if (i != this.selectedItem) {
                    label = this.menuLabels[i];
                    Resources.yellowFont.drawString(painter, label, this.menuLeft + (200 - Resources.yellowFont.stringWidth(label)) / 2, this.menuTop + 5 + i * 15);
                }
            }

            label = this.menuLabels[this.selectedItem];
            Resources.whiteFont.drawString(painter, label, this.menuLeft + (200 - Resources.whiteFont.stringWidth(label)) / 2, this.menuTop + 5 + this.selectedItem * 15);
        }

        if (this.subScreen != null) {
            this.subScreen.paint(painter);
        }

        this.paintMenu(painter);
        if (this.loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
        }

        // Soft keys are hidden while the shop is open.
        if (this.subScreen == null) {
            Display.drawSoftKeys(painter, this.leftLabel, this.rightLabel, this.centerLabel);
        }

        if (this.chatOpen) {
            GameData.chatScreen.paint(painter);
        }

        if (this.listener != null) {
            this.listener.render(painter);
        }

        this.paintMarquee(painter);
        if (this.storyDialog != null) {
            this.storyDialog.draw(painter);
        }

    }

    /**
     * Advances every active part once per call and passes the same key value to each: story
     * typing, shop, room, marquee, chat and card panel.
     */
    public final void releaseKey(int key) {
        if (this.storyDialog != null) {
            this.storyDialog.updateTyping(key);
        }

        if (this.subScreen != null) {
            this.subScreen.update(key);
        }

        this.room.update(key);
        this.updateMarquee();
        if (this.chatOpen) {
            GameData.chatScreen.update();
        }

        if (this.listener != null) {
            this.listener.tick(key);
        }

    }

    /**
     * Centres the view on the player, clamped to the room's bounds. minX is half the spare width
     * rounded down to a multiple of the player's speed. For example, width 240, player width 30
     * and speed 4 give 105, which becomes 104. Inside [minX, maxX] the player is drawn at minX and
     * the scene shifts instead. With x = 200 that gives posX 104 and touchX -96. Near an edge the
     * scene stops moving and the player's drawn position moves.
     */
    public final void onSpritesRefreshed() {
        if (this.cityType != 4) {
            // Center the view on the focused sprite, clamped to the room's scroll bounds
            this.room.minX = (Display.width - this.room.player.width) / 2 / this.room.player.speed * this.room.player.speed;
            this.room.maxX = this.room.screenWidth - this.room.minX - this.room.player.width;
            this.room.minY = (Display.height - this.room.player.height) / 2 / this.room.player.speed * this.room.player.speed;
            this.room.maxY = this.room.screenHeight - this.room.minY - this.room.player.height;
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
            // A paused room gets one update so the new offsets show without waiting.
            if (this.room.paused) {
                this.room.update(30);
            }

            this.room.keyPressed = true;
            ((CityView)this.room.player).scene = this.room;
        }

    }

    /**
     * Returns true in every branch, so the caller always treats the key as consumed.
     */
    public final boolean handleKeyPress(int key) {
        if (this.storyDialog != null) {
            this.storyDialog.handleKey(key);
            return true;
        } else if ((this.dialogOpen || this.dialog != null) && super.handleKeyPress(key)) {
            return true;
        } else if (this.chatOpen) {
            // Keys go to the chat screen, and key -32 also closes chat.
            GameData.chatScreen.keyPressed(key);
            if (key == -32) {
                this.chatOpen = false;
            }

            return true;
        } else if (this.listener != null) {
            // Key -64 dismisses the card panel, and any other key goes to it.
            if (key == -64) {
                this.listener = null;
            } else {
                this.listener.keyDown(key);
            }

            return true;
        } else if (this.softMenuOpen && !this.chatOpen) {
            super.handleKeyPress(key);
            if (key == -64 || key == -16) {
                this.softMenuOpen = false;
            }

            return true;
        } else if (!this.softMenuOpen && !this.chatOpen) {
            // Key -32 opens the soft menu only when neither the category menu nor the shop is
            // open. The same key then keeps flowing through the checks below.
            if (key == -32 && !this.softMenuOpen && !this.menuOpen && this.subScreen == null) {
                this.softMenuOpen = true;
                super.handleKeyPress(key);
            }

            // Key -64 with nothing open creates a CardPanel at the next slot index and sends a
            // request tagged with the player's credential index.
            if (key == -64 && this.listener == null && this.subScreen == null && !this.menuOpen) {
                this.listener = new CardPanel();
                this.listener.slotIndex = CardPanel.slotCount;
                GameActions.request(2, -1);
                GameActions.submit(GameData.ownCredentials.getIndex());
                return true;
            } else {
                if (this.subScreen != null) {
                    // When the shop holds an unconfirmed purchase, -64 is consumed and nothing
                    // changes. Otherwise ordinary categories close the shop and clear the pending
                    // picks, while categories 8 and 9 leave for the screen that matches cityType.
                    if (key == -64) {
                        if (!this.subScreen.purchased) {
                            if (this.subScreen.category != 8 && this.subScreen.category != 9) {
                                this.subScreen = null;
                                this.refreshSprites();
                            } else if (this.subScreen != null) {
                                if (this.cityType == 3) {
                                    GameApp.launcher.getNavigator().show(new CityScreen2(false, 65, 175));
                                }

                                if (this.cityType == 4) {
                                    GameApp.launcher.getNavigator().show(new BeachScreen());
                                }
                            }
                        }

                        return true;
                    }

                    // Every key other than -64 goes to the open shop.
                    this.subScreen.handleKeyPress(key);
                } else if (this.menuOpen) {
                    if (key == -64) {
                        this.menuOpen = false;
                        this.centerLabel = "";
                        this.rightLabel = "";
                        this.leftLabel = "Menu";
                    }

                    // Moving down from the last item wraps to 0, and moving up from 0 wraps to 7.
                    if (key == -2 || key == -8) {
                        if (this.selectedItem < this.menuLabels.length - 1) {
                            ++this.selectedItem;
                        } else {
                            this.selectedItem = 0;
                        }
                    }

                    if (key == -1 || key == -4) {
                        if (this.selectedItem > 0) {
                            --this.selectedItem;
                        } else {
                            this.selectedItem = this.menuLabels.length - 1;
                        }
                    }

                    // Opens the shop for the highlighted category. The request id is the table
                    // entry plus 100 when cityType is not 0, so an entry of 11 becomes 111.
                    // loading stays true until onMessages arrives.
                    if (key == -16) {
                        this.subScreen = new GiftShop(this);
                        this.subScreen.setCategory(this.selectedItem, this.vipMode);
                        int idOffset = this.cityType == 0 ? 0 : 100;
                        if (this.vipMode) {
                            GameActions.requestShop(this.normalActionIds[this.selectedItem] + idOffset);
                        } else {
                            GameActions.requestShop(this.vipActionIds[this.selectedItem] + idOffset);
                        }

                        GameActions.submit(GameData.ownCredentials.getIndex());
                        this.loading = true;
                    }
                } else {
                    // With no menu or shop open, keys move the player in the room.
                    this.room.handleKeyPress(key);
                }

                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Every key release goes to the room and is reported as handled.
     */
    public final boolean forwardKey(int key) {
        this.room.handleKeyRelease(key);
        return true;
    }

    /**
     * Switches on the id of the chosen soft-menu item. Whatever the case, the soft menu is closed
     * afterwards.
     */
    public final void onEvent(InputEvent event) {
        switch(((MenuItem)event.getItem()).getId()) {
        case 0:
            this.chatOpen = true;
            this.softMenuOpen = false;
            this.openChat();
            break;
        case 1:
            FriendScreen friendScreen = new FriendScreen(0);
            friendScreen.setPrevious(this);
            GameApp.launcher.getNavigator().show(friendScreen);
            break;
        case 2:
            this.dialog = Display.showConfirm("Bạn có muốn chuyển tới diễn đàn", this, "Đồng ý", "toForum", "Đóng", "close");
            break;
        case 3:
            // Leaving is blocked while the screen is locked, loading or has handFilled set. City
            // type 0 goes to CityScreen2, and any other type returns to city 0.
            if (!this.locked && !this.loading && !this.handFilled) {
                if (this.cityType == 0) {
                    GameApp.launcher.getNavigator().show(new CityScreen2(false, 65, 120));
                } else {
                    GameApp.launcher.getNavigator().show(new CityScreen(0));
                }
            }
            break;
        case 4:
            WardrobeScreen wardrobeScreen = new WardrobeScreen(0);
            wardrobeScreen.setPrevious(this);
            GameApp.launcher.getNavigator().show(wardrobeScreen);
            break;
        case 5:
            ChangePasswordScreen passwordScreen = new ChangePasswordScreen();
            GameApp.launcher.getNavigator().show(passwordScreen);
            break;
        case 10:
            // Keeps the story dialog already on screen rather than starting a new one.
            if (this.storyDialog == null) {
                this.storyDialog = new StoryDialog(7);
            }
            break;
        default:
            break;
        }

        this.softMenuOpen = false;
    }

    /**
     * The inset is half the width beyond 40 px. For example, width 60 gives 10 and the result {15,
     * 15, height - 5, 0}. Only widget types 110, 112 and 113 in state 2 get an array. Every other
     * case returns null.
     */
    public final int[] getHitInsets(int widgetType, int state, int width, int height) {
        int inset = 0;
        if (width > 40) {
            inset = (width - 40) / 2;
        }

        int[] insets;
        if ((widgetType == 110 || widgetType == 112 || widgetType == 113) && state == 2) {
            insets = new int[]{inset + 5, inset + 5, height - 5, 0};
            return insets;
        } else {
            insets = new int[]{inset + 5, inset + 5, height - 5, 0};
            return null;
        }
    }

    /**
     * Acts only when room.keyHandled is set, and then dispatches on the reached widget's type code
     * assigned in the constructor.
     */
    public final void handleSpecialKey(int widgetType) {
        if (this.room.keyHandled) {
            // The two signs open the category menu, in normal mode (112) or VIP mode (113), and
            // switch the soft-key labels to select and cancel.
            if (widgetType == 112) {
                this.vipMode = false;
                this.menuOpen = true;
                this.centerLabel = "Chọn";
                this.leftLabel = "";
                this.rightLabel = "Bỏ";
            } else if (widgetType == 113) {
                this.vipMode = true;
                this.menuOpen = true;
                this.centerLabel = "Chọn";
                this.leftLabel = "";
                this.rightLabel = "Bỏ";
            } else if (widgetType == 110) {
                WardrobeScreen wardrobeScreen = new WardrobeScreen(0);
                wardrobeScreen.setPrevious(this);
                GameApp.launcher.getNavigator().show(wardrobeScreen);
            } else {
                if (widgetType == 115) {
                    PaymentScreen paymentScreen = new PaymentScreen();
                    paymentScreen.setPrevious(this);
                    GameApp.launcher.getNavigator().show(paymentScreen);
                } else {
                    CityScreen nextCity;
                    if (widgetType == 111) {
                        if (this.cityType == 0) {
                            // Bit 2 of the user flags lets the player into city 1. Without it, a
                            // confirm dialog offers VIP registration by SMS.
                            if ((GameData.userInfo.flags & 2) == 2) {
                                nextCity = new CityScreen(1);
                                GameApp.launcher.getNavigator().show(nextCity);
                            } else {
                                this.vipRequested = true;
                                String smsText = GameData.vipSmsSyntax;
                                // Cuts the text shown to the user at the first "ref-" or the first
                                // "ref2-". For example, "ABC ref-9" becomes "ABC ".
                                if (smsText.indexOf("ref-") != -1) {
                                    smsText = GameData.vipSmsSyntax.substring(0, smsText.indexOf("ref-"));
                                } else if (smsText.indexOf("ref2-") != -1) {
                                    smsText = GameData.vipSmsSyntax.substring(0, smsText.indexOf("ref2-"));
                                }

                                this.dialog = Display.showConfirm("Chỉ có tài khoản VIP mới vào được khu vực này. Bạn có muốn gửi tin nhắn " + smsText + " đến " + GameData.vipSmsNumber + " để đăng ký tài khoản VIP ?", this, "Đóng", "close", "Đồng ý", "vipactivate");
                            }
                        } else if (this.cityType == 1) {
                            nextCity = new CityScreen(0);
                            GameApp.launcher.getNavigator().show(nextCity);
                        }
                    } else {
                        // The exit door leaves city 0 for CityScreen2 and returns any other city
                        // type to city 0.
                        if (widgetType == 114) {
                            if (this.cityType == 0) {
                                GameApp.launcher.getNavigator().show(new CityScreen2(true, 65, 120));
                            } else {
                                GameApp.launcher.getNavigator().show(new CityScreen(0));
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Runs each time the screen is shown. It re-places the avatar, clears keyHandled, recentres
     * the view, and closes the soft menu and chat.
     */
    public final void onShow() {
        this.placeAvatar();
        if (!this.started) {
            this.started = true;
        }

        if (this.started) {
            this.room.keyHandled = false;
            this.onSpritesRefreshed();
        }

        this.softMenuOpen = false;
        this.chatOpen = false;
    }

    /**
     * The first chain handles "close" (which also drops any pending purchase flag on the shop) and
     * "vipactivate". It forwards any other action to the open shop. The separate checks below run
     * afterwards for every action, whatever the first chain did.
     */
    public final void onDialogResult(String action, Object[] args) {
        if ("close".equals(action)) {
            this.dialogOpen = false;
            if (this.subScreen != null && this.subScreen.purchased) {
                this.subScreen.purchased = false;
            }

            this.dialog = null;
        } else if ("vipactivate".equals(action)) {
            this.dialogOpen = false;
            this.dialog = null;
            // The SMS goes only when the VIP dialog was opened from the door. The first two
            // branches append the stored refcode to vipSmsSyntax, and the third sends vipSmsSyntax
            // alone.
            if (this.vipRequested) {
                if (action.indexOf("ref-") == -1) {
                    GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
                } else if (action.indexOf("ref2-") == -1) {
                    GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
                } else {
                    GameData.sendSmsAsync(GameData.vipSmsSyntax, GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
                }

                this.vipRequested = false;
            }
        } else if (this.subScreen != null) {
            this.subScreen.onAction(action);
        }

        if ("ntimeott".equals(action)) {
            this.dialogOpen = false;
            this.dialog = null;
            // Rebuilds the soft menu after closing the dialog.
            this.rebuildMenu();
        }

        if ("rott".equals(action)) {
            this.dialog = null;
            this.dialogOpen = false;
        }

        if ("friend_confirm".equals(action)) {
            this.dialog = null;
            this.dialogOpen = false;
            // A friend request is accepted or rejected only when one is pending.
            if (this.pendingFriend != null) {
                GameActions.acceptFriend(this.pendingFriend);
            }
        }

        if ("friend_reject".equals(action)) {
            this.dialog = null;
            this.dialogOpen = false;
            if (this.pendingFriend != null) {
                GameActions.rejectFriend(this.pendingFriend);
            }
        }

        if ("dchat".equals(action)) {
            GameData.chatScreen.clear();
            this.dialog = null;
            this.dialogOpen = false;
        }

        if ("toForum".equals(action)) {
            // Opens the forum through the platform and quits the app. If the platform has no
            // handler, the exception is only printed. The dialog is cleared either way.
            try {
                ((MIDlet)GameApp.launcher.getMidlet()).platformRequest("http://forum.example");
                GameApp.launcher.quit();
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }

            this.dialog = null;
            this.dialogOpen = false;
        }

    }

    /**
     * Clears the loading flag set when a shop request was sent, then hands the received items to
     * the open shop.
     */
    public final void onMessages(Profile[] profiles) {
        this.loading = false;
        if (this.subScreen != null) {
            this.subScreen.setShopItems(profiles);
        }

    }

    /**
     * Images arriving while no shop is open are dropped.
     */
    public final void receiveImage(Image image, int index) {
        if (this.subScreen != null) {
            this.subScreen.setItemImage(index, image);
        }

    }

    /**
     * Copies each present part of the outfit into a shop slot as a Sprite built from offset,
     * stride, kind and checksum. The mappings are header to suit, body to face, right to wing, top
     * to hand, footer to hair, extra to shirt and tail to pants. Left goes to the pet slot with
     * zero offset and stride. Any exception is printed, and slots set before it stay set.
     */
    public final void onAvatarUpdate(Outfit update) {
        try {
            if (this.subScreen == null) {
                return;
            }

            if (update == null) {
                return;
            }

            if (update.header != null) {
                byte[] headerData = update.header.data;
                this.subScreen.suitSlot = new Sprite(update.header.offset, update.header.stride, update.header.kind, update.header.checksum);
            }

            if (update.body != null) {
                byte[] bodyData = update.body.data;
                this.subScreen.faceSlot = new Sprite(update.body.offset, update.body.stride, update.body.kind, update.body.checksum);
            }

            if (update.right != null) {
                byte[] rightData = update.right.data;
                this.subScreen.wingSlot = new Sprite(update.right.offset, update.right.stride, update.right.kind, update.right.checksum);
            }

            if (update.top != null) {
                byte[] topData = update.top.data;
                this.subScreen.handSlot = new Sprite(update.top.offset, update.top.stride, update.top.kind, update.top.checksum);
            }

            if (update.footer != null) {
                byte[] footerData = update.footer.data;
                this.subScreen.hairSlot = new Sprite(update.footer.offset, update.footer.stride, update.footer.kind, update.footer.checksum);
            }

            if (update.extra != null) {
                byte[] extraData = update.extra.data;
                this.subScreen.shirtSlot = new Sprite(update.extra.offset, update.extra.stride, update.extra.kind, update.extra.checksum);
            }

            if (update.tail != null) {
                byte[] tailData = update.tail.data;
                this.subScreen.pantsSlot = new Sprite(update.tail.offset, update.tail.stride, update.tail.kind, update.tail.checksum);
            }

            if (update.left == null) {
                return;
            }

            byte[] leftData = update.left.data;
            this.subScreen.petSlot = new Sprite(0, 0, update.left.kind, update.left.checksum);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Passes the received list to the open shop, or drops it when no shop is open.
     */
    public final void onItems(Streamable[] items) {
        if (this.subScreen != null) {
            this.subScreen.setFriendList(items);
        }

    }

    /**
     * Writes each pending pick's id, x and y into kind, offset and stride of the matching avatar
     * outfit part, creating the part when it is null. When a pick's id equals state.gold,
     * state.level is also copied into that part's flags.
     */
    public final void commitPending(SaveState state) {
        // Hat and shirt are exclusive. If both are pending, only the hat is applied, and
        // refreshSprites at the end drops the shirt.
        if (this.pendingHat != null) {
            if (this.pendingHat.id == state.gold) {
                GameData.myAvatar.outfit.body.flags = state.level;
            }

            GameData.myAvatar.outfit.body.kind = this.pendingHat.id;
            GameData.myAvatar.outfit.body.offset = this.pendingHat.x;
            GameData.myAvatar.outfit.body.stride = this.pendingHat.y;
            this.pendingHat = null;
        } else if (this.pendingShirt != null) {
            if (this.pendingShirt.id == state.gold) {
                GameData.myAvatar.outfit.footer.flags = state.level;
            }

            GameData.myAvatar.outfit.footer.kind = this.pendingShirt.id;
            GameData.myAvatar.outfit.footer.offset = this.pendingShirt.x;
            GameData.myAvatar.outfit.footer.stride = this.pendingShirt.y;
            this.pendingShirt = null;
        }

        // The hand item clears header and front. The background and hair steps below clear extra,
        // tail and bottom, so if both kinds are pending in one call, the later step wins.
        if (this.pendingHandItem != null) {
            if (GameData.myAvatar.outfit.extra == null) {
                GameData.myAvatar.outfit.extra = new OutfitPart();
            }

            if (this.pendingHandItem.id == state.gold) {
                GameData.myAvatar.outfit.extra.flags = state.level;
            }

            GameData.myAvatar.outfit.extra.kind = this.pendingHandItem.id;
            GameData.myAvatar.outfit.extra.offset = this.pendingHandItem.x;
            GameData.myAvatar.outfit.extra.stride = this.pendingHandItem.y;
            GameData.myAvatar.outfit.header = null;
            GameData.myAvatar.outfit.front = null;
            this.pendingHandItem = null;
        }

        if (this.pendingTop != null) {
            if (GameData.myAvatar.outfit.tail == null) {
                GameData.myAvatar.outfit.tail = new OutfitPart();
            }

            // A matching top also sets the bottom part's flags, creating that part if needed.
            if (this.pendingTop.id == state.gold) {
                GameData.myAvatar.outfit.tail.flags = state.level;
                if (GameData.myAvatar.outfit.bottom == null) {
                    GameData.myAvatar.outfit.bottom = new OutfitPart();
                }

                GameData.myAvatar.outfit.bottom.flags = state.level;
            }

            GameData.myAvatar.outfit.tail.kind = this.pendingTop.id;
            GameData.myAvatar.outfit.tail.offset = this.pendingTop.x;
            GameData.myAvatar.outfit.tail.stride = this.pendingTop.y;
            GameData.myAvatar.outfit.header = null;
            GameData.myAvatar.outfit.front = null;
            this.pendingTop = null;
        }

        if (this.pendingBottom != null) {
            if (GameData.myAvatar.outfit.bottom == null) {
                GameData.myAvatar.outfit.bottom = new OutfitPart();
            }

            // A matching bottom sets the flags of both the tail and bottom parts.
            if (this.pendingBottom.id == state.gold) {
                GameData.myAvatar.outfit.tail.flags = state.level;
                GameData.myAvatar.outfit.bottom.flags = state.level;
            }

            GameData.myAvatar.outfit.bottom.kind = this.pendingBottom.id;
            GameData.myAvatar.outfit.bottom.offset = this.pendingBottom.x;
            GameData.myAvatar.outfit.bottom.stride = this.pendingBottom.y;
            this.pendingBottom = null;
        }

        if (this.pendingShoes != null) {
            if (GameData.myAvatar.outfit.right == null) {
                GameData.myAvatar.outfit.right = new OutfitPart();
            }

            if (this.pendingShoes.id == state.gold) {
                GameData.myAvatar.outfit.right.flags = state.level;
            }

            GameData.myAvatar.outfit.right.kind = this.pendingShoes.id;
            GameData.myAvatar.outfit.right.offset = this.pendingShoes.x;
            GameData.myAvatar.outfit.right.stride = this.pendingShoes.y;
            this.pendingShoes = null;
        }

        if (this.pendingAccessory != null) {
            if (GameData.myAvatar.outfit.top == null) {
                GameData.myAvatar.outfit.top = new OutfitPart();
            }

            if (this.pendingAccessory.id == state.gold) {
                GameData.myAvatar.outfit.top.flags = state.level;
            }

            GameData.myAvatar.outfit.top.kind = this.pendingAccessory.id;
            GameData.myAvatar.outfit.top.offset = this.pendingAccessory.x;
            GameData.myAvatar.outfit.top.stride = this.pendingAccessory.y;
            this.pendingAccessory = null;
        }

        // Header and front are created together, and only when header is null. Their flags are set
        // to state.level with no gold check.
        if (this.pendingBackground != null) {
            if (GameData.myAvatar.outfit.header == null) {
                GameData.myAvatar.outfit.header = new OutfitPart();
                GameData.myAvatar.outfit.front = new OutfitPart();
            }

            GameData.myAvatar.outfit.header.kind = this.pendingBackground.id;
            GameData.myAvatar.outfit.header.offset = this.pendingBackground.x;
            GameData.myAvatar.outfit.header.stride = this.pendingBackground.y;
            GameData.myAvatar.outfit.header.flags = state.level;
            GameData.myAvatar.outfit.front.flags = state.level;
            GameData.myAvatar.outfit.tail = null;
            GameData.myAvatar.outfit.bottom = null;
            GameData.myAvatar.outfit.extra = null;
            this.pendingBackground = null;
        }

        if (this.pendingHair != null) {
            GameData.myAvatar.outfit.front.kind = this.pendingHair.id;
            GameData.myAvatar.outfit.front.offset = this.pendingHair.x;
            GameData.myAvatar.outfit.front.stride = this.pendingHair.y;
            GameData.myAvatar.outfit.tail = null;
            GameData.myAvatar.outfit.bottom = null;
            GameData.myAvatar.outfit.extra = null;
            this.pendingHair = null;
        }

        // Left and back are created together. The pet's flags are always set to state.level.
        if (this.pendingPet != null) {
            if (GameData.myAvatar.outfit.left == null) {
                GameData.myAvatar.outfit.left = new OutfitPart();
                GameData.myAvatar.outfit.back = new OutfitPart();
            }

            GameData.myAvatar.outfit.left.kind = this.pendingPet.id;
            GameData.myAvatar.outfit.left.offset = this.pendingPet.x;
            GameData.myAvatar.outfit.left.stride = this.pendingPet.y;
            GameData.myAvatar.outfit.left.flags = state.level;
            GameData.myAvatar.outfit.back.flags = state.level;
            this.pendingPet = null;
        }

        if (this.pendingMisc != null) {
            GameData.myAvatar.outfit.back.kind = this.pendingMisc.id;
            GameData.myAvatar.outfit.back.offset = this.pendingMisc.x;
            GameData.myAvatar.outfit.back.stride = this.pendingMisc.y;
            this.pendingMisc = null;
        }

        // After the picks are applied, the purchase flag and all pending fields are cleared. The
        // avatar is reloaded before recentring so the view centres on the updated player.
        if (this.subScreen != null && this.subScreen.purchased) {
            this.subScreen.purchased = false;
        }

        this.refreshSprites();
        this.placeAvatar();
        this.onSpritesRefreshed();
    }

    /**
     * Drops all eleven pending picks without applying them. It is used when a shop closes and at
     * the end of commitPending.
     */
    public final void refreshSprites() {
        this.pendingShirt = null;
        this.pendingHat = null;
        this.pendingTop = null;
        this.pendingBottom = null;
        this.pendingHandItem = null;
        this.pendingAccessory = null;
        this.pendingShoes = null;
        this.pendingBackground = null;
        this.pendingHair = null;
        this.pendingPet = null;
        this.pendingMisc = null;
    }
}
