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
    private BitmapFont fontRenderer = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);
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
        setRoomMode(initialX - 10, 320);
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
        transitionSprite.type = 115;
        transitionSprite.setFrames(1, new int[1], new int[1], new Image[]{transitionImage}, transitionImage.getWidth(), transitionImage.getHeight());
        transitionSprite.padTop = 35;
        room.addObject(transitionSprite);
        Widget hatSprite = new Widget(350, 220);
        hatSprite.mode = -11;
        hatSprite.type = 117;
        hatSprite.setFrames(1, new int[1], new int[1], new Image[]{hatImage}, hatImage.getWidth(), hatImage.getHeight());
        room.addObject(hatSprite);
        hatSprite.padLeft = 18;
        hatSprite.padRight = 18;
        hatSprite.padTop = 44;
        hatSprite.padBottom = 4;
        room.addObject(hatSprite);
        Widget leftExit = new Widget(20, 200);
        leftExit.mode = -11;
        leftExit.type = 30;
        leftExit.setFrames(1, new int[1], new int[1], new Image[1], exitImage.getWidth(), exitImage.getHeight());
        room.addObject(leftExit);
        Widget rightExit = new Widget(820, 200);
        rightExit.mode = -11;
        rightExit.type = 31;
        rightExit.setFrames(1, new int[1], new int[1], new Image[1], exitImage.getWidth(), exitImage.getHeight());
        room.addObject(rightExit);
        arrowXs[0] = atmSprite.x + atmImage.getWidth() / 2 - arrowImage.getWidth() / 2 - 20;
        arrowXs[1] = buildingSprite.x + houseImage.getWidth() - arrowImage.getWidth() / 2;
        arrowXs[2] = bankSprite.x + kbvImage.getWidth() / 2 + arrowImage.getWidth() / 4;
        arrowXs[3] = shopSprite.x + shopImage.getWidth() / 2 - arrowImage.getWidth() / 2 - 10;
        for (int i = 0; i < arrowSprites.length; ++i) {
            arrowSprites[i] = new Widget(arrowXs[i], 152);
            arrowSprites[i].type = -12;
            arrowSprites[i].mode = -11;
            arrowSprites[i].setFrames(1, new int[1], new int[1], new Image[]{arrowImage}, 0, 27);
            room.addObject(arrowSprites[i]);
        }
        Widget shopDoor = new Widget(shopSprite.x + shopImage.getWidth() / 2 - doorImage.getWidth() / 2 - 16, 170);
        shopDoor.type = 110;
        shopDoor.padTop = -4;
        shopDoor.mode = -11;
        shopDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(shopDoor);
        Widget atmDoor = new Widget(atmSprite.x + atmImage.getWidth() / 2 - doorImage.getWidth() / 2 - 28, 170);
        atmDoor.type = 112;
        atmDoor.padTop = -4;
        atmDoor.mode = -11;
        atmDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(atmDoor);
        Widget bankDoor = new Widget(bankSprite.x + kbvImage.getWidth() / 2 - doorImage.getWidth() / 2, 170);
        bankDoor.type = 113;
        bankDoor.padTop = -4;
        bankDoor.mode = -11;
        bankDoor.setFrames(2, new int[]{0, doorImage.getWidth()}, new int[]{0, 0}, new Image[]{GameImages.mirrorImage(doorImage), doorImage}, doorImage.getWidth() << 1, doorImage.getHeight());
        room.addObject(bankDoor);
        Widget buildingDoor = new Widget(buildingSprite.x + houseImage.getWidth() - doorImage.getWidth(), 170);
        buildingDoor.type = 111;
        buildingDoor.padTop = -4;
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
        setMenu(menuList);
        super.setListener((InputListener) this);
        rightLabel = "H\u00e0nh trang";
        leftLabel = "Menu";
        boolean startupFlag = GameData.startupFlag;
        if (GameData.chatScreen != null) {
            GameData.chatScreen.reset();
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
                    NetworkClient.getInstance(false).send(180, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, key);
                } catch (IOException ex) {
                    ex.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (GameData.selectedRoom == null) {
                    GameActions.joinMap("main");
                } else {
                    GameActions.rejoinMap(GameData.selectedRoom);
                }
            }
            started = true;
        } else {
            room.keyHandled = false;
        }
    }

    @Override
    public final void paint(Painter painter, boolean blink) {
        cameraX = room.offsetX;
        cameraY = room.offsetY;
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
            painter.drawImageRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, 835 + cameraX, 200 + cameraY, 0);
        } else {
            painter.drawImageRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 7, 10 + cameraX, 200 + cameraY, 0);
            painter.drawImageRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage.getHeight(), 4, 830 + cameraX, 200 + cameraY, 0);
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
            paintCurtain(painter);
        }
        if (typingChat) {
            paintProgress(painter);
        }
        if (chatOpen) {
            GameData.chatScreen.paint(painter);
        }
        if (handFilled) {
            if (nearbyMenu.getItems().size() > 3) {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + nearbyMenu.getItems().size() * 15, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + nearbyMenu.getItems().size() * 15, 6, 6);
            }
            nearbyMenu.paint(painter);
        }
        if (locked) {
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
        if (super.listener != null) {
            super.listener.render(painter);
        }
        if (super.cardDialog != null) {
            super.cardDialog.paint(painter);
            if (super.cardDialog.host == GameData.ownCredentials) {
                Display.drawSoftKeys(painter, "H\u00e0nh trang", "\u0110\u00f3ng", "C\u1eb7p \u0111\u00f4i");
            } else {
                Display.drawSoftKeys(painter, "K\u1ebft b\u1ea1n", "\u0110\u00f3ng", "");
            }
        }
        if (couplePanel != null) {
            couplePanel.paint(painter);
        }
        if (shopPanel != null) {
            shopPanel.paint(painter);
            Display.drawSoftKeys(painter, "", "\u0110\u00f3ng", "Nh\u1eadp");
        }
        paintMarquee(painter);
        paintBetPanel(painter);
        paintHandChoice(painter);
        paintResult(painter);
        if (questPanel != null) {
            questPanel.paint(painter);
        }
        if (loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height - 50, true);
        }
        if (storyDialog != null) {
            storyDialog.draw(painter);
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
            storyDialog.updateTyping(dt);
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
            shopPanel.tick(dt);
        }
        if (couplePanel != null) {
            couplePanel.slide();
        }
        if (room != null) {
            room.getClass();
        }
        if (nearbyMenu != null) {
            nearbyMenu.update();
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
            super.chatInput.update();
        }
        if (super.chatOpen) {
            GameData.chatScreen.update();
        }
        super.updateGame();
        super.updateResult();
        super.updateMarquee();
        if (super.itemBag != null) {
            super.itemBag.addProgress(dt);
        }
        if (super.listener != null) {
            super.listener.tick(dt);
        }
    }

    public final boolean handleKeyPress(int keyCode) {
        if (storyDialog != null) {
            storyDialog.handleKey(keyCode);
            return true;
        }
        if (!loading) {
            if (questPanel != null) {
                return questPanel.handleKey(keyCode);
            }
            if (couplePanel != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else if (!couplePanel.editing && !couplePanel.sending && keyCode == -64 && !couplePanel.waiting) {
                    couplePanel = null;
                    GameData.pairingPending = false;
                } else {
                    couplePanel.isKeyAccepted(keyCode);
                }
                return true;
            }
            if (super.itemBag != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else {
                    super.itemBag.onKeyPressed(keyCode);
                }
                return true;
            }
            if (shopPanel != null) {
                if (super.dialog != null) {
                    super.dialog.keyPressed(keyCode);
                } else if (keyCode == -64) {
                    shopPanel = null;
                } else {
                    shopPanel.isKeyAccepted(keyCode);
                }
                return true;
            }
            if (super.dialogOpen && super.handleKeyPress(keyCode)) {
                return true;
            }
            if (super.cardDialog != null) {
                if (keyCode == -32) {
                    if (super.cardDialog.host.getId() != GameData.ownCredentials.getId()) {
                        GameActions.addFriend(super.cardDialog.host);
                    } else {
                        super.cardDialog = null;
                        openCardPanel();
                    }
                } else if (keyCode == -64) {
                    super.cardDialog = null;
                } else if (keyCode == -16) {
                    super.cardDialog = null;
                    GameData.pairingPending = true;
                    GameActions.requestPair(GameData.ownCredentials);
                } else {
                    super.cardDialog.onKeyPressed(keyCode);
                }
                return true;
            }
            if (super.listener != null) {
                if (keyCode == -64) {
                    super.listener = null;
                } else {
                    super.listener.keyDown(keyCode);
                }
                return true;
            }
            if (super.softMenuOpen && !super.chatOpen) {
                super.handleKeyPress(keyCode);
                if (keyCode == -64 || keyCode == -16) {
                    super.softMenuOpen = false;
                }
            } else if (super.chatOpen && !super.softMenuOpen) {
                GameData.chatScreen.keyPressed(keyCode);
                if (keyCode == -32) {
                    super.chatOpen = false;
                    if (locked) {
                        locked = false;
                        actionIndex = 0;
                    }
                    if (handFilled) {
                        handFilled = false;
                    }
                }
            } else if (!super.softMenuOpen && !super.chatOpen && !super.dialogOpen && super.listener == null && super.cardDialog == null) {
                if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64 && !typingChat && !handFilled
                        && !locked && super.listener == null) {
                    // any other key starts typing a chat line
                    typingChat = true;
                    leftLabel = "H\u1ee7y";
                    super.centerLabel = "G\u1eedi";
                    super.rightLabel = "X\u00f3a";
                } else if (keyCode == -32) {
                    if (!locked && !handFilled && !betPanelOpen && !betDialogOpen && !betPending) {
                        if (typingChat) {
                            typingChat = false;
                            super.chatInput.setText("");
                            leftLabel = "Menu";
                            super.rightLabel = "H\u00e0nh trang";
                            super.centerLabel = "";
                        } else {
                            super.softMenuOpen = true;
                            super.handleKeyPress(keyCode);
                        }
                    }
                } else if (keyCode == -64 && !super.softMenuOpen) {
                    if (typingChat) {
                        handleKeyPress(-128);
                    } else if (super.listener != null && super.dialog == null) {
                        super.listener = null;
                        leftLabel = "Menu";
                        super.rightLabel = "H\u00e0nh trang";
                        super.centerLabel = "";
                    } else if (handFilled) {
                        handFilled = false;
                        leftLabel = "Menu";
                        super.rightLabel = "H\u00e0nh trang";
                        super.centerLabel = "";
                    } else if (locked) {
                        actionIndex = 0;
                        locked = false;
                        rebuildMenu();
                    } else if (betPanelOpen) {
                        betIndex = 0;
                        betPanelOpen = false;
                        rebuildMenu();
                    } else if (betDialogOpen) {
                        betLevel = 0;
                        betDialogOpen = false;
                        rebuildMenu();
                    } else if (animating && super.animFrame == 13) {
                        if (!handFilled && !locked) {
                            super.rightLabel = "";
                        } else {
                            super.rightLabel = "B\u1ecf";
                        }
                        animating = false;
                        handOffsetX = 0;
                        handOffsetY = 0;
                        super.score = 0;
                        super.animFrame = 0;
                        super.hold = 0;
                        super.frameCounter = 0;
                        super.scoreText = "";
                        super.swingBack = false;
                        super.resultShown = false;
                        if (super.betResult.winnerId >= 0) {
                            if (super.betResult.winnerId == GameData.ownCredentials.getIndex()) {
                                ((CityView) super.room.player).startLaughing();
                                GameActions.sendChat(GameData.userKey, "\u0007cuoi");
                            } else {
                                ((CityView) super.room.player).startCrying();
                                GameActions.sendChat(GameData.userKey, "\u0007khoc");
                            }
                        }
                    } else {
                        openCardPanel();
                    }
                } else if (keyCode == -16) {
                    if (super.softMenuOpen) {
                        super.handleKeyPress(keyCode);
                        super.softMenuOpen = false;
                    } else if (typingChat) {
                        if (!super.chatInput.getText().equals("")) {
                            GameActions.sendChat(GameData.userKey, super.chatInput.getText());
                            if (super.room.player != null && super.room.player instanceof CityView) {
                                ((CityView) super.room.player).setSpeech(super.chatInput.getText());
                            }
                            super.chatInput.setText("");
                            typingChat = false;
                            leftLabel = "Menu";
                            super.rightLabel = "H\u00e0nh trang";
                            super.centerLabel = "";
                        }
                    } else if (!locked && !handFilled && !betPanelOpen && !betDialogOpen && !super.loading && !betPending) {
                        rebuildMenu();
                    } else if (handFilled) {
                        NameLabel nameLabel = (NameLabel) nearbyMenu.getSelected();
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
                            handFilled = false;
                            super.centerLabel = "";
                        } else {
                            super.targetKey = new Key(nameLabel.id, nameLabel.name, "");
                            locked = true;
                            actionIndex = 0;
                            super.centerLabel = actionLabels[actionIndex];
                            leftLabel = "Menu";
                            super.rightLabel = "B\u1ecf";
                            handFilled = false;
                        }
                    } else if (locked) {
                        if (actionIndex == 2) {
                            GameActions.requestPair(super.targetKey);
                        } else if (actionIndex == 3) {
                            locked = false;
                            handFilled = false;
                            GameActions.addFriend(super.targetKey);
                        } else if (actionIndex == 1) {
                            new MenuItem2(super.targetKey);
                            GameData.chatScreen.open(super.targetKey, "", "", true);
                            super.chatOpen = true;
                            super.rightLabel = "";
                            super.centerLabel = "";
                        } else if (actionIndex == 0) {
                            super.cardDialog = new CardPickDialog(super.targetKey);
                            SlidePanel.visible = true;
                            GameActions.loadProfile(super.targetKey.getId());
                        } else if (actionIndex == 4) {
                            betPanelOpen = true;
                            typingChat = false;
                        } else if (actionIndex == 5) {
                            GameActions.throwBrick(super.targetKey);
                            super.centerLabel = "";
                        }
                        super.centerLabel = "";
                        super.rightLabel = "H\u00e0nh trang";
                        actionIndex = 0;
                        locked = false;
                        handFilled = false;
                    } else if (betPanelOpen) {
                        super.betAmount = super.betAmounts[betIndex];
                        betPanelOpen = false;
                        betDialogOpen = true;
                        betIndex = 0;
                    } else if (betDialogOpen) {
                        super.betChoice = betLevel;
                        GameActions.sendChallenge(super.targetKey, super.betAmount, super.betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        leftLabel = "Menu";
                        super.rightLabel = "";
                        super.centerLabel = "";
                    } else if (betPending) {
                        super.betChoice = betLevel;
                        GameActions.sendChallenge(super.opponent, super.betAmount, super.betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        betPending = false;
                        super.challengePending = false;
                        super.timer = 0;
                        leftLabel = "Menu";
                        super.rightLabel = "";
                        super.centerLabel = "";
                    }
                    return true;
                }
                if (locked) {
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
                if (typingChat && super.chatInput.getText().length() < 45) {
                    super.chatInput.handleKey(keyCode);
                }
                if (betPanelOpen) {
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
                if (betDialogOpen || betPending) {
                    if (keyCode == -4) {
                        if (betLevel > 0) {
                            --betLevel;
                        } else {
                            betLevel = 2;
                        }
                    }
                    if (keyCode == -8) {
                        if (betLevel < 2) {
                            ++betLevel;
                        } else {
                            betLevel = 0;
                        }
                    }
                }
                if (handFilled) {
                    nearbyMenu.keyPressed(keyCode);
                }
                if (!locked && !typingChat && !handFilled && super.listener == null && !betPanelOpen && !betDialogOpen && !betPending) {
                    super.room.handleKeyPress(keyCode);
                }
            }
            keyHeld = true;
        }
        return true;
    }

    private void openCardPanel() {
        super.listener = new CardPanel();
        super.listener.slotIndex = CardPanel.slotCount;
        GameActions.loadCards(2, -1);
        GameActions.loadProfile(GameData.ownCredentials.getIndex());
    }

    public final boolean keyReleased(int keyCode) {
        super.room.handleKeyRelease(keyCode);
        keyHeld = false;
        return true;
    }

    @Override
    public final void onPlayerJoined() {
        super.onPlayerJoined();
        transitionSprite.setText(statusText, 32 + (transitionImage.getWidth() - Resources.whiteFont.stringWidth(statusText)) / 2, 262, Resources.whiteFont);
    }

    @Override
    public final void onSpritesRefreshed() {
        super.room.player.y = super.room.player.y - (super.room.player.height / 4 << 1);
        super.room.minX = (Display.width - super.room.player.width) / 2 / super.room.player.speed * super.room.player.speed;
        super.room.maxX = super.room.screenWidth - super.room.minX - super.room.player.width;
        super.room.minY = (Display.height - super.room.player.height) / 2 / super.room.player.speed * super.room.player.speed;
        super.room.maxY = super.room.screenHeight - super.room.minY - super.room.player.height;
        if (super.room.player.x >= room.minX && super.room.player.x <= room.maxX) {
            super.room.player.posX = super.room.minX;
            super.room.touchX = -(super.room.player.x - super.room.minX);
        } else if (super.room.player.x <= room.minX) {
            super.room.player.posX = super.room.player.x;
        } else if (super.room.player.x >= room.maxX) {
            super.room.player.posX = super.room.player.x - super.room.maxX + super.room.minX;
            super.room.touchX = -(super.room.maxX - super.room.minX);
        }
        if (super.room.player.y <= room.minY) {
            super.room.player.posY = super.room.player.y;
        } else if (super.room.player.y >= room.minY && super.room.player.y <= room.maxY) {
            super.room.player.posY = super.room.minY;
            super.room.touchY = -(super.room.player.y - super.room.minY);
        } else if (super.room.player.y >= room.maxY) {
            super.room.player.posY = super.room.player.y - super.room.maxY + super.room.minY;
            super.room.touchY = -(super.room.maxY - super.room.minY);
        }
        super.room.offsetX = super.room.touchX;
        super.room.offsetY = super.room.touchY;
        if (super.room.paused) {
            super.room.update(30);
        }
        super.curtainOffset = 1;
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
                super.chatOpen = true;
                super.softMenuOpen = false;
                openChat();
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
                messageScreen.locationId = "city";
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
                super.cardDialog = new CardPickDialog(GameData.ownCredentials);
                SlidePanel.visible = true;
                GameActions.loadProfile(GameData.ownCredentials.getIndex());
                break;
            }
            case 5: {
                shopPanel = new GiftCodeScreen();
                break;
            }
            case 1: {
                if (!locked && !typingChat && !handFilled) {
                    GameActions.leaveMap();
                    GameActions.logout();
                    GameApp.launcher.getScreenManager().setScreen(new LoginScreen());
                }
                break;
            }
        }
        super.softMenuOpen = false;
    }

    @Override
    public final void onDialogResult(String action, Object[] args) {
        super.onDialogResult(action, args);
        if ("okRMWedding".equals(action)) {
            GameActions.answerWedding(true);
        }
        if ("ntimeott".equals(action)) {
            super.dialogOpen = false;
            super.dialog = null;
            super.rebuildMenu();
        }
        if ("close".equals(action)) {
            super.dialogOpen = false;
            super.dialog = null;
        } else if ("vipactivate".equals(action)) {
            if (action.indexOf("ref-") == -1) {
                GameData.sendSmsAsync(new StringBuffer(String.valueOf(GameData.vipSmsSyntax)).append(" ").append(ConfigStore.get("refcode")).toString(), GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else if (action.indexOf("ref2-") == -1) {
                GameData.sendSmsAsync(new StringBuffer(String.valueOf(GameData.vipSmsSyntax)).append(" ").append(ConfigStore.get("refcode")).toString(), GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else {
                GameData.sendSmsAsync(GameData.vipSmsSyntax, GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            }
        }
        if ("friend_confirm".equals(action)) {
            super.dialog = null;
            super.dialogOpen = false;
            if (super.pendingFriend != null) {
                GameActions.acceptFriend(super.pendingFriend);
            }
        }
        if ("friend_reject".equals(action)) {
            super.dialog = null;
            super.dialogOpen = false;
            if (super.pendingFriend != null) {
                GameActions.rejectFriend(super.pendingFriend);
            }
        }
        if ("dchat".equals(action)) {
            GameData.chatScreen.clear();
            super.dialog = null;
            super.dialogOpen = false;
        }
        if ("okw".equals(action)) {
            super.dialogOpen = false;
            GameActions.answerInvite(true);
            super.dialog = null;
        }
        if ("clow".equals(action)) {
            super.dialogOpen = false;
            GameActions.answerInvite(false);
            super.dialog = null;
        }
        if ("OkiM".equals(action)) {
            super.dialogOpen = false;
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
            super.dialogOpen = false;
        }
    }

    public final void showChat(int type, String text) {
        super.showChat(type, text);
    }

    @Override
    public final int[] getHitInsets(int highlightX, int highlightY, int highlightWidth, int highlightHeight) {
        int[] padding = new int[4];
        padding[0] = 0;
        padding[1] = 0;
        padding[2] = highlightHeight - 6;
        padding[3] = 0;
        return padding;
    }

    @Override
    public final void handleSpecialKey(int specialAction) {
        if (super.room.keyHandled) {
            if (specialAction == 110) {
                leftLabel = "";
                super.rightLabel = "Quay v\u1ec1";
                super.centerLabel = "Ch\u1ecdn";
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(new CityScreen(0));
            }
            if (specialAction == 112) {
                super.room.handleKeyPress(-2);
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
                MapScreen2 treasureScreen = new MapScreen2();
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
                roomSelectScreen.roomType = "main";
                returnable.setReturnScreen(this);
                GameApp.launcher.getScreenManager().setScreen(returnable);
            }
            if (specialAction == 116) {
                GameActions.leaveMap();
                MessageScreen messageScreen = new MessageScreen();
                messageScreen.locationId = "city";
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
                CityScreen mapScreen = new CityScreen(3);
                GameActions.leaveMap();
                GameApp.launcher.getScreenManager().setScreen(mapScreen);
            }
            if (specialAction == 130) {
                try {
                    // lets the IOException handler below stay valid
                    if (false) {
                        throw (IOException) null;
                    }
                    NetworkClient.getInstance(false).send(272, new byte[2], GameData.ownCredentials, null);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void showFriendRequest(Key friendObject) {
        if (friendObject.getId() != GameData.ownCredentials.getId()) {
            super.pendingFriend = friendObject;
            super.dialog = Display.createDialog(new StringBuffer(String.valueOf(GameData.ownCredentials.getSuffix())).append(" \u01a1i, ").append(friendObject.getSuffix()).append(" mu\u1ed1n k\u1ebft b\u1ea1n v\u1edbi b\u1ea1n k\u00eca :x").toString(), this, "Okei", "friend_confirm", "T\u1eeb ch\u1ed1i", "friend_reject");
        } else {
            super.dialog = Display.createDialog("G\u1eedi l\u1eddi m\u1eddi k\u1ebft b\u1ea1n th\u00e0nh c\u00f4ng", this, "", "", "\u0110\u00f3ng", "close");
        }
    }

    @Override
    public final void onPlayersLoaded() {
        for (int i = 0; i < super.room.items.length; ++i) {
            CityView cityView = (CityView) super.room.items[i];
            if (cityView == null || !cityView.npcMode) continue;
            Widget widget = new Widget(cityView.posX, cityView.posY);
            widget.mode = -11;
            widget.type = 110 + cityView.pageIndex;
            widget.setFrames(1, new int[1], new int[1], new Image[1], treeImage.getWidth(), treeImage.getHeight());
            widget.padLeft = 12;
            widget.padRight = 12;
            widget.padTop = 35;
            room.addObject(widget);
        }
    }
}
