package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;

import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.MenuItem2;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.MenuItem;
import unnamed.NameLabel;
import unnamed.NetworkClient;
import unnamed.ShopSetupPanel;
import unnamed.SlidePanel;
import unnamed.StoryDialog;
import unnamed.CityView;
import unnamed.Widget;

public final class BeachScreen extends core.MiniGameScreen {
    
    private int baseY;
    private int scrollX;
    private Image seaImage;
    private Image seaFlipImage;
    private Image palmImage;
    private Image dunesImage;
    private Image chairImage;
    private Image sandImage;
    private Image shopImage;
    private Image treeImage;
    private Image cityImage;
    private Image starImage;
    private Image starFlipImage;
    private boolean initialized;
    private String[] tabNames = new String[]{
        "Thông tin", "Chat mật", "Cặp đôi", "Kết bạn", "Oẳn tù tì", "Ném gạch"
    };
    private Image[] menuIcons;
    private ItemMenu menuList;
    private int[] dunesX = {40, 60, 200, 250};
    private int[] dunesY = {200, 250, 210, 230};
    
    private boolean waveFlip = false;
    private int frameTimer = 0;
    private Widget cityLayer;
    private unnamed.Menu popupMenu2;
    private boolean popupOpen = false;
    public ShopSetupPanel shopWindow;
    /** The hook mini-game panel over the beach (as GardenScreen.panel); the server reply that opens it sets it. */
    public unnamed.GardenPanel panel;
    private boolean handlePopupKey(int keyCode) {
        if (this.popupOpen) {
            int tabId;
            if (keyCode == -16) {
                tabId = ((NameLabel)this.popupMenu2.getSelected()).id;
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    java.io.DataOutputStream dos = new java.io.DataOutputStream(bos);
                    if(GameData.userKey != null)
							dos.write(core.ObjectSerializer.writeObject(GameData.userKey));
					dos.writeInt(tabId);
					NetworkClient.getInstance(false).send(506,bos.toByteArray(),GameData.ownCredentials,null);
					
					BaseScreen current = GameApp.launcher.getScreenManager().getCurrent();
					current.loading = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                this.popupMenu2 = null;
                return true;
            }
            else if(keyCode == -64)
            {
                this.popupMenu2 = null;
                return true;
            } else {
                this.popupMenu2.handleKey(keyCode);
                return true;
            }
        }
        return false;
    }
    public final void openPopup(Key[] keys) {
        this.popupMenu2 = new unnamed.Menu((Display.width - 70) / 2, (Display.height - 55) / 2 + 5, 1, 70, 15);
        NameLabel[] menuItems = new NameLabel[20];
        int count = 0;
        for (int i = 0; i < keys.length; i++) {
            menuItems[count++] = new NameLabel(0, 0, 70, 15, keys[i].getIndex(), keys[i].getName().toLowerCase());
        }
        if (count > 0) {
            if(count>2)
                popupMenu2.setLayout(1, 3, 0, 0);
            else
                popupMenu2.setLayout(1, menuItems.length, 0, 0);
            for (int i = 0; i < count; i++) {
                popupMenu2.addItem(menuItems[i]);
            }
            this.popupOpen = true;
        } else {
            this.popupOpen = false;
            this.popupMenu2 = null;
        }
    }
    public BeachScreen() {
        super(540, 320, 20);
        try {
            this.seaImage = Image.createImage("/beach/bien.png");
            this.seaFlipImage = GameImages.mirrorImage(this.seaImage);
            this.palmImage = Image.createImage("/beach/cay-dua.png");
            this.dunesImage = Image.createImage("/beach/dun-cat.png");
            this.chairImage = Image.createImage("/beach/ghe.png");
            this.sandImage = Image.createImage("/beach/sand.png");
            this.shopImage = Image.createImage("/beach/shop.png");
            this.treeImage = Image.createImage("/map/cay.png");
            this.cityImage = Image.createImage("/cities/chuyen_vung.png");
            this.starImage = Image.createImage("/newcity/star.png");
            this.starFlipImage = GameImages.mirrorImage(this.starImage);
            Image msgIcon = Image.createImage("/icon/chatrieng.png");
            Image giftIcon = Image.createImage("/icon/gift.png");
            Image friendIcon = Image.createImage("/icon/ketban.png");
            Image detailIcon = Image.createImage("/icon/profile_icon.png");
            Image ouIcon = Image.createImage("/icon/oantuti.png");
            Image homeIcon = Image.createImage("/cities/xoay/icon.png");

            this.menuIcons = new Image[6];
            this.menuIcons[1] = msgIcon;
            this.menuIcons[2] = giftIcon;
            this.menuIcons[3] = friendIcon;
            this.menuIcons[0] = detailIcon;
            this.menuIcons[4] = ouIcon;
            this.menuIcons[5] = homeIcon;
        } catch (IOException e) {
        }
        BeachScreen screen = this;
        Widget w1 = new Widget(0, 320);
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[1], new Image[]{null}, 640, 320);
        screen.room.addObject(w1);
        w1 = new Widget(50, 25);
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[1], new Image[]{screen.palmImage}, screen.palmImage.getWidth(), screen.palmImage.getHeight());
        screen.room.addObject(w1);
        w1 = new Widget(130, 160);
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[1], new Image[]{screen.chairImage}, screen.chairImage.getWidth(), screen.chairImage.getHeight());
        screen.room.addObject(w1);
        w1 = new Widget(240, 160);
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[1], new Image[]{GameImages.mirrorImage(screen.chairImage)}, screen.chairImage.getWidth(), screen.chairImage.getHeight());
        screen.room.addObject(w1);
        w1 = new Widget(400, 140);
        w1.type = 120;
        w1.padTop = 100;
        w1.padLeft = 20;
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[1], new Image[]{screen.shopImage}, screen.shopImage.getWidth(), screen.shopImage.getHeight());
        screen.room.addObject(w1);
        w1 = new Widget(450, 50);
        w1.mode = -11;
        w1.setFrames(1, new int[1], new int[]{0, 10, 30}, new Image[]{GameImages.mirrorImage(screen.palmImage)}, screen.palmImage.getWidth(), screen.palmImage.getHeight());
        screen.room.addObject(w1);
        this.cityLayer = new Widget(30, 220);
        this.cityLayer.mode = -11;
        this.cityLayer.type = 115;
        this.cityLayer.setFrames(1, new int[1], new int[1], new Image[]{screen.cityImage}, screen.cityImage.getWidth(), screen.cityImage.getHeight());
        this.cityLayer.padTop = 35;
        screen.room.addObject(this.cityLayer);

        this.menuList = new ItemMenu();
        
        this.menuList.addItem(new MenuItem(10, "Hướng dẫn"));
        this.menuList.addItem(new MenuItem(11, "DS cửa hàng"));
        this.menuList.addItem(new MenuItem(0, "Tán gẫu"));
        this.menuList.addItem(new MenuItem(3, "Mở cửa hàng"));
        this.menuList.addItem(new MenuItem(7, "Bạn bè"));
        this.menuList.addItem(new MenuItem(2, "Tủ đồ"));
        this.menuList.addItem(new MenuItem(4, "Thông tin"));
        this.menuList.addItem(new MenuItem(1, "Quay về"));
        this.setMenu(this.menuList);
        super.setListener(this);
        this.rightLabel = "Hành trang";
        this.leftLabel = "Menu";
        this.setRoomMode(170, 320);
    }

    public final void showChat(int i, String s) {
        super.showChat(i, s);
    }

    public final int[] getHitInsets(int x, int y, int maxHeight, int d) {
        return new int[]{0, 0, d - 6, 0};
    }



    public final void drawScene(Painter g, boolean forceRedraw) {
        g.setColor(0x252b);
        g.fillRect(0, 0, Display.width, Display.height);
        this.baseY = room.offsetX;
        this.scrollX = room.offsetY;
        if (this.starImage != null) {
            for (int i = -this.baseY / this.starImage.getWidth(); i <= (Display.width - this.baseY) / this.starImage.getWidth(); i++) {
                if (i % 2 == 0) {
                    g.drawImage(this.starFlipImage, this.baseY + i * this.starFlipImage.getWidth(), 30 + this.scrollX, 0);
                } else {
                    g.drawImage(this.starImage, this.baseY + i * this.starImage.getWidth(), 40 + this.scrollX, 0);
                }
            }
        }

        if (this.seaImage != null) {
            if (this.waveFlip) {
                for (int i = -this.baseY / this.seaImage.getWidth(); i <= (Display.width - this.baseY) / this.seaImage.getWidth(); i++) {
                    if (i % 2 == 0) {
                        g.drawImage(this.seaImage, this.baseY + i * this.seaImage.getWidth(), 100 + this.scrollX, 0);
                    } else {
                        g.drawImage(this.seaFlipImage, this.baseY + i * this.seaImage.getWidth(), 100 + this.scrollX, 0);
                    }
                }
            } else {
                for (int i = -this.baseY / this.seaImage.getWidth(); i <= (Display.width - this.baseY) / this.seaImage.getWidth(); i++) {
                    if (i % 2 == 1) {
                        g.drawImage(this.seaImage, this.baseY + i * this.seaImage.getWidth(), 100 + this.scrollX, 0);
                    } else {
                        g.drawImage(this.seaFlipImage, this.baseY + i * this.seaImage.getWidth(), 100 + this.scrollX, 0);
                    }
                }
            }
        }
        if (this.sandImage != null) {
            for (int i = -this.baseY / this.sandImage.getWidth(); i <= (Display.width - this.baseY) / this.sandImage.getWidth(); i++) {
                for (int j = 0; j <= 5; j++) {
                    g.drawImage(this.sandImage, this.baseY + i * this.sandImage.getWidth(), 178 + this.sandImage.getHeight() * j + this.scrollX, 0);
                }
            }
        }

        int i;
        if (this.dunesImage != null) {
            for (i = 0; i < this.dunesX.length; i++) {
                g.drawImage(this.dunesImage, this.dunesX[i] + this.baseY, this.dunesY[i] + this.scrollX, 0);
            }
        }

        this.room.render(g);
        if (!this.curtainClosed) {
            this.paintCurtain(g);
        }

        if (this.cardDialog == null) {
            Display.drawSoftKeys(g, this.leftLabel, this.rightLabel, this.centerLabel);
        }
        
        if (this.cardDialog != null) {
            if (this.cardDialog.host == GameData.ownCredentials) {
                Display.drawSoftKeys(g, "Hành trang", "Đóng", "Cặp đôi");
            } else {
                Display.drawSoftKeys(g, "Kết bạn", "Đóng", "");
            }
        }
        if (this.locked) {
            g.setColor(0);
            g.fillRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            g.setColor(0xffff00);
            g.drawRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
            for (int j = 0; j < this.menuIcons.length; j++) {
                g.drawImage(this.menuIcons[j], Display.width / 2 - 72 + j * 24, Display.height - 50, 0);
            }

            g.setColor(0xffffff);
            g.drawRoundRect(Display.width / 2 - 72 + this.actionIndex * 24, Display.height - 50, 19, 19, 6, 6);
        }
        if (this.handFilled) {
            if (this.nearbyMenu.getItems().size() > 3) {
                g.setColor(0);
                g.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                g.setColor(0x3b5998);
                g.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                g.setColor(0);
                g.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
                g.setColor(0x3b5998);
                g.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
            }
            this.nearbyMenu.paint(g);
        }
        if (this.listener != null) {
            this.listener.render(g);
        }

        if (this.couplePanel != null) {
            this.couplePanel.paint(g);
        }
        if (this.shopWindow != null) {
            this.shopWindow.paint(g);
        }
        if (this.itemBag != null) {
            this.itemBag.paint(g);
        }
        if (this.typingChat) {
            this.paintProgress(g);
        }

        if (this.chatOpen) {
            GameData.chatScreen.paint(g);
        }
        this.paintResult(g);
        this.paintMarquee(g);
        this.paintBetPanel(g);
        this.paintHandChoice(g);
        if(this.loading)
        {
            LoadingAnimation.drawLoading(g, Display.width/2, Display.height - 50, true);
        }
        else if (this.panel != null) {
            this.panel.paint(g);
        }
        if (this.storyDialog != null) {
            this.storyDialog.draw(g);
        }
        if (this.popupMenu2 != null && this.popupOpen) {
            if (this.popupMenu2.getItems().size() > 3) {
                g.setColor(0);
                g.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
                g.setColor(0x3b5998);
                g.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
            } else {
                g.setColor(0);
                g.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.popupMenu2.getItems().size() * 15, 6, 6);
                g.setColor(0x3b5998);
                g.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.popupMenu2.getItems().size() * 15, 6, 6);
            }
            Display.drawSoftKeys(g, "", "Hủy", "Chọn");
            this.popupMenu2.paint(g);
        }
    }
    public final void enterBeach() {
        if (!this.initialized) {
            if (GameData.selectedRoom == null) {
                GameActions.enterScene("beach");
            } else {
                GameActions.openScene(GameData.selectedRoom);
            }
            this.initialized = true;

        } else {
            this.room.keyHandled = false;
        }

        
    }
    public final void updateScene(int delta) {
        if (this.popupMenu2 != null && this.popupMenu2 != null) {
            this.popupMenu2.update();
        }
        if (this.shopWindow != null) {
            this.shopWindow.update(delta);
        }

        if (this.storyDialog != null) {
            this.storyDialog.updateTyping(delta);
        }

        if (this.frameTimer < 1200) {
            this.frameTimer += delta;
        } else {
            this.frameTimer = 0;
            if (!this.waveFlip) {
                this.waveFlip = true;

            } else {
                this.waveFlip = false;
            }
        }

        if (this.couplePanel != null) {
            this.couplePanel.slide();
        }
        if (!this.curtainClosed) {
            this.updateCurtain();
        }

        if (this.curtainClosed) {
            this.room.update(delta);
        }

        if (this.typingChat) {
            this.chatInput.update();
        }
        if (this.chatOpen) {
            GameData.chatScreen.animateScroll();
        }
        if (this.listener != null) {
            this.listener.tick(delta);
        }

        if (this.nearbyMenu != null) {
            this.nearbyMenu.update();
        }

        if (this.panel != null) {
            this.panel.update(delta);
        }

        this.updateGame();
        this.updateResult();
        this.updateMarquee();
    }

    public final boolean dragCamera(int delta) {
        this.room.handleKeyRelease(delta);
        return true;
    }

    public final boolean handleKey(int keyCode) {
        if (this.dialog != null) {
            this.dialog.handleKey(keyCode);
            return true;
        }
        if (!this.loading) {
            if (this.popupMenu2 != null) {
                this.handlePopupKey(keyCode);
                return false;
            } else if (this.shopWindow != null && !this.shopWindow.closed) {
                ShopSetupPanel shop = this.shopWindow;
                if (shop.mode == 0 && shop.handleSetupKey(keyCode) || shop.mode == 1 && shop.handleMenuKey(keyCode)) {
                    // the key counts as handled either way
                }
            } else if (this.storyDialog != null) {
                this.storyDialog.handleKey(keyCode);
            } else if (this.panel != null) {
                this.panel.handleKey(keyCode);
            } else if (this.questPanel != null) {
                return this.questPanel.handleKey(keyCode);
            } else if (this.couplePanel != null) {
                if (this.dialog != null) {
                    this.dialog.handleKey(keyCode);
                } else if (!this.couplePanel.editing && !this.couplePanel.sending && keyCode == -64 && !this.couplePanel.waiting) {
                    this.couplePanel = null;
                    GameData.pairingPending = false;
                } else {
                    this.couplePanel.isKeyAccepted(keyCode);
                }
                return true;
            } else if (this.itemBag != null) {
                if (this.dialog != null) {
                    this.dialog.handleKey(keyCode);
                } else {
                    this.itemBag.onKeyPressed(keyCode);
                }
                return true;
            } else if (this.dialogOpen && super.handleKey(keyCode)) {
                return true;
            } else if (this.cardDialog != null) {
                if (keyCode == -32) {
                    if (this.cardDialog.host.getIndex() != GameData.ownCredentials.getIndex()) {
                        GameActions.unfriend(this.cardDialog.host);
                    } else {
                        this.cardDialog = null;
                        this.refreshSprites();
                    }
                } else if (keyCode == -64) {
                    this.cardDialog = null;
                } else if (keyCode == -16) {
                    this.cardDialog = null;
                    GameData.pairingPending = true;
                    GameActions.challenge(GameData.ownCredentials);
                } else {
                    this.cardDialog.handleKey(keyCode);
                }
                return true;
            } else if (this.listener != null) {
                if (keyCode == -64) {
                    this.listener = null;
                } else {
                    this.listener.keyDown(keyCode);
                }
                return true;
            } else if (this.softMenuOpen && !this.chatOpen) {
                super.handleKeyPress(keyCode);
                if (keyCode == -64 || keyCode == -16) {
                    this.softMenuOpen = false;
                }
            } else if (this.chatOpen && !this.softMenuOpen) {
                GameData.chatScreen.handleKey(keyCode);
                if (keyCode == -32) {
                    this.chatOpen = false;
                    if (this.locked) {
                        this.locked = false;
                        this.actionIndex = 0;
                    }
                    if (this.handFilled) {
                        this.handFilled = false;
                    }
                }
            } else if (!this.softMenuOpen && !this.chatOpen && !this.dialogOpen && this.listener == null && this.cardDialog == null) {
                if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64 && !this.typingChat) {
                    if (!this.handFilled && !this.locked && this.listener == null) {
                        this.typingChat = true;
                        this.leftLabel = "Hủy";
                        this.centerLabel = "Gửi";
                        this.rightLabel = "Xóa";
                    }
                } else if (keyCode == -32) {
                    if (!this.locked && !this.handFilled && !this.betPanelOpen && !this.betDialogOpen && !this.betPending) {
                        if (this.typingChat) {
                            this.typingChat = false;
                            this.chatInput.setText("");
                            this.leftLabel = "Menu";
                            this.rightLabel = "Hành trang";
                            this.centerLabel = "";
                        } else {
                            this.softMenuOpen = true;
                            super.handleKeyPress(keyCode);
                        }
                    }
                } else if (keyCode == -64 && !this.softMenuOpen) {
                    if (this.typingChat) {
                        this.handleKey(-128);
                    } else if (this.listener != null && this.dialog == null) {
                        this.listener = null;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Hành trang";
                        this.centerLabel = "";
                    } else if (this.handFilled) {
                        this.handFilled = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "Hành trang";
                        this.centerLabel = "";
                    } else if (this.locked) {
                        this.actionIndex = 0;
                        this.locked = false;
                        this.rebuildMenu();
                    } else if (this.betPanelOpen) {
                        this.betIndex = 0;
                        this.betPanelOpen = false;
                        this.rebuildMenu();
                    } else if (this.betDialogOpen) {
                        this.betLevel = 0;
                        this.betDialogOpen = false;
                        this.rebuildMenu();
                    } else if (this.animating && this.animFrame == 13) {
                        if (!this.handFilled && !this.locked) {
                            this.rightLabel = "";
                        } else {
                            this.rightLabel = "Bỏ";
                        }
                        this.animating = false;
                        this.handOffsetX = 0;
                        this.handOffsetY = 0;
                        this.score = 0;
                        this.animFrame = 0;
                        this.hold = 0;
                        this.frameCounter = 0;
                        this.scoreText = "";
                        this.swingBack = false;
                        this.resultShown = false;
                        if (this.betResult.ownerId >= 0) {
                            if (this.betResult.ownerId == GameData.ownCredentials.getIndex()) {
                                ((CityView) this.room.player).startLaughing();
                                GameActions.sendChat(GameData.userKey, "\u0007cuoi");
                            } else {
                                ((CityView) this.room.player).startCrying();
                                GameActions.sendChat(GameData.userKey, "\u0007khoc");
                            }
                        }
                    } else {
                        this.refreshSprites();
                    }
                } else if (keyCode == -16) {
                    if (this.softMenuOpen) {
                        super.handleKeyPress(keyCode);
                        this.softMenuOpen = false;
                    } else if (this.typingChat) {
                        if (!this.chatInput.getText().equals("")) {
                            GameActions.sendChat(GameData.userKey, this.chatInput.getText());
                            if (this.room.player != null && this.room.player instanceof CityView) {
                                ((CityView) this.room.player).setSpeech(this.chatInput.getText());
                            }
                            this.chatInput.setText("");
                            this.typingChat = false;
                            this.leftLabel = "Menu";
                            this.rightLabel = "Hành trang";
                            this.centerLabel = "";
                        }
                    } else if (!this.locked && !this.handFilled && !this.betPanelOpen && !this.betDialogOpen && !this.loading && !this.betPending) {
                        this.rebuildMenu();
                    } else if (this.handFilled) {
                        NameLabel item = (NameLabel) this.nearbyMenu.getSelected();
                        if (item.id >= 13 && item.id <= 15) {
                            if (item.id == 13) {
                                TutorialScreen actionScreen = new TutorialScreen();
                                actionScreen.setBackScreen(this);
                                GameApp.launcher.getScreenManager().push(actionScreen);
                            } else if (item.id == 14) {
                                GameActions.prepareTransition();
                                GameApp.launcher.getScreenManager().push(new TopUpScreen3());
                            } else if (item.id == 15) {
                                GameActions.prepareTransition();
                                GameApp.launcher.getScreenManager().push(new RaceBettingScreen());
                            }
                            this.handFilled = false;
                            this.centerLabel = "";
                        } else {
                            this.targetKey = new Key(item.id, item.name, "");
                            this.locked = true;
                            this.actionIndex = 0;
                            this.centerLabel = this.tabNames[this.actionIndex];
                            this.leftLabel = "Menu";
                            this.rightLabel = "Bỏ";
                            this.handFilled = false;
                        }
                    } else if (this.locked) {
                        if (this.actionIndex == 2) {
                            GameActions.challenge(this.targetKey);
                        } else if (this.actionIndex == 3) {
                            this.locked = false;
                            this.handFilled = false;
                            GameActions.unfriend(this.targetKey);
                        } else if (this.actionIndex == 1) {
                            new MenuItem2(this.targetKey);
                            GameData.chatScreen.addMessage(this.targetKey, "", "", true);
                            this.chatOpen = true;
                            this.rightLabel = "";
                            this.centerLabel = "";
                        } else if (this.actionIndex == 0) {
                            this.cardDialog = new CardPickDialog(this.targetKey);
                            SlidePanel.visible = true;
                            GameActions.requestList(this.targetKey.getIndex());
                        } else if (this.actionIndex == 4) {
                            this.betPanelOpen = true;
                            this.typingChat = false;
                        } else if (this.actionIndex == 5) {
                            GameActions.removeItem(this.targetKey);
                            this.centerLabel = "";
                        }
                        this.centerLabel = "";
                        this.rightLabel = "Hành trang";
                        this.actionIndex = 0;
                        this.locked = false;
                        this.handFilled = false;
                    } else if (this.betPanelOpen) {
                        this.betAmount = this.betAmounts[this.betIndex];
                        this.betPanelOpen = false;
                        this.betDialogOpen = true;
                        this.betIndex = 0;
                    } else if (this.betDialogOpen) {
                        this.betChoice = this.betLevel;
                        GameActions.placeBet(this.targetKey, this.betAmount, this.betChoice);
                        this.betLevel = 0;
                        this.betDialogOpen = false;
                        this.leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
                    } else if (this.betPending) {
                        this.betChoice = this.betLevel;
                        GameActions.placeBet(this.opponent, this.betAmount, this.betChoice);
                        this.betLevel = 0;
                        this.betDialogOpen = false;
                        this.betPending = false;
                        this.resultPending = false;
                        this.timer = 0;
                        this.leftLabel = "Menu";
                        this.rightLabel = "";
                        this.centerLabel = "";
                    }
                    return true;
                }
                if (this.locked) {
                    if (keyCode == -8) {
                        if (this.actionIndex < 5) {
                            this.actionIndex++;
                        } else {
                            this.actionIndex = 0;
                        }
                    }
                    if (keyCode == -4) {
                        if (this.actionIndex > 0) {
                            this.actionIndex--;
                        } else {
                            this.actionIndex = 5;
                        }
                    }
                    this.centerLabel = this.tabNames[this.actionIndex];
                }
                if (this.typingChat && this.chatInput.getText().length() < 45) {
                    this.chatInput.handleKey(keyCode);
                }
                if (this.betPanelOpen) {
                    if (keyCode == -4) {
                        if (this.betIndex > 0) {
                            this.betIndex--;
                        } else {
                            this.betIndex = this.betLabels.length - 1;
                        }
                    }
                    if (keyCode == -8) {
                        if (this.betIndex < this.betLabels.length - 1) {
                            this.betIndex++;
                        } else {
                            this.betIndex = 0;
                        }
                    }
                }
                if (this.betDialogOpen || this.betPending) {
                    if (keyCode == -4) {
                        if (this.betLevel > 0) {
                            this.betLevel--;
                        } else {
                            this.betLevel = 2;
                        }
                    }
                    if (keyCode == -8) {
                        if (this.betLevel < 2) {
                            this.betLevel++;
                        } else {
                            this.betLevel = 0;
                        }
                    }
                }
                if (this.handFilled) {
                    this.nearbyMenu.handleKey(keyCode);
                }

                if (this.shopWindow == null && !this.locked && !this.typingChat && !this.handFilled && this.listener == null && !this.betPanelOpen && !this.betDialogOpen && !this.betPending) {
                    this.room.handleKeyPress(keyCode);
                }
            }
        }
        return true;
    }



    private void refreshSprites() {

        this.listener = new CardPanel();
        this.listener.slotIndex = CardPanel.slotCount;
        GameActions.openTab(2, -1);
        GameActions.requestList(GameData.ownCredentials.getIndex());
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
        this.curtainOffset = 1;
        try {
            NetworkClient.getInstance(false).send(513, new byte[2], GameData.ownCredentials, GameData.userKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void showMessage(String message) {
        this.dialog = Display.showDialog(message, this, "", "", "Đóng", "close");
    }

    public final void onEvent(InputEvent e) {
        MenuItem entry = (MenuItem) e.getSource();
        int entryId = entry.getId();
        switch (entryId) {
            case 0:
                this.chatOpen = true;
                this.softMenuOpen = false;
                this.openChat();
                break;
            case 1:
                if (this.shopWindow != null && this.shopWindow.closed) {
                    showMessage("Bạn phải tắt cửa hàng mới sử dụng được chức năng này");
                } else if (!this.locked && !this.typingChat && !this.handFilled) {
                    GameActions.prepareTransition();
                    GameApp.launcher.getScreenManager().push(new CityScreen2(false, 0, 0));
                }
                break;
            case 2:
                if (this.shopWindow != null && this.shopWindow.closed) {
                    showMessage("Bạn phải tắt cửa hàng mới sử dụng được chức năng này");
                    break;
                }
                GameActions.prepareTransition();
                WardrobeScreen wardrobeScreen = new WardrobeScreen(3);
                GameApp.launcher.getScreenManager().push(wardrobeScreen);

                break;
            case 3:
                if (this.shopWindow != null && this.shopWindow.closed) {
                    this.shopWindow.closed = false;
                } else {
                    try {
                        NetworkClient.getInstance(false).send(510, new byte[2], GameData.ownCredentials, null);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                break;
            case 4:
                this.cardDialog = new CardPickDialog(GameData.ownCredentials);
                SlidePanel.visible = true;
                GameActions.requestList(GameData.ownCredentials.getIndex());
                break;
            case 7:
                if (this.shopWindow != null && this.shopWindow.closed) {
                    showMessage("Bạn phải tắt cửa hàng mới sử dụng được chức năng này");
                } else {
                    GameActions.prepareTransition();
                    FriendScreen friendScreen = new FriendScreen(3);
                    GameApp.launcher.getScreenManager().push(friendScreen);
                }

                break;
            case 10:
                if (this.storyDialog == null) {
                    this.storyDialog = new StoryDialog(5);
                }
                break;
            case 11:
                if (this.shopWindow != null && this.shopWindow.closed) {
                    showMessage("Bạn phải tắt cửa hàng mới sử dụng được chức năng này");
                } else {
                    try {
                        BaseScreen current = GameApp.launcher.getScreenManager().getCurrent();
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);
                        if (GameData.userKey != null) {
                            dos.write(core.ObjectSerializer.writeObject(GameData.userKey));
                        }
                        NetworkClient.getInstance(false).send(507, bos.toByteArray(), GameData.ownCredentials, null);
                        if (current instanceof BeachScreen) {
                            ((BeachScreen) current).shopWindow = null;
                        }
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                break;
        }
        this.softMenuOpen = false;
    }

    public final void onDialogResult(String tag, Object[] params) {
        super.onDialogResult(tag, params);
        if ("okRMWedding".equals(tag)) {
            GameActions.confirmWedding(true);
        }
        if ("ntimeott".equals(tag)) {
            this.dialogOpen = false;
            this.dialog = null;
            this.rebuildMenu();
        }

        if ("close".equals(tag)) {
            this.dialogOpen = false;
            this.dialog = null;
        } else if ("vipactivate".equals(tag)) {
            if (tag.indexOf("ref-") == -1) {
                GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + core.ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
            } else if (tag.indexOf("ref2-") == -1) {
                GameData.sendSmsAsync(GameData.vipSmsSyntax + " " + core.ConfigStore.get("refcode"), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
            } else {
                GameData.sendSmsAsync(GameData.vipSmsSyntax, GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
            }
        }
        if ("friend_confirm".equals(tag)) {
            this.dialog = null;
            this.dialogOpen = false;
            if (this.pendingFriend != null) {
                GameActions.confirmFriend(this.pendingFriend);
            }
        }
        if ("friend_reject".equals(tag)) {
            this.dialog = null;
            this.dialogOpen = false;
            if (this.pendingFriend != null) {
                GameActions.rejectFriend(this.pendingFriend);
            }
        }
        if ("dchat".equals(tag)) {
            GameData.chatScreen.removeSelected();
            this.dialog = null;
            this.dialogOpen = false;
        }
        if ("okw".equals(tag)) {
            this.dialogOpen = false;
            GameActions.answerInvite(true);
            this.dialog = null;
        }
        if ("clow".equals(tag)) {
            this.dialogOpen = false;
            GameActions.answerInvite(false);
            this.dialog = null;
        }
        if ("OkiM".equals(tag)) {
            this.dialogOpen = false;
            this.dialog = null;
            GameActions.acceptOffer();
        }
        if ("toForum".equals(tag)) {
            try {
                ((MIDlet) GameApp.launcher.getMidlet()).platformRequest("http://forum.example");
                GameApp.launcher.quit();
            } catch (ConnectionNotFoundException ex) {
                ex.printStackTrace();
            }
            this.dialog = null;
            this.dialogOpen = false;
        }


    }

    public final void onPlayersLoaded() {
        for (int i = 0; i < room.items.length; i++) {
            CityView player = (CityView) room.items[i];
            if (player != null && player.npcMode) {
                Widget marker = new Widget(player.posX, player.posY);
                marker.mode = -11;
                marker.type = 110 + player.pageIndex;
                marker.setFrames(1, new int[1], new int[1], new Image[]{null}, this.treeImage.getWidth(), this.treeImage.getHeight());
                marker.padLeft = 12;
                marker.padRight = 12;
                marker.padTop = 35;
                this.room.addObject(marker);
            }
        }
    }
    
    public final void onPlayerJoined() {
        super.onPlayerJoined();
        int posX = 32 + (this.cityImage.getWidth() - Resources.whiteFont.stringWidth(statusText)) / 2;
        this.cityLayer.setText(statusText, posX, 222, Resources.whiteFont);
    }

    public final void handleSpecialKey(int keyCode) {
        if (room.keyHandled) {
            if(keyCode==115)
            {
                RoomSelectScreen regionScreen = new RoomSelectScreen();
                regionScreen.roomType = "beach";
                regionScreen.setBackScreen(this);
                GameApp.launcher.getScreenManager().push(regionScreen);
            }
            if (keyCode == 120) {
                CityScreen shopScreen = new CityScreen(4);
                GameActions.prepareTransition();
                GameApp.launcher.getScreenManager().push(shopScreen);
            }
            if (keyCode == 131 && !this.loading && this.panel == null) {
                GameActions.openMenu();
            }
        }
    }
}
