package screen;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.ConfigStore;
import core.BaseScreen;
import core.MenuListener;
import core.MiniGameScreen;
import core.Painter;
import unnamed.BitmapFont;
import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.GameApp;
import unnamed.GameActions;
import unnamed.Key;
import unnamed.Streamable;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.ItemMenu;
import unnamed.NameLabel;
import unnamed.QuestPanel;
import unnamed.Display;
import unnamed.SlidePanel;
import unnamed.StoryDialog;
import unnamed.Widget;
import unnamed.Monster;
import unnamed.RoomListItem;
import unnamed.MenuItem2;

public final class StadiumScreen extends MiniGameScreen {
    private Image brickImage;
    private Image transitionImage;
    private Image doorImage;
    private Image arrowImage;
    private Image exitImage;
    private Image exitTextImage;
    private Image backgroundImage;
    private Image dayStadiumImage;
    private Image nightStadiumImage;
    private int cameraX;
    private int cameraY;
    private int groundY;
    private Widget titleSprite;
    private BitmapFont font;
    private int arrowY;
    private boolean arrowMovingDown = false;
    private Widget[] arrowSprites = new Widget[4];
    private boolean isDayTime = false;
    private int[] slotX;
    private int[] slotTextX;
    private int[] slotIds;
    private ItemMenu mainMenu;
    private String[] tabNames;
    private Image[] tabIcons;
    private int backgroundHeight;
    private String[] slotLabels;
    private Menu roomList;
    private boolean roomListOpen;
    private int roomListX;
    private int roomListY;
    private int roomListCount;
    private boolean stadiumLoaded;
    private boolean loadingRoom = false;

    public StadiumScreen() {
        super(480, 320, 20);
        this.font = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);
        this.arrowY = 127;
        this.slotIds = new int[]{113, 110, 112, 111};
        tabNames = new String[]{"Th\u00f4ng tin", "Chat m\u1eadt", "K\u1ebft \u0111\u00f4i", "K\u1ebft b\u1ea1n", "O\u1eb3n t\u00f9 t\u00ec", "N\u00e9m g\u1ea1ch"};
        this.slotLabels = new String[]{"THIDAU", "4K", "MUSIC", "BEATUP"};
        this.roomListX = (Display.width - 210) / 2;
        this.roomListY = 120;
        this.roomListCount = 0;
        this.loadingRoom = false;

        try {
            this.dayStadiumImage = Image.createImage("/cities/stadium_final_day.png");
            this.nightStadiumImage = Image.createImage("/cities/stadium_final_night.png");
            this.brickImage = Image.createImage("/cities/gach2.png");
            this.transitionImage = Image.createImage("/cities/chuyen_vung.png");
            this.arrowImage = Image.createImage("/cities/muiten.png");
            this.doorImage = Image.createImage("/cities/door.png");
            Image chatIcon = Image.createImage("/icon/chatrieng.png");
            Image giftIcon = Image.createImage("/icon/gift.png");
            Image friendIcon = Image.createImage("/icon/ketban.png");
            Image profileIcon = Image.createImage("/icon/profile_icon.png");
            Image rpsIcon = Image.createImage("/icon/oantuti.png");
            Image wheelIcon = Image.createImage("/cities/xoay/icon.png");
            this.tabIcons = new Image[6];
            this.tabIcons[1] = chatIcon;
            this.tabIcons[2] = giftIcon;
            this.tabIcons[3] = friendIcon;
            this.tabIcons[0] = profileIcon;
            this.tabIcons[4] = rpsIcon;
            this.tabIcons[5] = wheelIcon;
            this.exitImage = Image.createImage("/cities/exit.png");
            this.exitTextImage = Image.createImage("/cities/exit_text.png");
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }

        this.backgroundImage = this.dayStadiumImage;
        this.backgroundHeight = this.backgroundImage.getHeight();
        setRoomMode(this.backgroundHeight + 5, Display.height);
        this.slotX = new int[4];
        this.slotTextX = new int[4];

        for (int i = 0; i < 4; i++) {
            this.slotX[i] = i * this.backgroundImage.getWidth() + this.backgroundImage.getWidth() / 2 - this.doorImage.getWidth();
            this.slotTextX[i] = i * this.backgroundImage.getWidth() + (this.backgroundImage.getWidth() - this.font.stringWidth(this.slotLabels[i])) / 2;
        }

        this.isDayTime = true;
        this.groundY = this.backgroundImage.getHeight();
        setRoomMode(this.groundY, 320);
        Widget slot;
        for (int i = 0; i < 4; i++) {
            (slot = new Widget(this.slotX[i], this.backgroundHeight)).mode = -11;
            int[] frameX = new int[2];
            frameX[1] = this.doorImage.getWidth();
            slot.setFrames(2, frameX, new int[2], new Image[]{GameImages.mirrorImage(this.doorImage), this.doorImage}, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
            slot.setText(this.slotLabels[i], this.slotTextX[i], 87, this.font);
            slot.type = this.slotIds[i];
            slot.padLeft = 4;
            slot.padRight = 4;
            this.room.add(slot);
        }

        (this.titleSprite = new Widget(30, 220)).mode = -11;
        this.titleSprite.type = 114;
        this.titleSprite.setFrames(1, new int[1], new int[1], new Image[]{this.transitionImage}, this.transitionImage.getWidth(), this.transitionImage.getHeight());
        this.titleSprite.padTop = 35;
        this.room.add(this.titleSprite);

        for (int i = 0; i < this.arrowSprites.length; i++) {
            int arrowX = i * this.backgroundImage.getWidth() + (this.backgroundImage.getWidth() - this.arrowImage.getWidth()) / 2;
            this.arrowSprites[i] = new Widget(arrowX, 127);
            this.arrowSprites[i].type = -12;
            this.arrowSprites[i].mode = -11;
            this.arrowSprites[i].setFrames(1, new int[1], new int[1], new Image[]{this.arrowImage}, 0, 20);
            this.room.add(this.arrowSprites[i]);
        }

        (slot = new Widget(440, 260)).mode = -11;
        slot.type = 115;
        int[] frameX = new int[3];
        frameX[1] = this.exitImage.getWidth();
        frameX[2] = this.exitImage.getWidth() - this.exitTextImage.getWidth() / 2;
        int[] frameY = new int[3];
        frameY[2] = 2;
        slot.setFrames(3, frameX, frameY, new Image[]{GameImages.mirrorImage(this.exitImage), this.exitImage, this.exitTextImage},
                this.exitImage.getWidth() << 1, this.exitImage.getHeight());
        this.room.add(slot);
        this.mainMenu = new ItemMenu();
        this.mainMenu.addItem(new MenuItem(10, "H\u01b0\u1edbng d\u1eabn"));
        this.mainMenu.addItem(new MenuItem(0, "Nhi\u1ec7m v\u1ee5"));
        this.mainMenu.addItem(new MenuItem(2, "T\u00e1n g\u1eabu"));
        this.mainMenu.addItem(new MenuItem(1, "B\u1ea1n b\u00e8"));
        this.mainMenu.addItem(new MenuItem(6, "Th\u00f4ng tin"));
        this.mainMenu.addItem(new MenuItem(4, "T\u1ee7 \u0111\u1ed3"));
        this.mainMenu.addItem(new MenuItem(3, "Tho\u00e1t"));
        setMenu(this.mainMenu);
        super.setMenuListener((MenuListener) this);
        this.rightLabel = "H\u00e0nh trang";
        this.leftLabel = "Menu";
        if (GameData.nightMode) {
            this.refreshSprites();
        }

        if (GameData.chatScreen != null) {
            GameData.chatScreen.reset();
        }
    }

    // Switches the stadium background between day and night.
    private void refreshSprites() {
        if (this.isDayTime) {
            this.isDayTime = false;
            this.backgroundImage = this.nightStadiumImage;
        } else {
            this.isDayTime = true;
            this.backgroundImage = this.dayStadiumImage;
        }
    }

    public final void startMatch() {
        if (!this.stadiumLoaded) {
            if (GameData.selectedRoom == null) {
                GameActions.enterCity("stadium");
            } else {
                GameActions.enterRoom(GameData.selectedRoom);
            }

            this.stadiumLoaded = true;
        } else {
            this.room.keyHandled = false;
        }
    }

    public final void renderScene(Painter painter, boolean overlay) {
        this.cameraX = this.room.offsetX;
        this.cameraY = this.room.offsetY;
        if (this.backgroundImage != null) {
            for (int i = this.cameraX / this.backgroundImage.getWidth(); i <= (Display.width - this.cameraX) / this.backgroundImage.getWidth(); i++) {
                painter.drawImage(this.backgroundImage, i * this.backgroundImage.getWidth() + this.cameraX, this.cameraY, 0);
            }
        }

        for (int i = -this.cameraX / (this.brickImage.getWidth() - 20); i <= (Display.width - this.cameraX) / (this.brickImage.getWidth() - 20); i++) {
            for (int j = 0; j <= 2; j++) {
                painter.drawImage(this.brickImage, i * (this.brickImage.getWidth() - 20) + this.cameraX,
                        this.backgroundImage.getHeight() + j * (this.brickImage.getHeight() - 20) + this.cameraY, 0);
            }
        }

        this.room.render(painter);
        Display.drawSoftKeys(painter, this.leftLabel, this.rightLabel, this.centerLabel);
        if (!this.curtainClosed) {
            paintCurtain(painter);
        }

        if (this.typingChat) {
            paintProgress(painter);
        }

        if (this.chatOpen) {
            GameData.chatScreen.draw(painter);
        }

        if (this.handFilled) {
            if (this.nearbyMenu.getItems().size() > 3) {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
            }

            this.nearbyMenu.draw(painter);
        }

        if (this.locked) {
            painter.setColor(0);
            painter.fillRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            painter.setColor(16776960);
            painter.drawRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);

            for (int i = 0; i < this.tabIcons.length; i++) {
                painter.drawImage(this.tabIcons[i], Display.width / 2 - 72 + i * 24, Display.height - 50, 0);
            }

            painter.setColor(16777215);
            painter.drawRoundRect(Display.width / 2 - 72 + this.actionIndex * 24, Display.height - 50, 19, 19, 6, 6);
        }

        if (this.roomListOpen) {
            painter.setColor(16514240);
            painter.fillRoundRect(this.roomListX, this.roomListY - 5, 205, 23 * this.roomListCount + 10, 5, 5);
            painter.setColor(16774400);
            painter.drawRoundRect(this.roomListX, this.roomListY - 5, 205, 23 * this.roomListCount + 10, 5, 5);
            if (this.roomList != null) {
                this.roomList.draw(painter);
            }
        }

        if (this.listener != null) {
            this.listener.render(painter);
        }

        if (cardDialog != null) {
            if (cardDialog.host == GameData.ownCredentials) {
                Display.drawSoftKeys(painter, "H\u00f2m th\u01b0", "\u0110\u00f3ng", "C\u1eb7p \u0111\u00f4i");
            } else {
                Display.drawSoftKeys(painter, "K\u1ebft b\u1ea1n", "\u0110\u00f3ng", "");
            }
        }

        if (this.couplePanel != null) {
            this.couplePanel.paint(painter);
        }

        this.paintResult(painter);
        this.paintBetPanel(painter);
        this.paintHandChoice(painter);
        this.paintMarquee(painter);
        if (this.questPanel != null) {
            this.questPanel.paint(painter);
        }

        if (this.storyDialog != null) {
            this.storyDialog.draw(painter);
        }
    }

    public final void updateScene(int keyCode) {
        if (this.nearbyMenu != null) {
            this.nearbyMenu.update();
        }

        if (!this.curtainClosed) {
            this.updateCurtain();
        }

        // The door arrows bob up and down by five pixels above the ground line.
        if (this.arrowMovingDown) {
            if (this.arrowY + 1 >= this.groundY - this.arrowImage.getHeight()) {
                this.arrowY = this.groundY - this.arrowImage.getHeight();
                this.arrowMovingDown = false;
            } else {
                ++this.arrowY;
            }
        } else if (this.arrowY - 1 <= this.groundY - 5 - this.arrowImage.getHeight()) {
            this.arrowY = this.groundY - 5 - this.arrowImage.getHeight();
            this.arrowMovingDown = true;
        } else {
            --this.arrowY;
        }

        for (int i = 0; i < this.arrowSprites.length; i++) {
            this.arrowSprites[i].y = this.arrowY;
        }

        if (this.curtainClosed) {
            this.room.update(keyCode);
        }

        if (this.typingChat) {
            this.chatInput.update();
        }

        if (this.chatOpen) {
            GameData.chatScreen.update();
        }

        if (this.roomListOpen) {
            this.roomList.update();
        }

        if (this.listener != null) {
            this.listener.tick(keyCode);
        }

        this.updateGame();
        this.updateResult();
        this.updateMarquee();
        if (this.storyDialog != null) {
            this.storyDialog.updateTyping(keyCode);
        }
    }

    public final boolean handleKey(int keyCode) {
        if (this.storyDialog != null) {
            this.storyDialog.handleKey(keyCode);
            return true;
        } else if (!loading) {
            if (this.questPanel != null) {
                return this.questPanel.handleKey(keyCode);
            } else if (this.couplePanel != null) {
                if (dialog != null) {
                    dialog.handleKey(keyCode);
                } else if (!this.couplePanel.editing && !this.couplePanel.sending && keyCode == -64) {
                    this.couplePanel = null;
                    GameData.pairingPending = false;
                } else {
                    this.couplePanel.isKeyAccepted(keyCode);
                }

                return true;
            } else if (cardDialog != null) {
                if (keyCode == -32) {
                    if (cardDialog.host.getId() != GameData.ownCredentials.getId()) {
                        GameActions.addFriend(cardDialog.host);
                    } else {
                        GameActions.leaveCity();
                        MessageScreen messageScreen;
                        (messageScreen = new MessageScreen()).locationId = "stadium";
                        GameApp.launcher.getNavigator().push(messageScreen);
                    }
                } else if (keyCode == -64) {
                    cardDialog = null;
                } else if (keyCode == -16) {
                    cardDialog = null;
                    GameData.pairingPending = true;
                    GameActions.requestCouple(GameData.ownCredentials);
                } else {
                    cardDialog.onKeyPressed(keyCode);
                }

                return true;
            } else if (this.dialogOpen && super.handleKey(keyCode)) {
                return true;
            } else if (softMenuOpen && !chatOpen) {
                super.handleKeyPress(keyCode);
                if (keyCode == -64 || keyCode == -16) {
                    softMenuOpen = false;
                }
            } else if (chatOpen && !softMenuOpen) {
                GameData.chatScreen.handleKey(keyCode);
                if (keyCode == -32) {
                    chatOpen = false;
                    if (locked) {
                        locked = false;
                        actionIndex = 0;
                    }

                    if (this.handFilled) {
                        this.handFilled = false;
                    }
                }
            } else if (this.listener != null) {
                if (keyCode == -64) {
                    this.listener = null;
                } else {
                    this.listener.keyDown(keyCode);
                }
            } else if (!softMenuOpen && !chatOpen && !this.dialogOpen && this.listener == null && cardDialog == null) {
                if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32
                        && keyCode != -64 && !typingChat && !this.handFilled && !locked && this.listener == null
                        && !this.roomListOpen) {
                    typingChat = true;
                    leftLabel = "H\u1ee7y";
                    this.centerLabel = "G\u1eedi";
                    this.rightLabel = "X\u00f3a";
                } else if (keyCode == -32) {
                    if (!locked && !this.handFilled && !betPanelOpen && !betDialogOpen && !betPending) {
                        if (typingChat) {
                            typingChat = false;
                            this.chatInput.setText("");
                            leftLabel = "Menu";
                            this.rightLabel = "Ha\u0300nh trang";
                            this.centerLabel = "";
                        } else if (!this.roomListOpen) {
                            softMenuOpen = true;
                            super.handleKeyPress(keyCode);
                        }
                    }
                } else if (keyCode == -64 && !softMenuOpen) {
                    if (this.roomListOpen) {
                        this.roomListOpen = false;
                        this.loadingRoom = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (typingChat) {
                        this.handleKey(-128);
                    } else if (this.listener != null) {
                        this.listener = null;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (this.handFilled) {
                        this.handFilled = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (locked) {
                        actionIndex = 0;
                        locked = false;
                        this.rebuildMenu();
                    } else if (betPanelOpen) {
                        betIndex = 0;
                        betPanelOpen = false;
                        this.rebuildMenu();
                    } else if (betDialogOpen) {
                        betLevel = 0;
                        betDialogOpen = false;
                        this.rebuildMenu();
                    } else if (animating && animFrame == 13) {
                        if (!this.handFilled && !locked) {
                            this.rightLabel = "";
                        } else {
                            this.rightLabel = "B\u1ecf";
                        }

                        animating = false;
                        handOffsetX = 0;
                        handOffsetY = 0;
                        score = 0;
                        animFrame = 0;
                        hold = 0;
                        frameCounter = 0;
                        scoreText = "";
                        swingBack = false;
                        resultShown = false;
                        if (betResult.winnerId >= 0) {
                            if (betResult.winnerId == GameData.ownCredentials.getIndex()) {
                                ((CityView) this.room.player).startLaughing();
                                GameActions.sendChat(GameData.userKey, "\u0007cuoi");
                            } else {
                                ((CityView) this.room.player).startCrying();
                                GameActions.sendChat(GameData.userKey, "\u0007khoc");
                            }
                        }
                    } else {
                        this.listener = new CardPanel();
                        this.listener.slotIndex = CardPanel.slotCount;
                        GameActions.requestItems(2, -1);
                        GameActions.requestUserInfo(GameData.ownCredentials.getIndex());
                    }
                } else if (keyCode == -16) {
                    if (softMenuOpen) {
                        super.handleKeyPress(keyCode);
                        softMenuOpen = false;
                    } else if (this.roomListOpen) {
                        if (this.roomList.getSelected() == null) {
                            return true;
                        }

                        GameActions.leaveCity();
                        GameData.roomName = ((RoomListItem) this.roomList.getSelected()).getName();
                        GameData.roomId = ((RoomListItem) this.roomList.getSelected()).getId();
                        if (GameData.gameType.equals("tour")) {
                            GameActions.joinRoom(((RoomListItem) this.roomList.getSelected()).getId());
                        } else {
                            GameApp.launcher.getNavigator().push(new RoomScreen());
                            GameActions.joinRoom(((RoomListItem) this.roomList.getSelected()).getId());
                        }
                    } else if (typingChat) {
                        if (!this.chatInput.getText().equals("")) {
                            GameActions.sendChat(GameData.userKey, this.chatInput.getText());
                            if (this.room.player != null && this.room.player instanceof CityView) {
                                ((CityView) this.room.player).setSpeech(this.chatInput.getText());
                            }

                            this.chatInput.setText("");
                            typingChat = false;
                            leftLabel = "Menu";
                            this.rightLabel = "Ha\u0300nh trang";
                            this.centerLabel = "";
                        }
                    } else if (!locked && !this.handFilled && !betPanelOpen && !betDialogOpen && !challengePending && !betPending) {
                        this.rebuildMenu();
                    } else if (this.handFilled) {
                        NameLabel nameLabel;
                        if ((nameLabel = (NameLabel) this.nearbyMenu.getSelected()).id >= 13 && nameLabel.id <= 16) {
                            if (nameLabel.id == 13) {
                                TutorialScreen tutorial;
                                (tutorial = new TutorialScreen()).setParent(this);
                                GameApp.launcher.getNavigator().push(tutorial);
                            } else if (nameLabel.id == 14) {
                            } else if (nameLabel.id == 15) {
                            } else if (nameLabel.id == 16) {
                                RankScreen itemView = new RankScreen();
                                GameActions.leaveCity();
                                GameApp.launcher.getNavigator().push(itemView);
                            }

                            this.centerLabel = "";
                            this.handFilled = false;
                        } else {
                            this.targetKey = new Key(nameLabel.id, nameLabel.name, "");
                            locked = true;
                            actionIndex = 0;
                            this.centerLabel = this.tabNames[actionIndex];
                            this.leftLabel = "Menu";
                            this.rightLabel = "B\u1ecf";
                            this.handFilled = false;
                        }
                    } else if (locked) {
                        if (actionIndex == 2) {
                            GameActions.requestCouple(this.targetKey);
                        } else if (actionIndex == 3) {
                            locked = false;
                            this.handFilled = false;
                            GameActions.addFriend(this.targetKey);
                        } else if (actionIndex == 1) {
                            new MenuItem2(this.targetKey);
                            GameData.chatScreen.open(this.targetKey, "", "", true);
                            chatOpen = true;
                            this.rightLabel = "";
                            this.centerLabel = "";
                        } else if (actionIndex == 0) {
                            cardDialog = new CardPickDialog(this.targetKey);
                            SlidePanel.visible = true;
                            GameActions.requestUserInfo(this.targetKey.getId());
                        } else if (actionIndex == 4) {
                            betPanelOpen = true;
                            typingChat = false;
                        } else if (actionIndex == 5) {
                            GameActions.throwBrick(this.targetKey);
                            ((CityView) this.room.player).startLaughing();
                            this.centerLabel = "";
                        }

                        this.centerLabel = "";
                        this.rightLabel = "Ha\u0300nh trang";
                        actionIndex = 0;
                        locked = false;
                        this.handFilled = false;
                    } else if (betPanelOpen) {
                        betAmount = betAmounts[betIndex];
                        betPanelOpen = false;
                        betDialogOpen = true;
                        betIndex = 0;
                    } else if (betDialogOpen) {
                        betChoice = betLevel;
                        GameActions.challengeRps(this.targetKey, betAmount, betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
                    } else if (betPending) {
                        betChoice = betLevel;
                        GameActions.challengeRps(opponent, betAmount, betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        betPending = false;
                        challengePending = false;
                        timer = 0;
                        leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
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

                    this.centerLabel = this.tabNames[actionIndex];
                }

                if (typingChat && this.chatInput.getText().length() < 45) {
                    this.chatInput.handleKey(keyCode);
                }

                if (betPanelOpen) {
                    if (keyCode == -4) {
                        if (betIndex > 0) {
                            --betIndex;
                        } else {
                            betIndex = this.betLabels.length - 1;
                        }
                    }

                    if (keyCode == -8) {
                        if (betIndex < this.betLabels.length - 1) {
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

                if (this.handFilled) {
                    this.nearbyMenu.handleKey(keyCode);
                }

                if (!locked && !typingChat && !this.handFilled && this.listener == null && !betPanelOpen && !betDialogOpen && !betPending && !this.roomListOpen) {
                    this.room.handleKeyPress(keyCode);
                }

                if (this.roomListOpen && this.roomList.itemCount != 0) {
                    this.roomList.handleKey(keyCode);
                }
            }
        }
        return true;
    }

    public final boolean handleKeyRelease(int keyCode) {
        this.room.handleKeyRelease(keyCode);
        return true;
    }

    public final void onPlayerJoined() {
        super.onPlayerJoined();
        this.titleSprite.setText(this.statusText, 32 + (this.transitionImage.getWidth() - Resources.whiteFont.stringWidth(this.statusText)) / 2, 222, Resources.whiteFont);
    }

    public final void onSpritesRefreshed() {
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
        if (this.room.paused) {
            this.room.update(30);
        }

        curtainOffset = 1;
    }

    public final void onEvent(core.InputEvent event) {
        switch (((MenuItem) event.getItem()).getId()) {
            case 0:
                this.questPanel = new QuestPanel();
                loading = true;
                GameActions.requestQuests();
                break;
            case 1:
                GameActions.leaveCity();
                FriendScreen friendScreen = new FriendScreen(1);
                GameApp.launcher.getNavigator().push(friendScreen);
                break;
            case 2:
                chatOpen = true;
                softMenuOpen = false;
                this.openChat();
                break;
            case 3:
                if (!locked && !typingChat && !this.handFilled) {
                    GameActions.leaveCity();
                    GameApp.launcher.getNavigator().push(new CityScreen2(false, 0, 0));
                }
                break;
            case 4:
                GameActions.leaveCity();
                WardrobeScreen wardrobe;
                ((BaseScreen) (wardrobe = new WardrobeScreen(1))).locationId = "stadium";
                GameApp.launcher.getNavigator().push(wardrobe);
                break;
            case 5:
                GameActions.leaveCity();
                ChangePasswordScreen changePassword = new ChangePasswordScreen();
                GameApp.launcher.getNavigator().push(changePassword);
                break;
            case 6:
                cardDialog = new CardPickDialog(GameData.ownCredentials);
                SlidePanel.visible = true;
                GameActions.requestUserInfo(GameData.ownCredentials.getIndex());
                break;
            case 10:
                if (this.storyDialog == null) {
                    this.storyDialog = new StoryDialog(1);
                }
        }

        softMenuOpen = false;
    }

    public final void onDialogResult(String name, Object[] args) {
        super.onDialogResult(name, args);
        if ("okRMWedding".equals(name)) {
            GameActions.confirmWedding(true);
        }

        if ("ntimeott".equals(name)) {
            dialogOpen = false;
            this.dialog = null;
            this.rebuildMenu();
        }

        if ("close".equals(name)) {
            dialogOpen = false;
            this.dialog = null;
        } else if ("vipactivate".equals(name)) {
            if (name.indexOf("ref-") == -1) {
                GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else if (name.indexOf("ref2-") == -1) {
                GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else {
                GameData.sendSmsAsync(GameData.vipSmsSyntax, GameData.vipSmsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            }
        }

        if ("friend_confirm".equals(name)) {
            this.dialog = null;
            dialogOpen = false;
            if (this.pendingFriend != null) {
                GameActions.acceptFriend(this.pendingFriend);
            }
        }

        if ("friend_reject".equals(name)) {
            this.dialog = null;
            dialogOpen = false;
            if (this.pendingFriend != null) {
                GameActions.rejectFriend(this.pendingFriend);
            }
        }

        if ("dchat".equals(name)) {
            GameData.chatScreen.close();
            this.dialog = null;
            dialogOpen = false;
        }

        if ("toForum".equals(name)) {
            try {
                ((MIDlet) GameApp.launcher.getMidlet()).platformRequest("http://forum.example");
                GameApp.launcher.quit();
            } catch (ConnectionNotFoundException connectionException) {
                connectionException.printStackTrace();
            }

            this.dialog = null;
            dialogOpen = false;
        }
    }

    public final void showChat(int keyCode, String text) {
        // A chat message with this exact text toggles day and night.
        if (keyCode == 37 && text.equals("moonlightswitch")) {
            this.refreshSprites();
        }

        if (keyCode == 37) {
            this.startMarquee(text.substring(0, text.length()));
        }

        super.showChat(keyCode, text);
    }

    public final int[] getHitInsets(int keyCode, int state, int height, int width) {
        int offsetY = height > 40 ? (height - 40) / 2 : 0;
        int[] bounds = new int[4];
        if (keyCode == 110 || keyCode == 111 || keyCode == 112 || keyCode == 113 || keyCode == 114 || keyCode == 115) {
            if (state == 2) {
                bounds[0] = offsetY + 5;
                bounds[1] = offsetY + 5;
                bounds[2] = width - 5;
                bounds[3] = 0;
                return bounds;
            }
        }

        return null;
    }

    public final void handleSpecialKey(int keyCode) {
        if (this.room.keyHandled) {
            if (!this.loadingRoom) {
                if (keyCode == 110) {
                    this.room.keyPressed = false;
                    GameData.gameType = "4k";
                    GameActions.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 111) {
                    this.room.keyPressed = false;
                    GameData.gameType = "beatup";
                    GameActions.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 112) {
                    this.room.keyPressed = false;
                    GameData.gameType = "tcan";
                    GameActions.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 113) {
                    this.room.keyPressed = false;
                    GameData.gameType = "tour";
                    GameActions.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 126) {
                    RankScreen itemView = new RankScreen();
                    GameActions.leaveCity();
                    GameApp.launcher.getNavigator().push(itemView);
                }

                if (keyCode == 123) {
                    TutorialScreen tutorial;
                    (tutorial = new TutorialScreen()).setParent(this);
                    GameApp.launcher.getNavigator().push(tutorial);
                }
            }

            if (keyCode == 114) {
                RoomSelectScreen roomSelect = new RoomSelectScreen();
                BaseScreen baseScreen = roomSelect;
                roomSelect.roomType = "stadium";
                baseScreen.setParent(this);
                GameApp.launcher.getNavigator().push(baseScreen);
            }

            if (keyCode == 115) {
                GameActions.leaveCity();
                GameApp.launcher.getNavigator().push(new CityScreen2(false, 0, 0));
            }
        }
    }

    public final void setRoomList(Streamable[] friends) {
        this.roomList = new Menu(this.roomListX, this.roomListY, 1, 205, 23);
        int length = friends.length;
        this.roomListCount = length > 3 ? 4 : length;
        this.roomList.setGrid(1, this.roomListCount, 0, 0);

        for (int i = 0; i < friends.length; i++) {
            Monster monster = (Monster) friends[i];
            RoomListItem item;
            (item = new RoomListItem(monster.getName(), 0, 0, 205, 23, monster.getState())).setCounts(monster.getCount(), monster.getLimit());
            this.roomList.add(item);
        }

        this.roomListOpen = true;
        this.room.keyPressed = true;
        this.centerLabel = "Ch\u1ecdn";
        this.rightLabel = "Quay l\u1ea1i";
    }

    public final void onPlayersLoaded() {
        for (int i = 0; i < this.room.items.length; i++) {
            CityView cityView;
            if ((cityView = (CityView) this.room.items[i]) != null && cityView.pageIndex >= 13 && cityView.pageIndex <= 16) {
                Widget widget;
                (widget = new Widget(cityView.posX, cityView.posY)).mode = -11;
                widget.type = 110 + cityView.pageIndex;
                widget.setFrames(1, new int[1], new int[1], new Image[1], 31, 60);
                widget.padLeft = 12;
                widget.padRight = 12;
                widget.padTop = 35;
                this.room.add(widget);
            }
        }
    }
}
