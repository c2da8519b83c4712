package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.BaseScreen;
import core.ConfigStore;
import core.InputEvent;
import core.InputListener;
import core.MiniGameScreen;
import core.Painter;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.NameLabel;
import unnamed.NetworkClient;
import unnamed.SlidePanel;
import unnamed.StoryDialog;
import unnamed.Widget;
import unnamed.Key;
import unnamed.BitmapFont;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.MenuItem2;
import unnamed.PairingState;

public final class CityScreen2
        extends MiniGameScreen {
    private int cameraX;
    private int cameraY;
    private int initialX;
    private Image shopImage;
    private Image transitionImage;
    private Image doorImage;
    private Image arrowImage;
    private int arrowY = 127;
    private boolean arrowRising = false;
    private boolean arrowBlink;
    private int blinkTimer;
    private Image seaTile;
    private Image seaTileAlt;
    private Image atmImage;
    private Image leftGrassImage;
    private Image sidewalkTopImage;
    private Image sidewalkBottomImage;
    private Image pillarRightImage;
    private Image corridorImage;
    private Image leafImage;
    private Image houseImage;
    private Image poleImage;
    private Image bridgeImage;
    private Image kbvImage;
    private Image titleImage;
    private Image schoolTitleImage;
    private Image lampLightImage;
    private Image lampImage;
    private Image starImage;
    private Image starImageAlt;
    private Image[] wheelImages = new Image[4];
    private float[] wheelAngles = new float[]{0.0f, 90.0f, 270.0f, 180.0f};
    private int animTimer;
    private int tileParity = 0;
    private int[] lampXs = new int[]{175, 505, 655, 810};
    private String[] actionLabels = {"Th\u00f4ng tin", "Chat m\u1eadt", "C\u1eb7p \u0111\u00f4i", "K\u1ebft b\u1ea1n",
            "O\u1eb3n t\u00f9 t\u00ec", "N\u00e9m g\u1ea1ch"};
    private Image[] iconImages;
    private Image hatImage;
    private Image exitImage;
    private Image treeImage;
    private ItemMenu menuList;
    private BitmapFont fontRenderer = new BitmapFont("/font.png", Config.fontChars, 8, Config.fontSpacing);
    private Widget transitionSprite;
    private int[] arrowXs = new int[4];
    private Widget[] arrowSprites = new Widget[4];
    private GiftCodeScreen shopPanel;
    private boolean showCity;
    private int cityId;
    private int cityLevel;
    private Widget atmSprite;
    private Widget buildingSprite;
    private Widget bankSprite;
    private Widget shopSprite;
    private boolean started;
    private boolean keyHeld = false;

    public CityScreen2(boolean showCity, int cityId, int cityLevel) {
        super(860, 320, 30);
        this.showCity = showCity;
        this.cityId = cityId;
        this.cityLevel = cityLevel;
        try {
            transitionImage = Image.createImage("/cities/chuyen_vung.png");
            arrowImage = Image.createImage("/cities/muiten.png");
            doorImage = Image.createImage("/cities/door.png");
            seaTile = Image.createImage("/newcity/bien-dem.png");
            seaTileAlt = GameImages.mirrorImage(seaTile);
            atmImage = Image.createImage("/newcity/atm.png");
            Image.createImage("/newcity/cau_phai.png");
            leftGrassImage = Image.createImage("/newcity/vien_co.png");
            sidewalkTopImage = Image.createImage("/newcity/via_he_tren.png");
            sidewalkBottomImage = Image.createImage("/newcity/via_he_duoi.png");
            pillarRightImage = Image.createImage("/vuondao/cot-ben-phai.png");
            corridorImage = Image.createImage("/vuondao/hanh-lang.png");
            GameImages.mirrorImage(corridorImage);
            leafImage = Image.createImage("/newcity/canh.png");
            houseImage = Image.createImage("/newcity/nha.png");
            poleImage = Image.createImage("/newcity/cot.png");
            bridgeImage = Image.createImage("/newcity/cau_phai.png");
            kbvImage = Image.createImage("/newcity/kbv.png");
            starImage = Image.createImage("/newcity/star.png");
            starImageAlt = GameImages.mirrorImage(starImage);
            shopImage = Image.createImage("/newcity/shop.png");
            titleImage = Image.createImage("/newcity/textbaovat.png");
            schoolTitleImage = Image.createImage("/newcity/textdautruong.png");
            lampLightImage = Image.createImage("/newcity/den_long.png");
            lampImage = Image.createImage("/newcity/den.png");
            for (int i = 0; i < wheelAngles.length; ++i) {
                wheelImages[i] = GameImages.rotateImage(leafImage, wheelAngles[i]);
            }
            Image chatIcon = Image.createImage("/icon/chatrieng.png");
            Image giftIcon = Image.createImage("/icon/gift.png");
            Image friendIcon = Image.createImage("/icon/ketban.png");
            Image profileIcon = Image.createImage("/icon/profile_icon.png");
            Image rpsIcon = Image.createImage("/icon/oantuti.png");
            Image spinIcon = Image.createImage("/cities/xoay/icon.png");
            iconImages = new Image[6];
            iconImages[1] = chatIcon;
            iconImages[2] = giftIcon;
            iconImages[3] = friendIcon;
            iconImages[0] = profileIcon;
            iconImages[4] = rpsIcon;
            iconImages[5] = spinIcon;
            exitImage = Image.createImage("/cities/exit.png");
            Image.createImage("/cities/exit_text.png");
            hatImage = Image.createImage("/cities/hatmit.png");
            treeImage = Image.createImage("/map/cay.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        initialX = 145;
        setSpawnPoint(initialX - 10, 320);
        atmSprite = new Widget(20, 165 - atmImage.getHeight());
        atmSprite.mode = -11;
        atmSprite.setFrames(1, new int[1], new int[1], new Image[]{atmImage}, atmImage.getWidth(), atmImage.getHeight());
        room.addObject(atmSprite);
        buildingSprite = new Widget(205 + atmImage.getWidth(), 170 - houseImage.getHeight() - poleImage.getHeight());
        buildingSprite.mode = -11;
        buildingSprite.setFrames(8, new int[]{0, houseImage.getWidth(), houseImage.getWidth() - poleImage.getWidth() / 2, houseImage.getWidth() - leafImage.getWidth(), houseImage.getWidth(), houseImage.getWidth() - leafImage.getWidth(), houseImage.getWidth(), houseImage.getWidth() - schoolTitleImage.getWidth() / 2}, new int[]{poleImage.getHeight(), poleImage.getHeight(), 0, -35, -35, -35 + poleImage.getHeight(), -35 + poleImage.getHeight(), poleImage.getHeight()}, new Image[]{houseImage, GameImages.mirrorImage(houseImage), poleImage, wheelImages[0], wheelImages[1], wheelImages[2], wheelImages[3], schoolTitleImage}, houseImage.getWidth() << 1, houseImage.getHeight() + poleImage.getHeight());
        bankSprite = new Widget(520, 170 - kbvImage.getHeight());
        bankSprite.mode = -11;
        bankSprite.setFrames(2, new int[]{0, kbvImage.getWidth() / 2 - titleImage.getWidth() / 2 + 10}, new int[]{0, 50}, new Image[]{kbvImage, titleImage}, kbvImage.getWidth(), kbvImage.getHeight());
        room.addObject(bankSprite);
        room.addObject(buildingSprite);
        shopSprite = new Widget(670, 170 - shopImage.getHeight());
        shopSprite.mode = -11;
        shopSprite.setFrames(1, new int[1], new int[1], new Image[]{shopImage}, shopImage.getWidth(), shopImage.getHeight());
        room.addObject(shopSprite);
        transitionSprite = new Widget(30, 260);
        transitionSprite.mode = -11;
        transitionSprite.actionId = 115;
        transitionSprite.setFrames(1, new int[1], new int[1], new Image[]{transitionImage}, transitionImage.getWidth(), transitionImage.getHeight());
        transitionSprite.boxOffsetY = 35;
        room.addObject(transitionSprite);
        Widget hatSprite = new Widget(350, 220);
        hatSprite.mode = -11;
        hatSprite.actionId = 117;
        hatSprite.setFrames(1, new int[1], new int[1], new Image[]{hatImage}, hatImage.getWidth(), hatImage.getHeight());
        room.addObject(hatSprite);
        hatSprite.boxWidth = 18;
        hatSprite.boxHeight = 18;
        hatSprite.boxOffsetY = 44;
        hatSprite.boxOffsetX = 4;
        room.addObject(hatSprite);
        Widget leftExit = new Widget(20, 200);
        leftExit.mode = -11;
        leftExit.actionId = 30;
        leftExit.setFrames(1, new int[1], new int[1], new Image[1], exitImage.getWidth(), exitImage.getHeight());
        room.addObject(leftExit);
        Widget rightExit = new Widget(820, 200);
        rightExit.mode = -11;
        rightExit.actionId = 31;
        rightExit.setFrames(1, new int[1], new int[1], new Image[1], exitImage.getWidth(), exitImage.getHeight());
        room.addObject(rightExit);
        arrowXs[0] = atmSprite.x + atmImage.getWidth() / 2 - arrowImage.getWidth() / 2 - 20;
        arrowXs[1] = buildingSprite.x + houseImage.getWidth() - arrowImage.getWidth() / 2;
        arrowXs[2] = bankSprite.x + kbvImage.getWidth() / 2 + arrowImage.getWidth() / 4;
        arrowXs[3] = shopSprite.x + shopImage.getWidth() / 2 - arrowImage.getWidth() / 2 - 10;
        for (int i = 0; i < arrowSprites.length; ++i) {
            arrowSprites[i] = new Widget(arrowXs[i], 152);
            arrowSprites[i].actionId = -12;
            arrowSprites[i].mode = -11;
            arrowSprites[i].setFrames(1, new int[1], new int[1], new Image[]{arrowImage}, 0, 27);
            room.addObject(arrowSprites[i]);
        }
        Widget shopDoor = new Widget(shopSprite.x + shopImage.getWidth() / 2 - doorImage.getWidth() / 2 - 16, 170);
        shopDoor.actionId = 110;
        shopDoor.boxOffsetY = -4;
        shopDoor.mode = -11;
        shopDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(shopDoor);
        Widget atmDoor = new Widget(atmSprite.x + atmImage.getWidth() / 2 - doorImage.getWidth() / 2 - 28, 170);
        atmDoor.actionId = 112;
        atmDoor.boxOffsetY = -4;
        atmDoor.mode = -11;
        atmDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(atmDoor);
        Widget bankDoor = new Widget(bankSprite.x + kbvImage.getWidth() / 2 - doorImage.getWidth() / 2, 170);
        bankDoor.actionId = 113;
        bankDoor.boxOffsetY = -4;
        bankDoor.mode = -11;
        bankDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(bankDoor);
        Widget buildingDoor = new Widget(buildingSprite.x + houseImage.getWidth() - doorImage.getWidth(), 170);
        buildingDoor.actionId = 111;
        buildingDoor.boxOffsetY = -4;
        buildingDoor.mode = -11;
        buildingDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(buildingDoor);
        Widget ground = new Widget(0, 310);
        ground.mode = -11;
        ground.setFrames(1, new int[1], new int[1], new Image[1], 860, 10);
        room.addObject(ground);
        menuList = new ItemMenu();
        menuList.addItem(new MenuItem(10, "H\u01b0\u1edbng d\u1eabn"));
        menuList.addItem(new MenuItem(6, "Nhi\u1ec7m v\u1ee5"));
        menuList.addItem(new MenuItem(0, "T\u00e1n g\u1eabu"));
        menuList.addItem(new MenuItem(11, "H\u00f2m th\u01b0"));
        menuList.addItem(new MenuItem(7, "B\u1ea1n b\u00e8"));
        menuList.addItem(new MenuItem(2, "T\u1ee7 \u0111\u1ed3"));
        menuList.addItem(new MenuItem(3, "\u0110\u1ed5i m\u1eadt kh\u1ea9u"));
        menuList.addItem(new MenuItem(4, "Th\u00f4ng tin"));
        menuList.addItem(new MenuItem(5, "Giftcode"));
        menuList.addItem(new MenuItem(1, "\u0110\u0103ng xu\u1ea5t"));
        setPopupMenu(menuList);
        super.setListener((InputListener) this);
        rightLabel = "H\u00e0nh trang";
        leftLabel = "Menu";
        boolean startupFlag = Config.startupFlag;
        if (Config.chatWindow != null) {
            Config.chatWindow.reset();
        }
    }

    public final void startGame() {
        if (!started) {
            if (showCity && cityId != 0 && cityLevel != 0) {
                String mapName = "main";
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                    dataOutputStream.writeInt(cityId);
                    dataOutputStream.writeInt(cityLevel);
                    Key key = new Key(0, "T$F$", new StringBuffer("z1#").append(mapName).toString());
                    new Key(0, "T$F$", new StringBuffer("r1#").append(key.getExtra()).toString());
                    NetworkClient.getInstance(false).send(180, byteArrayOutputStream.toByteArray(), Config.currentUser, key);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (Config.returnMap == null) {
                    GameActions.joinMap("main");
                } else {
                    GameActions.rejoinMap(Config.returnMap);
                }
            }
            started = true;
        } else {
            room.interactive = false;
        }
    }

    @Override
    public final void paint(Painter painter, boolean blink) {
        cameraX = room.cameraX;
        cameraY = room.cameraY;
        painter.setColor(9515);
        painter.fillRect(0, cameraY, Display.width, 70);
        int seaFrameStart = -cameraX / seaTile.getWidth();
        int seaFrameEnd = (Display.width - cameraX) / seaTile.getWidth();
        for (int i = seaFrameStart; i <= seaFrameEnd; ++i) {
            if (i % 2 == tileParity) {
                painter.drawImage(seaTile, i * seaTile.getWidth() + cameraX, cameraY + 65, 0);
            } else {
                painter.drawImage(seaTileAlt, i * seaTile.getWidth() + cameraX, cameraY + 65, 0);
            }
        }
        painter.setColor(281170);
        painter.fillRect(0, cameraY + Display.height - 5, Display.width, 5);
        painter.setColor(11513262);
        painter.fillRect(0, cameraY + 165, Display.width, Display.height);
        painter.fillRect(25 + atmImage.getWidth() + cameraX, 90 + pillarRightImage.getHeight() + cameraY, 174, 40);
        painter.setColor(282969);
        painter.fillRect(0, cameraY + 310, Display.width, 20);
        int lastCorridorTile = 0;
        if (starImage != null) {
            seaFrameStart = -cameraX / starImage.getWidth();
            seaFrameEnd = (Display.width - cameraX) / starImage.getWidth();
            for (int i = seaFrameStart; i <= seaFrameEnd; ++i) {
                if (i % 2 == 1) {
                    painter.drawImage(starImageAlt, i * starImageAlt.getWidth() + cameraX, cameraY - 40, 0);
                    continue;
                }
                painter.drawImage(starImage, i * starImage.getWidth() + cameraX, cameraY - 40, 0);
            }
        }
        if (Display.width - cameraX >= 25 + atmImage.getWidth() || -cameraX <= 193 + atmImage.getWidth()) {
            seaFrameStart = -cameraX > 25 + atmImage.getWidth() ? -cameraX - (25 + atmImage.getWidth()) : 0;
            seaFrameEnd = (Display.width - cameraX < 165 + atmImage.getWidth() ? Display.width - cameraX - 25 + atmImage.getWidth() : 168) / corridorImage.getWidth();
            for (int i = seaFrameStart / corridorImage.getWidth(); i < seaFrameEnd; ++i) {
                painter.drawImage(corridorImage, cameraX + 25 + atmImage.getWidth() + i * corridorImage.getWidth(), cameraY + 93 + pillarRightImage.getHeight() - corridorImage.getHeight(), 0);
                painter.drawImage(lampLightImage, cameraX + 25 + atmImage.getWidth() + i * corridorImage.getWidth(), cameraY + 93 + pillarRightImage.getHeight() - corridorImage.getHeight() + 10, 0);
                lastCorridorTile = i;
            }
        }
        if (Display.width - cameraX >= 198 + atmImage.getWidth()) {
            int startX = -cameraX > 198 + atmImage.getWidth() ? -cameraX : 198 + atmImage.getWidth();
            seaFrameStart = startX - 198 - atmImage.getWidth();
            seaFrameEnd = (Display.width - cameraX - 198 - atmImage.getWidth()) / bridgeImage.getWidth();
            for (int i = seaFrameStart / bridgeImage.getWidth(); i <= seaFrameEnd; ++i) {
                painter.drawImage(bridgeImage, cameraX + i * bridgeImage.getWidth() + 198 + atmImage.getWidth(), cameraY + 133, 0);
            }
            seaFrameStart = startX - 198 - atmImage.getWidth();
            seaFrameEnd = (Display.width - cameraX - 198 - atmImage.getWidth()) / sidewalkTopImage.getWidth();
            for (int i = seaFrameStart / sidewalkTopImage.getWidth(); i <= seaFrameEnd; ++i) {
                painter.drawImage(sidewalkTopImage, cameraX + i * sidewalkTopImage.getWidth() + 198 + atmImage.getWidth(), cameraY + 144, 0);
            }
            seaFrameStart = startX - 198 - atmImage.getWidth();
            seaFrameEnd = (Display.width - cameraX - 198 - atmImage.getWidth()) / leftGrassImage.getWidth();
            for (int i = seaFrameStart / leftGrassImage.getWidth(); i <= seaFrameEnd; ++i) {
                painter.drawImage(leftGrassImage, cameraX + i * leftGrassImage.getWidth() + 198 + atmImage.getWidth(), cameraY + 140, 0);
            }
        }
        for (int i = 0; i < lampXs.length; ++i) {
            painter.drawImage(lampImage, lampXs[i] + cameraX, 155 - lampImage.getHeight() + cameraY, 0);
        }
        if (lastCorridorTile != 0) {
            painter.setClip(0, 0, 30 + atmImage.getWidth(), Display.height);
        }
        seaFrameStart = -cameraX / bridgeImage.getWidth();
        seaFrameEnd = (Display.width - cameraX < 25 + atmImage.getWidth() ? Display.width - cameraX : 25 + atmImage.getWidth()) / bridgeImage.getWidth();
        for (int i = seaFrameStart; i <= seaFrameEnd; ++i) {
            painter.drawImage(bridgeImage, cameraX + i * bridgeImage.getWidth(), cameraY + 130, 0);
        }
        seaFrameStart = (35 + atmImage.getWidth()) / sidewalkTopImage.getWidth();
        for (int i = 0; i < seaFrameStart; ++i) {
            painter.drawImage(sidewalkTopImage, cameraX + i * sidewalkTopImage.getWidth(), cameraY + 144, 0);
        }
        seaFrameStart = -cameraX / leftGrassImage.getWidth();
        seaFrameEnd = (25 + atmImage.getWidth()) / leftGrassImage.getWidth();
        for (int i = seaFrameStart; i <= seaFrameEnd; ++i) {
            painter.drawImage(leftGrassImage, cameraX + i * leftGrassImage.getWidth(), cameraY + 140, 0);
        }
        if (lastCorridorTile != 0) {
            painter.setClip(0, 0, Display.width, Display.height);
        }
        painter.drawImage(pillarRightImage, cameraX + 25 + atmImage.getWidth(), cameraY + 93, 0);
        painter.drawImage(pillarRightImage, cameraX + 192 + atmImage.getWidth(), cameraY + 93, 0);
        fontRenderer.drawString(painter, "CONG VIEN", 5 + cameraX, 185 + cameraY);
        fontRenderer.drawString(painter, "BAI BIEN", 815 + cameraX, 185 + cameraY);
        if (arrowBlink) {
            painter.drawImageRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 7, 5 + cameraX, 200 + cameraY, 0);
            painter.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, 835 + cameraX, 200 + cameraY, 0);
        } else {
            painter.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 7, 10 + cameraX, 200 + cameraY, 0);
            painter.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, 830 + cameraX, 200 + cameraY, 0);
        }
        if (Display.width - cameraX >= 193 + atmImage.getWidth()) {
            int startX = -cameraX > 193 + atmImage.getWidth() ? -cameraX : 193 + atmImage.getWidth();
            seaFrameStart = startX - 193 - atmImage.getWidth();
            seaFrameEnd = (Display.width - cameraX - 193 - atmImage.getWidth()) / sidewalkBottomImage.getWidth();
            for (int i = seaFrameStart / sidewalkBottomImage.getWidth(); i <= seaFrameEnd; ++i) {
                painter.drawImage(sidewalkBottomImage, cameraX + i * sidewalkBottomImage.getWidth() + 193 + atmImage.getWidth(), cameraY + 310, 0);
                painter.drawImage(sidewalkBottomImage, cameraX + i * sidewalkBottomImage.getWidth() + 193 + atmImage.getWidth(), cameraY + 310 + 5, 0);
            }
        }
        super.room.render(painter);
        int clipped = 0;
        if (Display.width - cameraX >= 25 + atmImage.getWidth() || -cameraX <= 193 + atmImage.getWidth()) {
            clipped = 1;
        }
        painter.drawImage(pillarRightImage, cameraX + 25 + atmImage.getWidth(), cameraY + 312 - pillarRightImage.getHeight() + 5, 0);
        painter.drawImage(pillarRightImage, cameraX + 192 + atmImage.getWidth(), cameraY + 312 - pillarRightImage.getHeight() + 5, 0);
        if (clipped != 0) {
            painter.setClip(0, 0, 25 + atmImage.getWidth() + cameraX, Display.height);
        }
        seaFrameStart = -cameraX / sidewalkBottomImage.getWidth();
        for (int i = seaFrameStart; i <= (25 + atmImage.getWidth()) / sidewalkBottomImage.getWidth(); ++i) {
            painter.drawImage(sidewalkBottomImage, cameraX + i * sidewalkBottomImage.getWidth(), cameraY + 310 + 5, 0);
            painter.drawImage(sidewalkBottomImage, cameraX + i * sidewalkBottomImage.getWidth(), cameraY + 310, 0);
        }
        if (clipped != 0) {
            painter.setClip(0, 0, Display.width, Display.height);
        }
        if (Display.width - cameraX >= 25 + atmImage.getWidth() || -cameraX <= 193 + atmImage.getWidth()) {
            int startOffset = -cameraX > 25 + atmImage.getWidth() ? -cameraX - (25 + atmImage.getWidth()) : 0;
            seaFrameEnd = (Display.width - cameraX < 165 + atmImage.getWidth() ? Display.width - cameraX - 25 + atmImage.getWidth() : 168) / corridorImage.getWidth();
            for (int i = startOffset / corridorImage.getWidth(); i < seaFrameEnd; ++i) {
                painter.drawImage(corridorImage, cameraX + 25 + atmImage.getWidth() + i * corridorImage.getWidth(), cameraY + 312 - corridorImage.getHeight(), 0);
                painter.drawImage(lampLightImage, cameraX + 25 + atmImage.getWidth() + i * corridorImage.getWidth(), cameraY + 312 - corridorImage.getHeight() + 10, 0);
            }
        }
        for (int i = 0; i < lampXs.length; ++i) {
            painter.drawImage(lampImage, lampXs[i] + cameraX - 20, 315 - lampImage.getHeight() + cameraY, 0);
        }
        if (super.cardDialog == null) {
            Display.drawSoftKeys(painter, leftLabel, rightLabel, centerLabel);
        }
        if (!curtainClosed) {
            drawCurtain(painter);
        }
        if (typingChat) {
            drawChatInput(painter);
        }
        if (chatDialogOpen) {
            Config.chatWindow.paint(painter);
        }
        if (itemMenuOpen) {
            if (itemMenu.getItems().size() > 3) {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + itemMenu.getItems().size() * 15, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + itemMenu.getItems().size() * 15, 6, 6);
            }
            itemMenu.paint(painter);
        }
        if (actionBarOpen) {
            painter.setColor(0);
            painter.fillRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            painter.setColor(16776960);
            painter.drawRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            for (int i = 0; i < iconImages.length; ++i) {
                painter.drawImage(iconImages[i], Display.width / 2 - 72 + i * 24, Display.height - 50, 0);
            }
            painter.setColor(16777215);
            painter.drawRoundRect(Display.width / 2 - 72 + actionIndex * 24, Display.height - 50, 19, 19, 6, 6);
        }
        if (super.cardPanel != null) {
            super.cardPanel.paint(painter);
        }
        if (super.cardDialog != null) {
            if (super.cardDialog.host == Config.currentUser) {
                Display.drawSoftKeys(painter, "H\u00e0nh trang", "\u0110\u00f3ng", "C\u1eb7p \u0111\u00f4i");
            } else {
                Display.drawSoftKeys(painter, "K\u1ebft b\u1ea1n", "\u0110\u00f3ng", "");
            }
        }
        if (indicator != null) {
            indicator.paint(painter);
        }
        if (shopPanel != null) {
            shopPanel.paint(painter);
            Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "Nh\u1eadp");
        }
        drawPopupMenu(painter);
        drawBetMenu(painter);
        drawHandMenu(painter);
        drawResult(painter);
        if (overlay != null) {
            overlay.paint(painter);
        }
        if (busy) {
            Indicator.draw(painter, Display.width / 2, Display.height - 50, true);
        }
        if (storyDialog != null) {
            storyDialog.paint(painter);
        }
    }

    @Override
    public final void update(int dt) {
        if (animTimer < 500) {
            animTimer += dt;
        } else {
            animTimer = 0;
            tileParity = 1 - tileParity;
        }
        if (storyDialog != null) {
            storyDialog.update(dt);
        }
        if (blinkTimer < 100) {
            blinkTimer += dt;
        } else {
            blinkTimer = 0;
            if (arrowBlink) {
                arrowBlink = false;
            } else {
                arrowBlink = true;
            }
        }
        if (shopPanel != null) {
            shopPanel.update(dt);
        }
        if (indicator != null) {
            indicator.update();
        }
        if (room != null) {
            room.getClass();
        }
        if (itemMenu != null) {
            itemMenu.update();
        }
        if (!curtainClosed) {
            updateCurtain();
        }
        if (arrowRising) {
            if (arrowY + 1 >= 165 - arrowImage.getHeight()) {
                arrowY = 165 - arrowImage.getHeight();
                arrowRising = false;
            } else {
                ++arrowY;
            }
        } else if (arrowY - 1 <= 160 - arrowImage.getHeight()) {
            arrowY = 160 - arrowImage.getHeight();
            arrowRising = true;
        } else {
            --arrowY;
        }
        for (int i = 0; i < arrowSprites.length; ++i) {
            arrowSprites[i].y = arrowY;
        }
        if (curtainClosed) {
            super.room.update(dt);
        }
        if (typingChat) {
            super.chatField.update();
        }
        if (super.chatDialogOpen) {
            Config.chatWindow.update();
        }
        super.updateGame();
        super.updateMenus();
        super.updatePopups();
        if (super.subMenu != null) {
            super.subMenu.update(dt);
        }
        if (super.cardPanel != null) {
            super.cardPanel.update(dt);
        }
    }

    public final boolean handleKeyPress(int keyCode) {
        if (storyDialog != null) {
            storyDialog.keyPressed(keyCode);
            return true;
        }
        if (!busy) {
            if (overlay != null) {
                return overlay.keyPressed(keyCode);
            }
            if (indicator != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else if (!indicator.editing && !indicator.sending && keyCode == -64 && !indicator.waiting) {
                    indicator = null;
                    PairingState.active = false;
                } else {
                    indicator.keyPressed(keyCode);
                }
                return true;
            }
            if (super.subMenu != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else {
                    super.subMenu.keyPressed(keyCode);
                }
                return true;
            }
            if (shopPanel != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else if (keyCode == -64) {
                    shopPanel = null;
                } else {
                    shopPanel.keyPressed(keyCode);
                }
                return true;
            }
            if (super.popupActive && super.handleKeyPress(keyCode)) {
                return true;
            }
            if (super.cardDialog != null) {
                if (keyCode == -32) {
                    if (super.cardDialog.host.getId() != Config.currentUser.getId()) {
                        GameActions.addFriend(super.cardDialog.host);
                    } else {
                        super.cardDialog = null;
                        openCardPanel();
                    }
                } else if (keyCode == -64) {
                    super.cardDialog = null;
                } else if (keyCode == -16) {
                    super.cardDialog = null;
                    PairingState.active = true;
                    GameActions.requestPair(Config.currentUser);
                } else {
                    super.cardDialog.keyPressed(keyCode);
                }
                return true;
            }
            if (super.cardPanel != null) {
                if (keyCode == -64) {
                    super.cardPanel = null;
                } else {
                    super.cardPanel.keyPressed(keyCode);
                }
                return true;
            }
            if (super.textEntryOpen && !super.chatDialogOpen) {
                super.textField.keyPressed(keyCode);
                if (keyCode == -64 || keyCode == -16) {
                    super.textEntryOpen = false;
                }
            } else if (super.chatDialogOpen && !super.textEntryOpen) {
                Config.chatWindow.keyPressed(keyCode);
                if (keyCode == -32) {
                    super.chatDialogOpen = false;
                    if (actionBarOpen) {
                        actionBarOpen = false;
                        actionIndex = 0;
                    }
                    if (itemMenuOpen) {
                        itemMenuOpen = false;
                    }
                }
            } else if (!super.textEntryOpen && !super.chatDialogOpen && !super.popupActive && super.cardPanel == null && super.cardDialog == null) {
                if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64 && !typingChat && !itemMenuOpen
                        && !actionBarOpen && super.cardPanel == null) {
                    // any other key starts typing a chat line
                    typingChat = true;
                    leftLabel = "H\u1ee7y";
                    super.centerLabel = "G\u1eedi";
                    super.rightLabel = "X\u00f3a";
                } else if (keyCode == -32) {
                    if (!actionBarOpen && !itemMenuOpen && !pickingBet && !pickingHand && !answeringChallenge) {
                        if (typingChat) {
                            typingChat = false;
                            super.chatField.setText("");
                            leftLabel = "Menu";
                            super.rightLabel = "H\u00e0nh trang";
                            super.centerLabel = "";
                        } else {
                            super.textEntryOpen = true;
                            super.textField.keyPressed(keyCode);
                        }
                    }
                } else if (keyCode == -64 && !super.textEntryOpen) {
                    if (typingChat) {
                        handleKeyPress(-128);
                    } else if (super.cardPanel != null && super.dialog == null) {
                        super.cardPanel = null;
                        leftLabel = "Menu";
                        super.rightLabel = "H\u00e0nh trang";
                        super.centerLabel = "";
                    } else if (itemMenuOpen) {
                        itemMenuOpen = false;
                        leftLabel = "Menu";
                        super.rightLabel = "H\u00e0nh trang";
                        super.centerLabel = "";
                    } else if (actionBarOpen) {
                        actionIndex = 0;
                        actionBarOpen = false;
                        setPopupMenuFromItems();
                    } else if (pickingBet) {
                        betIndex = 0;
                        pickingBet = false;
                        setPopupMenuFromItems();
                    } else if (pickingHand) {
                        handIndex = 0;
                        pickingHand = false;
                        setPopupMenuFromItems();
                    } else if (showingResult && super.selectionIndex == 13) {
                        if (!itemMenuOpen && !actionBarOpen) {
                            super.rightLabel = "";
                        } else {
                            super.rightLabel = "B\u1ecf";
                        }
                        showingResult = false;
                        resultFrame = 0;
                        resultTimer = 0;
                        super.score = 0;
                        super.selectionIndex = 0;
                        super.hold = 0;
                        super.round = 0;
                        super.hintText = "";
                        super.swingBack = false;
                        super.inputLocked = false;
                        if (super.command.winnerId >= 0) {
                            if (super.command.winnerId == Config.userId) {
                                ((CityView) super.room.player).smile();
                                GameActions.sendChat(Config.chatChannel, "\u0007cuoi");
                            } else {
                                ((CityView) super.room.player).cry();
                                GameActions.sendChat(Config.chatChannel, "\u0007khoc");
                            }
                        }
                    } else {
                        openCardPanel();
                    }
                } else if (keyCode == -16) {
                    if (super.textEntryOpen) {
                        super.textField.keyPressed(keyCode);
                        super.textEntryOpen = false;
                    } else if (typingChat) {
                        if (!super.chatField.getText().equals("")) {
                            GameActions.sendChat(Config.chatChannel, super.chatField.getText());
                            if (super.room.player != null && super.room.player instanceof CityView) {
                                ((CityView) super.room.player).say(super.chatField.getText());
                            }
                            super.chatField.setText("");
                            typingChat = false;
                            leftLabel = "Menu";
                            super.rightLabel = "H\u00e0nh trang";
                            super.centerLabel = "";
                        }
                    } else if (!actionBarOpen && !itemMenuOpen && !pickingBet && !pickingHand && !super.challengeSent && !answeringChallenge) {
                        setPopupMenuFromItems();
                    } else if (itemMenuOpen) {
                        NameLabel nameLabel = (NameLabel) itemMenu.getSelected();
                        if (nameLabel.id >= 13 && nameLabel.id <= 15) {
                            if (nameLabel.id == 13) {
                                TutorialScreen tutorialScreen = new TutorialScreen();
                                tutorialScreen.setReturnScreen(this);
                                GameApp.launcher.getScreenManager().setScreen(tutorialScreen);
                            } else if (nameLabel.id == 14) {
                                GameActions.leaveMap();
                                GameApp.launcher.getScreenManager().setScreen(new TopUpScreen3());
                            } else if (nameLabel.id == 15) {
                                GameActions.leaveMap();
                                GameApp.launcher.getScreenManager().setScreen(new RaceBettingScreen());
                            }
                            itemMenuOpen = false;
                            super.centerLabel = "";
                        } else {
                            super.pendingItem = new Key(nameLabel.id, nameLabel.name, "");
                            actionBarOpen = true;
                            actionIndex = 0;
                            super.centerLabel = actionLabels[actionIndex];
                            leftLabel = "Menu";
                            super.rightLabel = "B\u1ecf";
                            itemMenuOpen = false;
                        }
                    } else if (actionBarOpen) {
                        if (actionIndex == 2) {
                            GameActions.requestPair(super.pendingItem);
                        } else if (actionIndex == 3) {
                            actionBarOpen = false;
                            itemMenuOpen = false;
                            GameActions.addFriend(super.pendingItem);
                        } else if (actionIndex == 1) {
                            new MenuItem2(super.pendingItem);
                            Config.chatWindow.open(super.pendingItem, "", "", true);
                            super.chatDialogOpen = true;
                            super.rightLabel = "";
                            super.centerLabel = "";
                        } else if (actionIndex == 0) {
                            super.cardDialog = new CardPickDialog(super.pendingItem);
                            SlidePanel.visible = true;
                            GameActions.loadProfile(super.pendingItem.getId());
                        } else if (actionIndex == 4) {
                            pickingBet = true;
                            typingChat = false;
                        } else if (actionIndex == 5) {
                            GameActions.throwBrick(super.pendingItem);
                            super.centerLabel = "";
                        }
                        super.centerLabel = "";
                        super.rightLabel = "H\u00e0nh trang";
                        actionIndex = 0;
                        actionBarOpen = false;
                        itemMenuOpen = false;
                    } else if (pickingBet) {
                        super.betAmount = super.betAmounts[betIndex];
                        pickingBet = false;
                        pickingHand = true;
                        betIndex = 0;
                    } else if (pickingHand) {
                        super.betSelection = handIndex;
                        GameActions.sendChallenge(super.pendingItem, super.betAmount, super.betSelection);
                        handIndex = 0;
                        pickingHand = false;
                        leftLabel = "Menu";
                        super.rightLabel = "";
                        super.centerLabel = "";
                    } else if (answeringChallenge) {
                        super.betSelection = handIndex;
                        GameActions.sendChallenge(super.challengeTarget, super.betAmount, super.betSelection);
                        handIndex = 0;
                        pickingHand = false;
                        answeringChallenge = false;
                        super.challengePending = false;
                        super.timer = 0;
                        leftLabel = "Menu";
                        super.rightLabel = "";
                        super.centerLabel = "";
                    }
                    return true;
                }
                if (actionBarOpen) {
                    if (keyCode == -8) {
                        if (actionIndex < 5) {
                            ++actionIndex;
                        } else {
                            actionIndex = 0;
                        }
                    }
                    if (keyCode == -4) {
                        if (actionIndex > 0) {
                            --actionIndex;
                        } else {
                            actionIndex = 5;
                        }
                    }
                    super.centerLabel = actionLabels[actionIndex];
                }
                if (typingChat && super.chatField.getText().length() < 45) {
                    super.chatField.keyPressed(keyCode);
                }
                if (pickingBet) {
                    if (keyCode == -4) {
                        if (betIndex > 0) {
                            --betIndex;
                        } else {
                            betIndex = betLabels.length - 1;
                        }
                    }
                    if (keyCode == -8) {
                        if (betIndex < betLabels.length - 1) {
                            ++betIndex;
                        } else {
                            betIndex = 0;
                        }
                    }
                }
                if (pickingHand || answeringChallenge) {
                    if (keyCode == -4) {
                        if (handIndex > 0) {
                            --handIndex;
                        } else {
                            handIndex = 2;
                        }
                    }
                    if (keyCode == -8) {
                        if (handIndex < 2) {
                            ++handIndex;
                        } else {
                            handIndex = 0;
                        }
                    }
                }
                if (itemMenuOpen) {
                    itemMenu.keyPressed(keyCode);
                }
                if (!actionBarOpen && !typingChat && !itemMenuOpen && super.cardPanel == null && !pickingBet && !pickingHand && !answeringChallenge) {
                    super.room.keyPressed(keyCode);
                }
            }
            keyHeld = true;
        }
        return true;
    }

    private void openCardPanel() {
        super.cardPanel = new CardPanel();
        super.cardPanel.mode = CardPanel.ownMode;
        GameActions.loadCards(2, -1);
        GameActions.loadProfile(Config.userId);
    }

    public final boolean keyReleased(int keyCode) {
        super.room.keyReleased(keyCode);
        keyHeld = false;
        return true;
    }

    @Override
    public final void onPlayerJoined() {
        super.onPlayerJoined();
        transitionSprite.setLabel(statusText, 32 + (transitionImage.getWidth() - Fonts.normal.stringWidth(statusText)) / 2, 262, Fonts.normal);
    }

    @Override
    public final void onSpritesRefreshed() {
        super.room.player.y = super.room.player.y - (super.room.player.height / 4 << 1);
        super.room.marginX = (Display.width - super.room.player.width) / 2 / super.room.player.step * super.room.player.step;
        super.room.limitX = super.room.worldWidth - super.room.marginX - super.room.player.width;
        super.room.marginY = (Display.height - super.room.player.height) / 2 / super.room.player.step * super.room.player.step;
        super.room.limitY = super.room.worldHeight - super.room.marginY - super.room.player.height;
        if (super.room.player.x >= room.marginX && super.room.player.x <= room.limitX) {
            super.room.player.screenX = super.room.marginX;
            super.room.targetCameraX = -(super.room.player.x - super.room.marginX);
        } else if (super.room.player.x <= room.marginX) {
            super.room.player.screenX = super.room.player.x;
        } else if (super.room.player.x >= room.limitX) {
            super.room.player.screenX = super.room.player.x - super.room.limitX + super.room.marginX;
            super.room.targetCameraX = -(super.room.limitX - super.room.marginX);
        }
        if (super.room.player.y <= room.marginY) {
            super.room.player.screenY = super.room.player.y;
        } else if (super.room.player.y >= room.marginY && super.room.player.y <= room.limitY) {
            super.room.player.screenY = super.room.marginY;
            super.room.targetCameraY = -(super.room.player.y - super.room.marginY);
        } else if (super.room.player.y >= room.limitY) {
            super.room.player.screenY = super.room.player.y - super.room.limitY + super.room.marginY;
            super.room.targetCameraY = -(super.room.limitY - super.room.marginY);
        }
        super.room.cameraX = super.room.targetCameraX;
        super.room.cameraY = super.room.targetCameraY;
        if (super.room.scrolling) {
            super.room.update(30);
        }
        super.resetState = 1;
    }

    @Override
    public final void onEvent(InputEvent inputEvent) {
        switch (((MenuItem) inputEvent.getSource()).getId()) {
            case 10: {
                if (super.storyDialog == null) {
                    super.storyDialog = new StoryDialog(0);
                }
                break;
            }
            case 6: {
                GameActions.loadQuests();
                break;
            }
            case 0: {
                super.chatDialogOpen = true;
                super.textEntryOpen = false;
                onPlayersLoadedStub();
                break;
            }
            case 7: {
                GameActions.leaveMap();
                FriendScreen friendScreen = new FriendScreen(0);
                GameApp.launcher.getScreenManager().setScreen(friendScreen);
                break;
            }
            case 11: {
                GameActions.leaveMap();
                MessageScreen messageScreen = new MessageScreen();
                messageScreen.returnTo = "city";
                GameApp.launcher.getScreenManager().setScreen(messageScreen);
                break;
            }
            case 2: {
                GameActions.leaveMap();
                WardrobeScreen wardrobeScreen = new WardrobeScreen(0);
                GameApp.launcher.getScreenManager().setScreen(wardrobeScreen);
                break;
            }
            case 3: {
                GameActions.leaveMap();
                ChangePasswordScreen changePasswordScreen = new ChangePasswordScreen();
                GameApp.launcher.getScreenManager().setScreen(changePasswordScreen);
                break;
            }
            case 4: {
                super.cardDialog = new CardPickDialog(Config.currentUser);
                SlidePanel.visible = true;
                GameActions.loadProfile(Config.userId);
                break;
            }
            case 5: {
                shopPanel = new GiftCodeScreen();
                break;
            }
            case 1: {
                if (!actionBarOpen && !typingChat && !itemMenuOpen) {
                    GameActions.leaveMap();
                    GameActions.logout();
                    GameApp.launcher.getScreenManager().setScreen(new LoginScreen());
                }
                break;
            }
        }
        super.textEntryOpen = false;
    }

    @Override
    public final void onDialogResult(String action, Object[] args) {
        super.onDialogResult(action, args);
        if ("okRMWedding".equals(action)) {
            GameActions.answerWedding(true);
        }
        if ("ntimeott".equals(action)) {
            super.popupActive = false;
            super.dialog = null;
            super.setPopupMenuFromItems();
        }
        if ("close".equals(action)) {
            super.popupActive = false;
            super.dialog = null;
        } else if ("vipactivate".equals(action)) {
            if (action.indexOf("ref-") == -1) {
                Config.sendSms(new StringBuffer(String.valueOf(Config.smsSyntax)).append(" ").append(ConfigStore.get("refcode")).toString(), Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else if (action.indexOf("ref2-") == -1) {
                Config.sendSms(new StringBuffer(String.valueOf(Config.smsSyntax)).append(" ").append(ConfigStore.get("refcode")).toString(), Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else {
                Config.sendSms(Config.smsSyntax, Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            }
        }
        if ("friend_confirm".equals(action)) {
            super.dialog = null;
            super.popupActive = false;
            if (super.pendingFriend != null) {
                GameActions.acceptFriend(super.pendingFriend);
            }
        }
        if ("friend_reject".equals(action)) {
            super.dialog = null;
            super.popupActive = false;
            if (super.pendingFriend != null) {
                GameActions.rejectFriend(super.pendingFriend);
            }
        }
        if ("dchat".equals(action)) {
            Config.chatWindow.clear();
            super.dialog = null;
            super.popupActive = false;
        }
        if ("okw".equals(action)) {
            super.popupActive = false;
            GameActions.answerInvite(true);
            super.dialog = null;
        }
        if ("clow".equals(action)) {
            super.popupActive = false;
            GameActions.answerInvite(false);
            super.dialog = null;
        }
        if ("OkiM".equals(action)) {
            super.popupActive = false;
            super.dialog = null;
            GameActions.confirmNotice();
        }
        if ("toForum".equals(action)) {
            try {
                ((MIDlet) GameApp.launcher.getMidlet()).platformRequest("http://forum.example");
                GameApp.launcher.exit();
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
            super.dialog = null;
            super.popupActive = false;
        }
    }

    public final void onNotice(int type, String text) {
        super.onNotice(type, text);
    }

    @Override
    public final int[] buildPadding(int highlightX, int highlightY, int highlightWidth, int highlightHeight) {
        int[] padding = new int[4];
        padding[0] = 0;
        padding[1] = 0;
        padding[2] = highlightHeight - 6;
        padding[3] = 0;
        return padding;
    }

    @Override
    public final void handleSpecialKey(int specialAction) {
        if (super.room.interactive) {
            if (specialAction == 110) {
                leftLabel = "";
                super.rightLabel = "Quay v\u1ec1";
                super.centerLabel = "Ch\u1ecdn";
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new MapScreen2(0));
            }
            if (specialAction == 112) {
                super.room.keyPressed(-2);
                GameActions.leaveMap();
                PaymentScreen pendingScreen = new PaymentScreen();
                GameApp.launcher.getScreenManager().setScreen(pendingScreen);
            }
            if (specialAction == 111) {
                GameActions.leaveMap();
                StadiumScreen stadiumScreen = new StadiumScreen();
                GameApp.launcher.getScreenManager().setScreen(stadiumScreen);
            }
            if (specialAction == 113) {
                TreasureScreen treasureScreen = new TreasureScreen();
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(treasureScreen);
            }
            if (specialAction == 30) {
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new GardenScreen());
            }
            if (specialAction == 31) {
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new BeachScreen());
            }
            if (specialAction == 114) {
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new LoginScreen());
                GameActions.logout();
            }
            if (specialAction == 115) {
                RoomSelectScreen roomSelectScreen = new RoomSelectScreen();
                BaseScreen returnable = roomSelectScreen;
                roomSelectScreen.mapName = "main";
                returnable.setReturnScreen(this);
                GameApp.launcher.getScreenManager().setScreen(returnable);
            }
            if (specialAction == 116) {
                GameActions.leaveMap();
                MessageScreen messageScreen = new MessageScreen();
                messageScreen.returnTo = "city";
                GameApp.launcher.getScreenManager().setScreen(messageScreen);
            }
            if (specialAction == 123) {
                TutorialScreen tutorialScreen = new TutorialScreen();
                tutorialScreen.setReturnScreen(this);
                GameApp.launcher.getScreenManager().setScreen(tutorialScreen);
            }
            if (specialAction == 124) {
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new TopUpScreen3());
            }
            if (specialAction == 125) {
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new RaceBettingScreen());
            }
            if (specialAction == 117 && keyHeld) {
                GameActions.pickUpItem();
                keyHeld = false;
            }
            if (specialAction == 128) {
                MapScreen2 mapScreen = new MapScreen2(3);
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(mapScreen);
            }
            if (specialAction == 130) {
                try {
                    // lets the IOException handler below stay valid
                    if (false) {
                        throw (IOException) null;
                    }
                    NetworkClient.getInstance(false).send(272, new byte[2], Config.currentUser, null);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onFriendRequest(Key friendObject) {
        if (friendObject.getId() != Config.currentUser.getId()) {
            super.pendingFriend = friendObject;
            super.dialog = Display.createDialog(new StringBuffer(String.valueOf(Config.currentUser.getName())).append(" \u01a1i, ").append(friendObject.getName()).append(" mu\u1ed1n k\u1ebft b\u1ea1n v\u1edbi b\u1ea1n k\u00eca :x").toString(), this, "Okei", "friend_confirm", "T\u1eeb ch\u1ed1i", "friend_reject");
        } else {
            super.dialog = Display.createDialog("G\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n th\u00e0nh c\u00f4ng", this, "", "", "\u0110\u00f3ng", "close");
        }
    }

    @Override
    public final void onPlayersLoaded() {
        for (int i = 0; i < super.room.objects.length; ++i) {
            CityView cityView = (CityView) super.room.objects[i];
            if (cityView == null || !cityView.isPortal) continue;
            Widget widget = new Widget(cityView.screenX, cityView.screenY);
            widget.mode = -11;
            widget.actionId = 110 + cityView.portalIndex;
            widget.setFrames(1, new int[1], new int[1], new Image[1], treeImage.getWidth(), treeImage.getHeight());
            widget.boxWidth = 12;
            widget.boxHeight = 12;
            widget.boxOffsetY = 35;
            room.addObject(widget);
        }
    }
}
