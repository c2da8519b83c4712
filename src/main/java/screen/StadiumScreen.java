package screen;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.AppProperties;
import core.BaseScreen;
import core.MenuEvent;
import core.MenuListener;
import core.MiniGameScreen;
import core.Painter;
import unnamed.BitmapFont;
import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.GameApp;
import unnamed.GiftService;
import unnamed.Key;
import unnamed.Friend;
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
import unnamed.PairingDialog;
import unnamed.PrivateChat;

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
        this.font = new BitmapFont("/font.png", Config.fontChars, 8, Config.fontWidths);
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
        setSceneSize(this.backgroundHeight + 5, Display.height);
        this.slotX = new int[4];
        this.slotTextX = new int[4];

        for (int i = 0; i < 4; i++) {
            this.slotX[i] = i * this.backgroundImage.getWidth() + this.backgroundImage.getWidth() / 2 - this.doorImage.getWidth();
            this.slotTextX[i] = i * this.backgroundImage.getWidth() + (this.backgroundImage.getWidth() - this.font.stringWidth(this.slotLabels[i])) / 2;
        }

        this.isDayTime = true;
        this.groundY = this.backgroundImage.getHeight();
        setSceneSize(this.groundY, 320);
        Widget slot;
        for (int i = 0; i < 4; i++) {
            (slot = new Widget(this.slotX[i], this.backgroundHeight)).kind = -11;
            int[] frameX = new int[2];
            frameX[1] = this.doorImage.getWidth();
            slot.setFrames(2, frameX, new int[2], new Image[]{ListItem.pressedImage(this.doorImage), this.doorImage}, this.doorImage.getWidth() << 1, this.doorImage.getHeight());
            slot.setLabel(this.slotLabels[i], this.slotTextX[i], 87, this.font);
            slot.id = this.slotIds[i];
            slot.touchPadX = 4;
            slot.touchPadY = 4;
            this.room.add(slot);
        }

        (this.titleSprite = new Widget(30, 220)).kind = -11;
        this.titleSprite.id = 114;
        this.titleSprite.setFrames(1, new int[1], new int[1], new Image[]{this.transitionImage}, this.transitionImage.getWidth(), this.transitionImage.getHeight());
        this.titleSprite.touchOffsetY = 35;
        this.room.add(this.titleSprite);

        for (int i = 0; i < this.arrowSprites.length; i++) {
            int arrowX = i * this.backgroundImage.getWidth() + (this.backgroundImage.getWidth() - this.arrowImage.getWidth()) / 2;
            this.arrowSprites[i] = new Widget(arrowX, 127);
            this.arrowSprites[i].id = -12;
            this.arrowSprites[i].kind = -11;
            this.arrowSprites[i].setFrames(1, new int[1], new int[1], new Image[]{this.arrowImage}, 0, 20);
            this.room.add(this.arrowSprites[i]);
        }

        (slot = new Widget(440, 260)).kind = -11;
        slot.id = 115;
        int[] frameX = new int[3];
        frameX[1] = this.exitImage.getWidth();
        frameX[2] = this.exitImage.getWidth() - this.exitTextImage.getWidth() / 2;
        int[] frameY = new int[3];
        frameY[2] = 2;
        slot.setFrames(3, frameX, frameY, new Image[]{ListItem.pressedImage(this.exitImage), this.exitImage, this.exitTextImage},
                this.exitImage.getWidth() << 1, this.exitImage.getHeight());
        this.room.add(slot);
        this.mainMenu = new ItemMenu();
        this.mainMenu.add(new MenuItem(10, "H\u01b0\u1edbng d\u1eabn"));
        this.mainMenu.add(new MenuItem(0, "Nhi\u1ec7m v\u1ee5"));
        this.mainMenu.add(new MenuItem(2, "T\u00e1n g\u1eabu"));
        this.mainMenu.add(new MenuItem(1, "B\u1ea1n b\u00e8"));
        this.mainMenu.add(new MenuItem(6, "Th\u00f4ng tin"));
        this.mainMenu.add(new MenuItem(4, "T\u1ee7 \u0111\u1ed3"));
        this.mainMenu.add(new MenuItem(3, "Tho\u00e1t"));
        setMenu(this.mainMenu);
        super.setMenuListener((MenuListener) this);
        this.rightLabel = "H\u00e0nh trang";
        this.leftLabel = "Menu";
        if (Config.nightMode) {
            this.refreshSprites();
        }

        if (Config.chat != null) {
            Config.chat.reset();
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
            if (Config.pendingRoom == null) {
                GiftService.enterCity("stadium");
            } else {
                GiftService.enterRoom(Config.pendingRoom);
            }

            this.stadiumLoaded = true;
        } else {
            this.room.active = false;
        }
    }

    public final void renderScene(Painter painter, boolean overlay) {
        this.cameraX = this.room.cameraX;
        this.cameraY = this.room.cameraY;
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

        this.room.draw(painter);
        Display.drawSoftKeys(painter, this.leftLabel, this.rightLabel, this.centerLabel);
        if (!this.curtainClosed) {
            drawCurtain(painter);
        }

        if (this.chatInputOpen) {
            drawChatInput(painter);
        }

        if (this.chatWindowOpen) {
            Config.chat.draw(painter);
        }

        if (this.hasSelection) {
            if (this.popupMenu.getItems().size() > 3) {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                painter.setColor(0);
                painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.popupMenu.getItems().size() * 15, 6, 6);
                painter.setColor(3889560);
                painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.popupMenu.getItems().size() * 15, 6, 6);
            }

            this.popupMenu.draw(painter);
        }

        if (this.actionBarOpen) {
            painter.setColor(0);
            painter.fillRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            painter.setColor(16776960);
            painter.drawRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);

            for (int i = 0; i < this.tabIcons.length; i++) {
                painter.drawImage(this.tabIcons[i], Display.width / 2 - 72 + i * 24, Display.height - 50, 0);
            }

            painter.setColor(16777215);
            painter.drawRoundRect(Display.width / 2 - 72 + this.selectionIndex * 24, Display.height - 50, 19, 19, 6, 6);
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

        if (this.menu != null) {
            this.menu.draw(painter);
        }

        if (opponent != null) {
            if (opponent.user == Config.currentUser) {
                Display.drawSoftKeys(painter, "H\u00f2m th\u01b0", "\u0110\u00f3ng", "C\u1eb7p \u0111\u00f4i");
            } else {
                Display.drawSoftKeys(painter, "K\u1ebft b\u1ea1n", "\u0110\u00f3ng", "");
            }
        }

        if (this.statusText != null) {
            this.statusText.draw(painter);
        }

        this.drawDialog(painter);
        this.drawBetPanel(painter);
        this.drawBetChoice(painter);
        this.drawNotice(painter);
        if (this.questPanel != null) {
            this.questPanel.draw(painter);
        }

        if (this.guideDialog != null) {
            this.guideDialog.draw(painter);
        }
    }

    public final void updateScene(int keyCode) {
        if (this.popupMenu != null) {
            this.popupMenu.update();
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

        if (this.chatInputOpen) {
            this.chatInput.update();
        }

        if (this.chatWindowOpen) {
            Config.chat.update();
        }

        if (this.roomListOpen) {
            this.roomList.update();
        }

        if (this.menu != null) {
            this.menu.update(keyCode);
        }

        this.updateDialog();
        this.updateBetResult();
        this.updateNotice();
        if (this.guideDialog != null) {
            this.guideDialog.update(keyCode);
        }
    }

    public final boolean handleKey(int keyCode) {
        if (this.guideDialog != null) {
            this.guideDialog.handleKey(keyCode);
            return true;
        } else if (!questOpen) {
            if (this.questPanel != null) {
                return this.questPanel.handleKey(keyCode);
            } else if (this.statusText != null) {
                if (messageDialog != null) {
                    messageDialog.handleKey(keyCode);
                } else if (!this.statusText.waiting && !this.statusText.modal && keyCode == -64) {
                    this.statusText = null;
                    PairingDialog.active = false;
                } else {
                    this.statusText.handleKey(keyCode);
                }

                return true;
            } else if (opponent != null) {
                if (keyCode == -32) {
                    if (opponent.user.getId() != Config.currentUser.getId()) {
                        GiftService.addFriend(opponent.user);
                    } else {
                        GiftService.leaveCity();
                        MessageScreen messageScreen;
                        (messageScreen = new MessageScreen()).cityName = "stadium";
                        GameApp.Launcher.getNavigator().push(messageScreen);
                    }
                } else if (keyCode == -64) {
                    opponent = null;
                } else if (keyCode == -16) {
                    opponent = null;
                    PairingDialog.active = true;
                    GiftService.requestCouple(Config.currentUser);
                } else {
                    opponent.handleKey(keyCode);
                }

                return true;
            } else if (this.dialogOpen && super.handleKey(keyCode)) {
                return true;
            } else if (menuOpen && !chatWindowOpen) {
                menuView.handleKey(keyCode);
                if (keyCode == -64 || keyCode == -16) {
                    menuOpen = false;
                }
            } else if (chatWindowOpen && !menuOpen) {
                Config.chat.handleKey(keyCode);
                if (keyCode == -32) {
                    chatWindowOpen = false;
                    if (actionBarOpen) {
                        actionBarOpen = false;
                        selectionIndex = 0;
                    }

                    if (this.hasSelection) {
                        this.hasSelection = false;
                    }
                }
            } else if (this.menu != null) {
                if (keyCode == -64) {
                    this.menu = null;
                } else {
                    this.menu.handleKey(keyCode);
                }
            } else if (!menuOpen && !chatWindowOpen && !this.dialogOpen && this.menu == null && opponent == null) {
                if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32
                        && keyCode != -64 && !chatInputOpen && !this.hasSelection && !actionBarOpen && this.menu == null
                        && !this.roomListOpen) {
                    chatInputOpen = true;
                    leftLabel = "H\u1ee7y";
                    this.centerLabel = "G\u1eedi";
                    this.rightLabel = "X\u00f3a";
                } else if (keyCode == -32) {
                    if (!actionBarOpen && !this.hasSelection && !betPanelOpen && !betDialogOpen && !rpsReplyOpen) {
                        if (chatInputOpen) {
                            chatInputOpen = false;
                            this.chatInput.setText("");
                            leftLabel = "Menu";
                            this.rightLabel = "Ha\u0300nh trang";
                            this.centerLabel = "";
                        } else if (!this.roomListOpen) {
                            menuOpen = true;
                            menuView.handleKey(keyCode);
                        }
                    }
                } else if (keyCode == -64 && !menuOpen) {
                    if (this.roomListOpen) {
                        this.roomListOpen = false;
                        this.loadingRoom = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (chatInputOpen) {
                        this.handleKey(-128);
                    } else if (this.menu != null) {
                        this.menu = null;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (this.hasSelection) {
                        this.hasSelection = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Ha\u0300nh trang";
                        this.centerLabel = "";
                    } else if (actionBarOpen) {
                        selectionIndex = 0;
                        actionBarOpen = false;
                        this.resetCommands();
                    } else if (betPanelOpen) {
                        betIndex = 0;
                        betPanelOpen = false;
                        this.resetCommands();
                    } else if (betDialogOpen) {
                        betLevel = 0;
                        betDialogOpen = false;
                        this.resetCommands();
                    } else if (resultVisible && resultStage == 13) {
                        if (!this.hasSelection && !actionBarOpen) {
                            this.rightLabel = "";
                        } else {
                            this.rightLabel = "B\u1ecf";
                        }

                        resultVisible = false;
                        resultFrame = 0;
                        resultTick = 0;
                        resultX = 0;
                        resultStage = 0;
                        resultY = 0;
                        resultTimer = 0;
                        resultText = "";
                        resultBlink = false;
                        resultFlash = false;
                        if (rpsResult.winnerId >= 0) {
                            if (rpsResult.winnerId == Config.userId) {
                                ((CityView) this.room.player).laugh();
                                GiftService.sendChat(Config.cityChannel, "\u0007cuoi");
                            } else {
                                ((CityView) this.room.player).cry();
                                GiftService.sendChat(Config.cityChannel, "\u0007khoc");
                            }
                        }
                    } else {
                        this.menu = new CardPanel();
                        this.menu.mode = CardPanel.defaultMode;
                        GiftService.requestItems(2, -1);
                        GiftService.requestUserInfo(Config.userId);
                    }
                } else if (keyCode == -16) {
                    if (menuOpen) {
                        menuView.handleKey(keyCode);
                        menuOpen = false;
                    } else if (this.roomListOpen) {
                        GiftService.leaveCity();
                        Config.roomName = ((RoomListItem) this.roomList.getSelected()).getName();
                        Config.roomId = ((RoomListItem) this.roomList.getSelected()).getId();
                        if (Config.gameType.equals("tour")) {
                            GiftService.joinRoom(((RoomListItem) this.roomList.getSelected()).getId());
                        } else {
                            GameApp.Launcher.getNavigator().push(new RoomLoadingScreen());
                            GiftService.joinRoom(((RoomListItem) this.roomList.getSelected()).getId());
                        }
                    } else if (chatInputOpen) {
                        if (!this.chatInput.getText().equals("")) {
                            GiftService.sendChat(Config.cityChannel, this.chatInput.getText());
                            if (this.room.player != null && this.room.player instanceof CityView) {
                                ((CityView) this.room.player).say(this.chatInput.getText());
                            }

                            this.chatInput.setText("");
                            chatInputOpen = false;
                            leftLabel = "Menu";
                            this.rightLabel = "Ha\u0300nh trang";
                            this.centerLabel = "";
                        }
                    } else if (!actionBarOpen && !this.hasSelection && !betPanelOpen && !betDialogOpen && !rpsWaiting && !rpsReplyOpen) {
                        this.resetCommands();
                    } else if (this.hasSelection) {
                        NameLabel nameLabel;
                        if ((nameLabel = (NameLabel) this.popupMenu.getSelected()).id >= 13 && nameLabel.id <= 16) {
                            if (nameLabel.id == 13) {
                                TutorialScreen tutorial;
                                (tutorial = new TutorialScreen()).setParent(this);
                                GameApp.Launcher.getNavigator().push(tutorial);
                            } else if (nameLabel.id == 14) {
                            } else if (nameLabel.id == 15) {
                            } else if (nameLabel.id == 16) {
                                ItemView itemView = new ItemView();
                                GiftService.leaveCity();
                                GameApp.Launcher.getNavigator().push(itemView);
                            }

                            this.centerLabel = "";
                            this.hasSelection = false;
                        } else {
                            this.pendingContact = new Key(nameLabel.id, nameLabel.name, "");
                            actionBarOpen = true;
                            selectionIndex = 0;
                            this.centerLabel = this.tabNames[selectionIndex];
                            this.leftLabel = "Menu";
                            this.rightLabel = "B\u1ecf";
                            this.hasSelection = false;
                        }
                    } else if (actionBarOpen) {
                        if (selectionIndex == 2) {
                            GiftService.requestCouple(this.pendingContact);
                        } else if (selectionIndex == 3) {
                            actionBarOpen = false;
                            this.hasSelection = false;
                            GiftService.addFriend(this.pendingContact);
                        } else if (selectionIndex == 1) {
                            new PrivateChat(this.pendingContact);
                            Config.chat.open(this.pendingContact, "", "", true);
                            chatWindowOpen = true;
                            this.rightLabel = "";
                            this.centerLabel = "";
                        } else if (selectionIndex == 0) {
                            opponent = new CardPickDialog(this.pendingContact);
                            SlidePanel.shown = true;
                            GiftService.requestUserInfo(this.pendingContact.getId());
                        } else if (selectionIndex == 4) {
                            betPanelOpen = true;
                            chatInputOpen = false;
                        } else if (selectionIndex == 5) {
                            GiftService.throwBrick(this.pendingContact);
                            ((CityView) this.room.player).laugh();
                            this.centerLabel = "";
                        }

                        this.centerLabel = "";
                        this.rightLabel = "Ha\u0300nh trang";
                        selectionIndex = 0;
                        actionBarOpen = false;
                        this.hasSelection = false;
                    } else if (betPanelOpen) {
                        betAmount = betAmounts[betIndex];
                        betPanelOpen = false;
                        betDialogOpen = true;
                        betIndex = 0;
                    } else if (betDialogOpen) {
                        betChoice = betLevel;
                        GiftService.challengeRps(this.pendingContact, betAmount, betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
                    } else if (rpsReplyOpen) {
                        betChoice = betLevel;
                        GiftService.challengeRps(challenger, betAmount, betChoice);
                        betLevel = 0;
                        betDialogOpen = false;
                        rpsReplyOpen = false;
                        challengePending = false;
                        challengeTimer = 0;
                        leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
                    }

                    return true;
                }

                if (actionBarOpen) {
                    if (keyCode == -8) {
                        if (selectionIndex < 5) {
                            ++selectionIndex;
                        } else {
                            selectionIndex = 0;
                        }
                    }

                    if (keyCode == -4) {
                        if (selectionIndex > 0) {
                            --selectionIndex;
                        } else {
                            selectionIndex = 5;
                        }
                    }

                    this.centerLabel = this.tabNames[selectionIndex];
                }

                if (chatInputOpen && this.chatInput.getText().length() < 45) {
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

                if (betDialogOpen || rpsReplyOpen) {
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

                if (this.hasSelection) {
                    this.popupMenu.handleKey(keyCode);
                }

                if (!actionBarOpen && !chatInputOpen && !this.hasSelection && this.menu == null && !betPanelOpen && !betDialogOpen && !rpsReplyOpen && !this.roomListOpen) {
                    this.room.keyPressed(keyCode);
                }

                if (this.roomListOpen && this.roomList.itemCount != 0) {
                    this.roomList.handleKey(keyCode);
                }
            }
        }
        return true;
    }

    public final boolean handleKeyRelease(int keyCode) {
        this.room.keyReleased(keyCode);
        return true;
    }

    public final void onPlayerJoined() {
        super.onPlayerJoined();
        this.titleSprite.setLabel(this.regionName, 32 + (this.transitionImage.getWidth() - Fonts.label.stringWidth(this.regionName)) / 2, 222, Fonts.label);
    }

    public final void onSpritesRefreshed() {
        this.room.minScrollX = (Display.width - this.room.player.width) / 2 / this.room.player.tileSize * this.room.player.tileSize;
        this.room.maxScrollX = this.room.width - this.room.minScrollX - this.room.player.width;
        this.room.minScrollY = (Display.height - this.room.player.height) / 2 / this.room.player.tileSize * this.room.player.tileSize;
        this.room.maxScrollY = this.room.height - this.room.minScrollY - this.room.player.height;
        if (this.room.player.x >= this.room.minScrollX && this.room.player.x <= this.room.maxScrollX) {
            this.room.player.screenX = this.room.minScrollX;
            this.room.targetX = -(this.room.player.x - this.room.minScrollX);
        } else if (this.room.player.x <= this.room.minScrollX) {
            this.room.player.screenX = this.room.player.x;
        } else if (this.room.player.x >= this.room.maxScrollX) {
            this.room.player.screenX = this.room.player.x - this.room.maxScrollX + this.room.minScrollX;
            this.room.targetX = -(this.room.maxScrollX - this.room.minScrollX);
        }

        if (this.room.player.y <= this.room.minScrollY) {
            this.room.player.screenY = this.room.player.y;
        } else if (this.room.player.y >= this.room.minScrollY && this.room.player.y <= this.room.maxScrollY) {
            this.room.player.screenY = this.room.minScrollY;
            this.room.targetY = -(this.room.player.y - this.room.minScrollY);
        } else if (this.room.player.y >= this.room.maxScrollY) {
            this.room.player.screenY = this.room.player.y - this.room.maxScrollY + this.room.minScrollY;
            this.room.targetY = -(this.room.maxScrollY - this.room.minScrollY);
        }

        this.room.cameraX = this.room.targetX;
        this.room.cameraY = this.room.targetY;
        if (this.room.animating) {
            this.room.update(30);
        }

        selectedIndex = 1;
    }

    public final void onEvent(MenuEvent event) {
        switch (((MenuItem) event.getItem()).getId()) {
            case 0:
                this.questPanel = new QuestPanel();
                questOpen = true;
                GiftService.requestQuests();
                break;
            case 1:
                GiftService.leaveCity();
                FriendScreen friendScreen = new FriendScreen(1);
                GameApp.Launcher.getNavigator().push(friendScreen);
                break;
            case 2:
                chatWindowOpen = true;
                menuOpen = false;
                this.openChat();
                break;
            case 3:
                if (!actionBarOpen && !chatInputOpen && !this.hasSelection) {
                    GiftService.leaveCity();
                    GameApp.Launcher.getNavigator().push(new GardenScreen(false, 0, 0));
                }
                break;
            case 4:
                GiftService.leaveCity();
                WardrobeScreen wardrobe;
                (wardrobe = new WardrobeScreen(1)).cityName = "stadium";
                GameApp.Launcher.getNavigator().push(wardrobe);
                break;
            case 5:
                GiftService.leaveCity();
                ChangePasswordScreen changePassword = new ChangePasswordScreen();
                GameApp.Launcher.getNavigator().push(changePassword);
                break;
            case 6:
                opponent = new CardPickDialog(Config.currentUser);
                SlidePanel.shown = true;
                GiftService.requestUserInfo(Config.userId);
                break;
            case 10:
                if (this.guideDialog == null) {
                    this.guideDialog = new StoryDialog(1);
                }
        }

        menuOpen = false;
    }

    public final void onDialogResult(String name, Object[] args) {
        super.onDialogResult(name, args);
        if ("okRMWedding".equals(name)) {
            GiftService.confirmWedding(true);
        }

        if ("ntimeott".equals(name)) {
            dialogOpen = false;
            this.messageDialog = null;
            this.resetCommands();
        }

        if ("close".equals(name)) {
            dialogOpen = false;
            this.messageDialog = null;
        } else if ("vipactivate".equals(name)) {
            if (name.indexOf("ref-") == -1) {
                Config.sendSms(Config.smsSyntax + " " + AppProperties.get("refcode"), Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else if (name.indexOf("ref2-") == -1) {
                Config.sendSms(Config.smsSyntax + " " + AppProperties.get("refcode"), Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            } else {
                Config.sendSms(Config.smsSyntax, Config.smsNumber, this, "G\u1eedi tin nh\u1eafn \u0111\u0103ng k\u00fd th\u00e0nh c\u00f4ng");
            }
        }

        if ("friend_confirm".equals(name)) {
            this.messageDialog = null;
            dialogOpen = false;
            if (this.pendingFriend != null) {
                GiftService.acceptFriend(this.pendingFriend);
            }
        }

        if ("friend_reject".equals(name)) {
            this.messageDialog = null;
            dialogOpen = false;
            if (this.pendingFriend != null) {
                GiftService.rejectFriend(this.pendingFriend);
            }
        }

        if ("dchat".equals(name)) {
            Config.chat.close();
            this.messageDialog = null;
            dialogOpen = false;
        }

        if ("toForum".equals(name)) {
            try {
                ((MIDlet) GameApp.Launcher.getMidlet()).platformRequest("http://forum.example");
                GameApp.Launcher.quit();
            } catch (ConnectionNotFoundException connectionException) {
                connectionException.printStackTrace();
            }

            this.messageDialog = null;
            dialogOpen = false;
        }
    }

    public final void onServerMessage(int keyCode, String text) {
        // A chat message with this exact text toggles day and night.
        if (keyCode == 37 && text.equals("moonlightswitch")) {
            this.refreshSprites();
        }

        if (keyCode == 37) {
            this.showChatMessage(text.substring(0, text.length()));
        }

        super.onServerMessage(keyCode, text);
    }

    public final int[] buildSlotBounds(int keyCode, int state, int height, int width) {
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

    public final void onWidgetClicked(int keyCode) {
        if (this.room.active) {
            if (!this.loadingRoom) {
                if (keyCode == 110) {
                    this.room.locked = false;
                    Config.gameType = "4k";
                    GiftService.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 111) {
                    this.room.locked = false;
                    Config.gameType = "beatup";
                    GiftService.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 112) {
                    this.room.locked = false;
                    Config.gameType = "tcan";
                    GiftService.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 113) {
                    this.room.locked = false;
                    Config.gameType = "tour";
                    GiftService.requestRoomList();
                    this.loadingRoom = true;
                    leftLabel = "";
                    this.centerLabel = "Load room... ";
                    this.rightLabel = "";
                }

                if (keyCode == 126) {
                    ItemView itemView = new ItemView();
                    GiftService.leaveCity();
                    GameApp.Launcher.getNavigator().push(itemView);
                }

                if (keyCode == 123) {
                    TutorialScreen tutorial;
                    (tutorial = new TutorialScreen()).setParent(this);
                    GameApp.Launcher.getNavigator().push(tutorial);
                }
            }

            if (keyCode == 114) {
                RoomSelectScreen roomSelect = new RoomSelectScreen();
                BaseScreen baseScreen = roomSelect;
                roomSelect.cityName = "stadium";
                baseScreen.setParent(this);
                GameApp.Launcher.getNavigator().push(baseScreen);
            }

            if (keyCode == 115) {
                GiftService.leaveCity();
                GameApp.Launcher.getNavigator().push(new GardenScreen(false, 0, 0));
            }
        }
    }

    public final void setRoomList(Friend[] friends) {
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
        this.room.locked = true;
        this.centerLabel = "Ch\u1ecdn";
        this.rightLabel = "Quay l\u1ea1i";
    }

    public final void onPlayersLoaded() {
        for (int i = 0; i < this.room.entities.length; i++) {
            CityView cityView;
            if ((cityView = (CityView) this.room.entities[i]) != null && cityView.npcType >= 13 && cityView.npcType <= 16) {
                Widget widget;
                (widget = new Widget(cityView.screenX, cityView.screenY)).kind = -11;
                widget.id = 110 + cityView.npcType;
                widget.setFrames(1, new int[1], new int[1], new Image[1], 31, 60);
                widget.touchPadX = 12;
                widget.touchPadY = 12;
                widget.touchOffsetY = 35;
                this.room.add(widget);
            }
        }
    }
}
