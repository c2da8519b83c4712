package screen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.Building;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.GardenPanel;
import unnamed.Display;
import unnamed.Key;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.NameLabel;
import unnamed.NetworkClient;
import unnamed.MenuItem2;
import unnamed.SlidePanel;
import unnamed.StoryDialog;
import unnamed.Widget;

public final class GardenScreen extends core.MiniGameScreen {
	private int scrollX;
	private int scrollY;
	private Image pumpTreeImage;
	private Image pumpTreeFlippedImage;
	private Image stairImage;
	private Image pillarImage;
	private Image pathImage;
	private Image benchImage;
	private Image grassImage;
	private Image corridorImage;
	private Image skyImage;
	private Image houseImage;
	private Image waterImage;
	private Image corridorFlippedImage;
	private Image waterFlippedImage;
	private Image treeImage;
	private Image cityImage;
	private Image starImage;
	private Image starFlippedImage;
	private Image ghostImage;
	private boolean dataLoaded;
	private String[] menuLabels2;
	private Image[] iconImages;
	private unnamed.ItemMenu actionMenu;
	private int animTimer;
	private boolean wavePhase;
	private Widget cityLayer;
	/** "Gắp quả" was asked of the server; GardenPanel clears it when its game ends. */
	public boolean requestSent;
	/** The running "Gắp quả" claw game, drawn over the park and given the keys first. */
	public GardenPanel panel;
	public Key targetPlayer;
	public boolean weddingPending=false;
	public Key weddingTarget;
	
	public GardenScreen() {
		super(640, 320, 20);
		this.menuLabels2 = new String[] {"Thông tin", "Chat mật", "Cặp đôi","Kết bạn", "Oẳn tù tì", "Ném gạch"};

		try {
			this.pumpTreeImage = Image.createImage("/vuondao/pump-tree.png");
			this.pumpTreeFlippedImage = GameImages.mirrorImage(this.pumpTreeImage);
			this.skyImage = Image.createImage("/vuondao/sky.png");
			GameImages.mirrorImage(this.skyImage);
			this.grassImage = Image.createImage("/vuondao/grass.png");
			this.houseImage = Image.createImage("/newcity/den.png");
			this.benchImage = Image.createImage("/vuondao/ghe-da.png");
			this.pathImage = Image.createImage("/vuondao/duong-di.png");
			this.waterImage = Image.createImage("/vuondao/water-night.png");
			this.corridorImage = Image.createImage("/vuondao/hanh-lang.png");
			this.corridorFlippedImage = GameImages.mirrorImage(this.corridorImage);
			this.pillarImage = Image.createImage("/vuondao/cot-ben-phai.png");
			this.stairImage = Image.createImage("/vuondao/cau-thang.png");
			this.waterFlippedImage = GameImages.mirrorImage(this.waterImage);
			this.treeImage = Image.createImage("/map/cay.png");
			cityImage = Image.createImage("/cities/chuyen_vung.png");
			starImage=Image.createImage("/newcity/star.png");
			ghostImage=Image.createImage("/newcity/ghost.png");
			this.starFlippedImage = GameImages.mirrorImage(this.starImage);
			Image chatIcon = Image.createImage("/icon/chatrieng.png");
		
			Image giftIcon = Image.createImage("/icon/gift.png");
			Image friendIcon = Image.createImage("/icon/ketban.png");
			Image profileIcon = Image.createImage("/icon/profile_icon.png");
			Image rpsIcon = Image.createImage("/icon/oantuti.png");
			Image cityRotateIcon = Image.createImage("/cities/xoay/icon.png");
			this.iconImages = new Image[6];
			this.iconImages[1] = chatIcon;
		
			this.iconImages[2] = giftIcon;
			this.iconImages[3] = friendIcon;
			this.iconImages[0] = profileIcon;
			this.iconImages[4] = rpsIcon;
			this.iconImages[5] = cityRotateIcon;
		} catch (IOException ex) {
		}
		GardenScreen self = this;
		final Widget floor;
		(floor = new Widget(0, 280)).mode = -11;
		floor.setFrames(1, new int[1], new int[1], new Image[1], 640, 320);
		self.room.addWidget(floor);

		this.cityLayer = new Widget(30, 220);
		this.cityLayer.mode = -11;
		this.cityLayer.type = 115;
		this.cityLayer.setFrames(1, new int[1], new int[1], new Image[]{self.cityImage}, self.cityImage.getWidth(), self.cityImage.getHeight());
		self.cityLayer.padTop = 35;
		self.room.addWidget(self.cityLayer);
		actionMenu = new unnamed.ItemMenu();
		this.actionMenu.addItem(new MenuItem(10,"Hướng dẫn"));
		this.actionMenu.addItem(new MenuItem(8,"Gắp quả"));
		this.actionMenu.addItem(new MenuItem(0, "Tán gẫu"));
		this.actionMenu.addItem(new MenuItem(7, "Bạn bè"));
		actionMenu.addItem(new MenuItem(2, "Tủ đồ"));
		this.actionMenu.addItem(new MenuItem(4, "Thông tin"));
		this.actionMenu.addItem(new MenuItem(1, "Quay về"));
		this.setMenu(this.actionMenu);
		super.setListener((core.Listener)this);
		this.rightLabel = "Hành trang";
		this.leftLabel = "Menu";
		setRoomMode(190, 320);
	}

	public final void drawScene(core.Painter painter, boolean redraw) {
		this.scrollX = this.room.offsetX;
		this.scrollY = this.room.offsetY;
		int ox = this.scrollX;
		int oy = this.scrollY;
		int bx = (int)ox;
		core.Painter g = painter;
		GardenScreen self = this;
		g.setColor(0x142F55);
		g.fillRect(0, 0, Display.width, Display.height);
		int i;
		if (self.starImage != null) {
			i = -bx / self.starImage.getWidth();
			for (; i <= (Display.width - bx) /  self.starImage.getWidth(); i++) {
				if (i % 2 == 0) {
					g.drawImage(self.starFlippedImage, i *  self.starFlippedImage.getWidth() + bx, oy + 30, 0);
					
				} else {
					g.drawImage(self.starImage, i *  self.starImage.getWidth() + bx, oy + 40, 0);
					
				}
			}
		}
		g.drawImage(self.ghostImage, bx + 50, oy + 30, 0);
		g.drawImage(self.ghostImage, bx + 270, oy + 80, 0);
		g.drawImage(self.ghostImage, bx + 430, oy + 30, 0);
		int k;
		if (self.grassImage != null) {
			k = -bx / self.grassImage.getWidth();
			for (; k <= (Display.width - bx) / self.grassImage.getWidth(); ++k) {
				g.drawImage(self.grassImage, k * self.grassImage.getWidth() + bx, oy + 174, 0);
			}
		}
		if (self.pumpTreeImage != null) {
			k = -bx / (self.pumpTreeImage.getWidth() + 30);
			for (; k <= (Display.width - bx) / (self.pumpTreeImage.getWidth() + 30); ++k) {
				if (k % 2 == 0) {
					g.drawImage(self.pumpTreeImage, 30 + k * (self.pumpTreeImage.getWidth() + 30) + bx, oy + 110, 0);
				} else {
					g.drawImage(self.pumpTreeFlippedImage, 30 + k * (self.pumpTreeImage.getWidth() + 30) + bx, oy + 110, 0);
				}
				if (self.benchImage != null) {
					g.drawImage(self.benchImage, 20 + k * (self.pumpTreeImage.getWidth() + 30) + bx, oy + 175, 0);
					
				}
				if (self.houseImage != null) {
					g.drawImage(self.houseImage, 125 + k * (self.pumpTreeImage.getWidth() + 30) + bx, oy + 151, 0);
				}
			}
		}
		if (self.pathImage != null) {
			k = -bx / self.pathImage.getWidth();
			for (; k <= (Display.width - bx) / self.pathImage.getWidth(); ++k) {
				g.drawImage(self.pathImage, k * self.pathImage.getWidth() + bx, oy + 194, 0);
			}
		}
		int m;
		if (self.waterImage != null) {
				// the two phases swap the plain and mirrored water tiles
				if(wavePhase) {
					m = -bx / self.waterImage.getWidth();
					for (; m <= (Display.width - bx) / self.waterImage.getWidth(); ++m) {
						int row = 0;
						for (; row < 3; ++row) {
							if (m % 2 == 0) {
								g.drawImage(self.waterImage, m * self.waterImage.getWidth() + bx, oy + 288 + row * self.waterImage.getHeight(), 0);
								
							} else {
								g.drawImage(self.waterFlippedImage, m * self.waterImage.getWidth() + bx, oy + 288 + row * self.waterImage.getHeight(), 0);
								
							}
						}
					}
				}else {
					m = -bx / self.waterImage.getWidth();
					for (; m <= (Display.width - bx) / self.waterImage.getWidth(); ++m) {
						int row = 0;
						for (; row < 3; ++row) {
							if (m % 2 == 1) {
								g.drawImage(self.waterImage, m * self.waterImage.getWidth() + bx, oy + 288 + row * self.waterImage.getHeight(), 0);
								
							} else {
								g.drawImage(self.waterFlippedImage, m * self.waterImage.getWidth() + bx, oy + 288 + row * self.waterImage.getHeight(), 0);
								
							}
						}
					}
				}
				
		}
		room.render(painter);
		if (this.corridorImage != null) {
			int n = 0;
			while (n < 5) {
				painter.drawImage(this.corridorImage, this.corridorImage.getWidth() * n + this.scrollX, 249 + this.scrollY, 0);
				++n;
			}
		}
		int n2 = 0;
		while (n2 <= 391 / this.corridorImage.getWidth()) {
			painter.drawImage(this.corridorFlippedImage, 263 + this.corridorImage.getWidth() * n2 + this.scrollX, 249 + this.scrollY, 0);
			++n2;
		}
		if (this.pillarImage != null) {
			painter.drawImage(this.pillarImage, 139 + this.scrollX, 238 + this.scrollY, 0);
			painter.drawImage(this.pillarImage, 260 + this.scrollX, 238 + this.scrollY, 0);
		}
		if (this.stairImage != null) {
			painter.drawImage(this.stairImage, 138 + this.scrollX, 278 + this.scrollY, 0);
		}
		if (!this.curtainClosed) {
			this.paintCurtain(painter);
			
			
		}
		if (this.cardDialog == null && this.panel == null) {
			Display.drawSoftKeys(painter, this.leftLabel, this.rightLabel, this.centerLabel);
		}
		if (this.cardDialog != null) {
			if (this.cardDialog.host == GameData.ownCredentials) {
				Display.drawSoftKeys(painter, "Hành trang", "Đóng", "Cặp đôi");
			} else {
				Display.drawSoftKeys(painter, "Kết bạn", "Đóng", "");
			}
		}
		if (this.locked) {
			painter.setColor(0);
			painter.fillRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
			painter.setColor(0xFFFF00);
			painter.drawRoundRect(Display.width / 2 - 80, Display.height - 60, 154, 40, 5, 5);
			int n3 = 0;
			while (n3 < this.iconImages.length) {
				painter.drawImage(this.iconImages[n3], Display.width / 2 - 72 + n3 * 24, Display.height - 50, 0);
				++n3;
			}
			painter.setColor(0xFFFFFF);
			painter.drawRoundRect(Display.width / 2 - 72 + this.actionIndex * 24, Display.height - 50, 19, 19, 6, 6);
		}
		if (this.handFilled) {
			if (this.nearbyMenu.getItems().size() > 3) {
				painter.setColor(0);
				painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
				painter.setColor(0x3B5998);
				painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 55, 6, 6);
			} else {
				painter.setColor(0);
				painter.fillRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
				painter.setColor(0x3B5998);
				painter.drawRoundRect((Display.width - 70) / 2, (Display.height - 55) / 2, 70, 10 + this.nearbyMenu.getItems().size() * 15, 6, 6);
			}
			this.nearbyMenu.paint(painter);
		}
			
		
		
		if (this.listener != null) {
			this.listener.paint(painter);
		}
		if (this.couplePanel != null) {
			this.couplePanel.paint(painter);
		}
		if (this.typingChat) {
			this.paintProgress(painter);
		}
		if (this.chatOpen) {
			GameData.chatScreen.draw(painter);
		}
		this.paintResult(painter);
		this.paintMarquee(painter);
		this.paintBetPanel(painter);
		this.paintHandChoice(painter);
		if (this.loading) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height - 50, true);
		}
		if (this.panel != null) {
			this.panel.paint(painter);
		}
		if (this.storyDialog != null) {
			this.storyDialog.draw(painter);
		}
	}

	public final void onEnter() {
		if (!this.dataLoaded) {
			if (GameData.selectedRoom == null) {
				GameActions.enterScene("park");
			} else {
				GameActions.visitGarden(GameData.selectedRoom);
			}
			this.dataLoaded = true;
		} else {
			this.room.keyHandled = false;
		}
	}

	public final void loadPlayers(Building[] players, boolean refresh) {
		super.loadPlayers(players, refresh);
	}

	public final void update(int delta) {
		if (this.storyDialog != null) {
			this.storyDialog.updateTyping(delta);
		}
		if (this.panel != null) {
			this.panel.update(delta);
		}
		// toggle the water animation phase once the timer runs out
		if (this.animTimer < 1200) {
			this.animTimer += delta;
		} else {
			this.animTimer = 0;
			if (!this.wavePhase) {
				this.wavePhase = true;
				
			} else {
				this.wavePhase = false;
				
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
		this.updateGame();
		this.updateResult();
		this.updateMarquee();
	}

	public final boolean handleScroll(int v) {
		room.handleKeyRelease(v);
		return true;
	}
	public final boolean handleKeyPress(int keyCode) {
		if (this.storyDialog != null) {
			this.storyDialog.handleKey(keyCode);
			return true;
		}
		if (this.panel != null) {
			this.panel.handleKey(keyCode);
			return true;
		}
		if (!this.loading) {
			if (this.questPanel != null) {
				return this.questPanel.handleKey(keyCode);
			}
			if (this.couplePanel != null) {
				if (this.dialog != null) {
					this.dialog.handleKey(keyCode);
				} else if (this.couplePanel.editing || this.couplePanel.sending || keyCode != -64 || this.couplePanel.waiting) {
					this.couplePanel.isKeyAccepted(keyCode);
				} else {
					this.couplePanel = null;
					GameData.pairingPending = false;
				}
				return true;
			}
			if (this.itemBag != null) {
				if (this.dialog != null) {
					this.dialog.handleKey(keyCode);
				} else {
					this.itemBag.onKeyPressed(keyCode);
				}
				return true;
			}
			if (this.dialogOpen && super.handleKeyPress(keyCode)) {
				return true;
			}
			if (this.cardDialog != null) {
				if (keyCode == -32) {
					if (this.cardDialog.host.getIndex() != GameData.ownCredentials.getIndex()) {
						GameActions.removeFriend(this.cardDialog.host); 
					} else {
						this.cardDialog = null;
						this.refreshSprites();
					}
				} else if (keyCode == -64) {
					this.cardDialog = null;
				} else if (keyCode == -16) {
					this.cardDialog = null;
					GameData.pairingPending = true;
					GameActions.invitePair(GameData.ownCredentials);
				} else {
					this.cardDialog.handleKey(keyCode);
				}
				return true;
			}
			if (this.listener != null) {
				if (keyCode == -64) {
					this.listener = null;
				} else {
					this.listener.onKeyPressed(keyCode);
				}
				return true;
			}
			if (this.softMenuOpen && !this.chatOpen) {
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
				if (keyCode != -16 && keyCode != -4 && keyCode != -8 && keyCode != -1 && keyCode != -2 && keyCode != -32 && keyCode != -64 && !this.typingChat && !this.handFilled && !this.locked && this.listener == null) {
					this.typingChat = true;
					this.leftLabel = "Hủy";
					this.centerLabel = "Gửi";
					this.rightLabel = "Xóa";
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
						this.handleKeyPress(-128);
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
						if (this.betResult.winnerId >= 0) {
							if (this.betResult.winnerId == GameData.ownCredentials.getIndex()) {
								((CityView)this.room.player).startLaughing();
								GameActions.sendChat(GameData.userKey, "\u0007cuoi");
							} else {
								((CityView)this.room.player).startCrying();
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
								((CityView)this.room.player).setSpeech(this.chatInput.getText());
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
						NameLabel label = (NameLabel)this.nearbyMenu.getSelected();
						if (label.id >= 13 && label.id <= 15) {
							if (label.id == 13) {
								TutorialScreen tutorial = new TutorialScreen();
								tutorial.setParent(this);
								GameApp.launcher.getDisplay().show(tutorial);
							} else if (label.id == 14) {
								GameActions.leaveScene();
								GameApp.launcher.getDisplay().show(new TopUpScreen3());
							} else if (label.id == 15) {
								GameActions.leaveScene();
								GameApp.launcher.getDisplay().show(new RaceBettingScreen());
							}
							this.handFilled = false;
							this.centerLabel = "";
						} else {
							this.targetKey = new Key(label.id, label.name, "");
							this.locked = true;
							this.actionIndex = 0;
							this.centerLabel = this.menuLabels2[this.actionIndex];
							this.leftLabel = "Menu";
							this.rightLabel = "Bỏ";
							this.handFilled = false;
						}
					} else if (this.locked) {
						if (this.actionIndex == 2) {
							 GameActions.invitePair(this.targetKey);
						} else if (this.actionIndex == 3) {
							this.locked = false;
							this.handFilled = false;
							GameActions.removeFriend(this.targetKey);
						} else if (this.actionIndex == 1) {
							new MenuItem2(this.targetKey);
							GameData.chatScreen.addMessage(this.targetKey, "", "", true);
							this.chatOpen = true;
							this.rightLabel = "";
							this.centerLabel = "";
						} else if (this.actionIndex == 0) {
							this.cardDialog = new CardPickDialog(this.targetKey);
							SlidePanel.visible = true;
							GameActions.openPanel(this.targetKey.getIndex());
						} else if (this.actionIndex == 4) {
							this.betPanelOpen = true;
							this.typingChat = false;
						} else if (this.actionIndex == 5) {
							 GameActions.kickPlayer(this.targetKey);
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
						GameActions.sendBet(this.targetKey, this.betAmount, this.betChoice);
						this.betLevel = 0;
						this.betDialogOpen = false;
						this.leftLabel = "Menu";
						this.rightLabel = "";
						this.centerLabel = "";
					} else if (this.betPending) {
						this.betChoice = this.betLevel;
						GameActions.sendBet(this.opponent, this.betAmount, this.betChoice);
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
					this.centerLabel = this.menuLabels2[this.actionIndex];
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
				if (!this.locked && !this.typingChat && !this.handFilled && this.listener == null && !this.betPanelOpen && !this.betDialogOpen && !this.betPending) {
					this.room.handleKeyPress(keyCode);
				}
			}
		}
		return true;
	}

	private void refreshSprites() {
		this.listener = new CardPanel();
		this.listener.slotIndex = CardPanel.slotCount;
		GameActions.requestList(2, -1);
		GameActions.openPanel(GameData.ownCredentials.getIndex());
	}

	public final void onSpritesRefreshed() {
		this.room.minX = (Display.width - (this.room.player).width) / 2 / (this.room.player).speed * (this.room.player).speed;
		this.room.maxX = this.room.screenWidth - this.room.minX - (this.room.player).width;
		this.room.minY = (Display.height - (this.room.player).height) / 2 / (this.room.player).speed * (this.room.player).speed;
		this.room.maxY = this.room.screenHeight - this.room.minY - (this.room.player).height;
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
	}

	

	public final void onEvent(core.InputEvent event) {
		switch (((MenuItem)event.getSource()).getId()) {
			case 4:
				this.cardDialog = new CardPickDialog(GameData.ownCredentials);
				SlidePanel.visible = true;
				GameActions.openPanel(GameData.ownCredentials.getIndex());
				
				break;
			case 0:
				this.chatOpen = true;
				this.softMenuOpen = false;
				this.openChat();
				break;
			case 7:
				GameActions.leaveScene();
				FriendScreen friend = new FriendScreen(4);
				GameApp.launcher.getDisplay().show(friend);
				break;
			case 1:
				if (!this.locked && !this.typingChat && !this.handFilled) {
					GameActions.leaveScene();
					GameApp.launcher.getDisplay().show(new CityScreen2(false,0,0));
				}
				break;
				case 10:
				if (this.storyDialog == null) {
					this.storyDialog = new StoryDialog(4);
				}
				break;
			case 2:
				GameActions.leaveScene();
				WardrobeScreen wardrobe = new WardrobeScreen(4);
				GameApp.launcher.getDisplay().show(wardrobe);
				break;
			case 3:
				GameActions.leaveScene();
				ChangePasswordScreen passwordScreen = new ChangePasswordScreen();
				this.requestSent = false;
				GameApp.launcher.getDisplay().show(passwordScreen);
				break;
				case 8:
					GardenScreen self=this;
					if(GameData.userKey!=null && !self.requestSent) {
					self.requestSent = true;
					self.panel = new GardenPanel();
					self.targetPlayer = GameData.userKey;
					try {
						ByteArrayOutputStream stream;
						(stream = new ByteArrayOutputStream()).write(core.ObjectSerializer.writeObject(GameData.userKey));
						NetworkClient.get(false).send(500, stream.toByteArray(), GameData.ownCredentials, null);
						
					} catch (Exception error) {
						
					}
					GameActions.leaveScene();
					}
		}
		this.softMenuOpen = false;
	}

	public final void showChat(int id, String icon) {
		super.showChat(id, icon);
	}

	public final int[] getHitInsets(int x, int y, int width, int height) {
		int[] array;
		(array = new int[4])[0] = 0;
		array[1] = 0;
		array[2] = height - 6;
		array[3] = 0;
		return array;
	}

	public final void onPlayersLoaded() {
		for (int i = 0; i < this.room.items.length; ++i) {
			final CityView view;
			if ((view = (CityView)this.room.items[i]) != null && view.npcMode) {
				final Widget marker;
				(marker = new Widget(view.posX, view.posY)).mode = -11;
				marker.type = 110 + view.pageIndex;
				if (marker.type != 130) {
					marker.setFrames(1, new int[1], new int[1], new Image[1], this.treeImage.getWidth(), this.treeImage.getHeight());
				} else {
					marker.setFrames(1, new int[1], new int[1], new Image[1], this.treeImage.getWidth() + 20, this.treeImage.getHeight());
				}
				marker.padLeft = 12;
				marker.padRight = 12;
				marker.padTop = 35;
				this.room.addWidget(marker);
			}
		}
	}

	public final void onDialogResult(final String command, final Object[] args) {
		super.onDialogResult(command, args);
		if ("okweddinginvite".equals(command)) {
			GameActions.leaveScene();
			WeddingScreen wedding;
			(wedding = new WeddingScreen(false)).giftMode = !weddingPending;
			wedding.giftItem = weddingTarget;
			GameApp.launcher.getDisplay().show(wedding);
			GameActions.sendInvite(3, true, weddingTarget);
		}
		if ("notokwedding".equals(command)) {
			this.dialogOpen = false;
			weddingPending=false;
			GameActions.sendInvite(3, false, weddingTarget);
			this.weddingTarget=null;
			final GardenScreen self = this;
			self.dialog = null;
		}
		if ("okRMWedding".equals(command)) {
			GameActions.setWeddingReady(true);
		}
		if ("ntimeott".equals(command)) {
			this.dialogOpen = false;
			final GardenScreen self2 = this;
			self2.dialog = null;
			self2.rebuildMenu();
		}
		if ("close".equals(command)) {
			this.dialogOpen = false;
			final GardenScreen self2 = this;
			self2.dialog = null;
		} else if ("vipactivate".equals(command)) {
			if (command.indexOf("ref-") == -1) {
				GameData.sendSmsAsync(new StringBuffer(String.valueOf(GameData.vipSmsSyntax)).append(" ").append(core.ConfigStore.read("refcode")).toString(), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
			}
			else if (command.indexOf("ref2-") == -1) {
				GameData.sendSmsAsync(new StringBuffer(String.valueOf(GameData.vipSmsSyntax)).append(" ").append(core.ConfigStore.read("refcode")).toString(), GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
			}else {
			
			GameData.sendSmsAsync(GameData.vipSmsSyntax, GameData.vipSmsNumber, this, "Gửi tin nhắn đăng ký thành công");
			}
		}
		if ("friend_confirm".equals(command)) {
			final GardenScreen self = this;
			self.dialog = null;
			self.dialogOpen = false;
			if (pendingFriend != null) {
				GameActions.acceptFriend(this.pendingFriend);
			}
		}
		if ("friend_reject".equals(command)) {
			final GardenScreen self = this;
			self.dialog = null;
			self.dialogOpen = false;
			if (pendingFriend != null) {
				GameActions.rejectFriend(this.pendingFriend);
			}
		}
		if ("dchat".equals(command)) {
			GameData.chatScreen.removeSelected();
			final GardenScreen self = this;
			self.dialog = null;
			self.dialogOpen = false;
		}
		if ("okw".equals(command)) {
			this.dialogOpen = false;
			GameActions.setAccepting(true);
			final GardenScreen self = this;
			self.dialog = null;
		}
		if ("clow".equals(command)) {
			this.dialogOpen = false;
			GameActions.setAccepting(false);
			final GardenScreen self = this;
			self.dialog = null;
		}
		if ("OkiM".equals(command)) {
			this.dialogOpen = false;
			final GardenScreen self = this;
			self.dialog = null;
			GameActions.confirmAction();
		}
		if ("toForum".equals(command)) {
			try {
				((MIDlet)GameApp.launcher.getMidlet()).platformRequest("http://forum.example");
				GameApp.launcher.exitApp();
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			final GardenScreen self = this;
			self.dialog = null;
			self.dialogOpen = false;
		}
	}

	public final void handleSpecialKey(final int n) {
		if (this.room.keyHandled) {
			if (n == 125) {
				GameActions.leaveScene();
				GameApp.launcher.getDisplay().show(new RaceBettingScreen());
			}
			if (n == 130) {
				try {
					NetworkClient.get(false).send(272, new byte[2], GameData.ownCredentials, null);
				} catch (IOException ex) {
					ex.printStackTrace();

				}
			}
			// CHUYEN MÀN
			if (n == 115) {
				final RoomSelectScreen roomSelect;
				(roomSelect = new RoomSelectScreen()).roomType = "park";
				roomSelect.setParent(this);
				GameApp.launcher.getDisplay().show(roomSelect);
			}
		}
	}

	public final void onPlayerJoined() {
		super.onPlayerJoined();

		this.cityLayer.setText(this.statusText, 32 + (this.cityImage.getWidth() - Resources.whiteFont.stringWidth(this.statusText)) / 2, 222, Resources.whiteFont);
	}
}
