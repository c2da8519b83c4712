package core;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import screen.CityScreen2;
import screen.GameData;
import screen.GameImages;
import screen.MapScreen;
import screen.Resources;

import unnamed.Outfit;
import unnamed.BetResult;
import unnamed.Building;
import unnamed.CachedImage;
import unnamed.CardPanel;
import unnamed.CardPickDialog;
import unnamed.CityView;
import unnamed.CustomHashMap;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.IconLabel;
import unnamed.Key;
import unnamed.Menu;
import unnamed.NameLabel;
import unnamed.QuestPanel;
import unnamed.SaveState;
import unnamed.TextEditor;

public abstract class MiniGameScreen extends BaseScreen {

	protected String scoreText;

	private int roomMode;
	private CustomHashMap itemImageCache;
	private CustomHashMap accessoryImageCache;
	private CustomHashMap effectImageCache;
	private CustomHashMap effectImageCache2;

	protected TextEditor chatInput;
	/** A chat line is being typed in chatInput (drawn by paintProgress). */
	public boolean typingChat;
	/** The chat window (GameData.chatScreen) is open over the place. */
	public boolean chatOpen;
	/** The soft-key menu (BaseScreen's, opened with the Menu key) is open and takes the keys. */
	public boolean softMenuOpen;
	/** The profile card of a player, opened from the action bar or the own-info menu entry. */
	public CardPickDialog cardDialog;
	/** The quest list, opened from the menu; it removes itself when closed. */
	public QuestPanel questPanel;
	public MapScreen room;

	public String statusText;
	private boolean imagesReady = false;
	protected boolean handFilled;
	/** The action bar for the chosen nearby player is open (closed with the nearby menu). */
	public boolean locked;
	/** A challenge or other dialog of this place is open; cleared when it closes. */
	public boolean dialogOpen;
	/** The icon chosen on the action bar (profile, private chat, couple, friend, bet, brick). */
	public int actionIndex = 0;
	/** The nearby player chosen from the nearby menu, whom the action bar acts on. */
	protected Key targetKey;
	protected Menu nearbyMenu;
	protected Menu shopMenu;
	private int menuTop = ((Display.height * 30) / 100) + 45;
	private String[] menuLabels = new String[] { "[VIP] Avatar Nam",
			"[VIP] Avatar Nữ", "Avatar Nam", "Avatar Nữ", "Gói nhạc" };
	private int[] menuIds = new int[] { 1, 2, 3, 4, 5 };
	public String leftLabel = "";
	public String rightLabel = "Hành trang";
	public String centerLabel = "";
	protected Key opponent;
	private String marqueeText;
	private int marqueeX;
	private int marqueeWidth;
	private int marqueePass;
	private boolean marqueeActive;
	protected Key pendingFriend;
	private Image winImage;
	private Image loseImage;
	private Image resultImage;
	public int betLevel;
	public boolean betPanelOpen;
	public boolean betDialogOpen;
	/** The hand (0 rock, 1 paper, 2 scissors) chosen and sent with a challenge or its answer. */
	public int betChoice;
	private Image smokeImage;
	private Image leftHandImage;
	private Image rightHandImage;
	private Image drawImage;
	private Image[] handImages = new Image[3];
	public int[] betAmounts = new int[] { 0, 50, 100, 200 };
	protected String[] betLabels = new String[] { "0G", "50G", "100G", "200G" };
	public int betIndex = 0;
	private int panelX;
	private Image arrowDownImage;
	private Image arrowUpImage;
	public int handOffsetX;
	public int handOffsetY;
	public boolean betPending;
	public boolean animating;
	public boolean resultShown;
	protected int frameCounter;
	private Random random;
	protected BetResult betResult;
	public CardPanel listener;
	public boolean curtainClosed;
	public int curtainOffset;
	protected int animFrame;

	protected boolean resultPending;
	protected int timer;
	public boolean challengePending;
	private boolean roundStarted = false;
	protected int betAmount;
	protected int swingCount;
	protected boolean swingBack;
	protected int hold;
	protected int score;

	public MiniGameScreen(int roomW, int roomH, int maxCity) {

		this.scoreText = "";
		this.betPanelOpen = false;
		this.betDialogOpen = false;
		this.betResult = null;
		this.panelX = (Display.width - 240) / 2;
		this.animFrame = 0;
		this.frameCounter = 0;
		this.hold = 0;
		this.score = 0;
		this.random = new Random();
		this.swingCount = 0;
		this.swingBack = false;
		this.itemImageCache = new CustomHashMap(120);
		this.accessoryImageCache = new CustomHashMap(20);
		this.effectImageCache = new CustomHashMap(20);
		this.effectImageCache2 = new CustomHashMap(20);
		this.room = new MapScreen(this);
		this.room.allocObjects(maxCity);
		this.room.screenWidth = roomW;
		this.room.screenHeight = roomH;
		this.chatInput = new TextEditor(10, Display.height - 50, Display.width - 20,
				Resources.whiteFont);
		this.nearbyMenu = new Menu((Display.width - 70) / 2, (Display.height - 55) / 2
				+ 5, 1, 70, 15);
		try {
			Image rock = Image.createImage("/minigame/dam.png");
			Image scissors = Image.createImage("/minigame/keo.png");
			Image paper = Image.createImage("/minigame/la.png");
			handImages[0] = rock;
			handImages[1] = paper;
			handImages[2] = scissors;
			this.rightHandImage = rock;
			this.leftHandImage = GameImages.mirrorImage(rock);
			this.arrowDownImage = Image.createImage("/game/arrow_gold_down.png");
			this.arrowUpImage = Image.createImage("/game/arrow_gold_up.png");
			this.smokeImage = Image.createImage("/minigame/khoi.png");
			this.winImage = Image.createImage("/room/win.png");
			this.loseImage = Image.createImage("/room/lose.png");
			this.drawImage = Image.createImage("/room/draw.png");
		} catch (IOException e) {
			e.printStackTrace();
		}

		this.shopMenu = new Menu((Display.width - 205) / 2, this.menuTop + 6, 1,
				205, 23);
		this.shopMenu.setGrid(1, 5, 0, 0);
		Menu m1 = this.shopMenu;
		for (int i = 0; i < 5; ++i) {
			IconLabel il;
			(il = new IconLabel(null, this.menuLabels[i], 0, 0, 205, 23)).setZIndex(this.menuIds[i]);
			this.shopMenu.addItem(il);
		}
	}

	public final void setRoomMode(int mode, int unused) {
		this.roomMode = mode;
	}

	/**
	 * The player's hit box insets {left, right, top, bottom} against a widget of this type while
	 * walking in direction (0 left, 1 right, 2 up, 3 down); null keeps CityView's default box.
	 */
	public abstract int[] getHitInsets(int type, int direction, int width, int height);

	/** The player walked into a widget of this type (a door, sign or NPC). */
	public abstract void handleSpecialKey(int type);

    public void loadPlayers(Building[] players, boolean isSelf) {
        int loadEffects = 0; // set once the local player has been added

        for (int idx = 0; idx < players.length; idx++) {
            Building data = players[idx];
            CityView player = new CityView();

            player.id = data.kind;
            player.pageIndex = data.speed;
            player.height = 50;
            player.width = 30;
            player.iconSlot = data.health;
            player.speechText = data.label.toUpperCase();
            player.iconIndex = data.range;

            Outfit ad = data.outfit;

            if ((data.power & 4) == 4) {
                player.npcMode = true;
                player.speechText = data.label.toUpperCase();
            }

            if (data.kind != GameData.ownCredentials.getIndex()) {
                // Not local player
                player.visible = true;
                player.layoutMode = 31;
                player.posX = data.level;
                player.bounceY = data.cost;
                player.posY = data.cost;

                // Special offset for kind 13 on the city screen
                if (GameApp.launcher.getScreenManager().getCurrent() instanceof CityScreen2 && data.kind == 13) {
                    player.posX += 20;
                    player.posY += 15;
                }
                this.room.addItem(player);

            } else if (isSelf) {
                // Local player only
                if (this instanceof CityScreen2) {
                    GameData.myAvatar = data;
                }

                loadEffects = 1;

                player.layoutMode = 30;
                player.x = data.level / player.speed * player.speed;
                player.y = data.cost / 2 << 1; // round down to even
                player.visible = true;
                player.height = 50;
                player.width = 80;

                this.statusText = "KV: " + data.capacity;
                this.room.setPlayer(player);
                player.setCamera(this.room);

                this.onPlayerJoined();

                player.textLimit = this.roomMode;
            }

            // =========================================================
            //  footer item (slot 0)
            // =========================================================
            if (ad.footer != null) {
                int g = ad.footer.kind;
                player.topSprite = new CachedImage(ad.footer.offset, ad.footer.stride, ad.footer.kind, 0);
                player.spriteIndices[0] = g;

                if (this.itemImageCache.containsKey(new Integer(g))) {

                    CachedImage img = (CachedImage) this.itemImageCache.get(new Integer(g));

                    if (img.image != null) {
                        // Already loaded
                        player.topSprite.image = img.image;
                        player.slotLoaded[0] = true;
                        img.refCount++;
                    } else {
                        // Not loaded yet
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(g);
                            if (loaded != null) {
                                this.setItemImage(loaded, g);
                            } else {
                                GameActions.requestImage(g, 100, 100);
                            }
                        }
                        img.refCount++;
                    }

                } else {
                    // Not found in cache yet
                    CachedImage entry = new CachedImage(
                            ad.footer.offset, ad.footer.stride, ad.footer.kind, 0);
                    entry.refCount++;

                    this.cacheItem(g, entry);

                    if ((this.imagesReady && !isSelf) ||
                        (isSelf && loadEffects != 0)) {

                        entry.loading = true;

                        Image loaded = GameImages.loadImage(g);
                        if (loaded != null) {
                            this.setItemImage(loaded, g);
                        } else {
                            GameActions.requestImage(g, 100, 100);
                        }
                    }
                }

            } else {
                player.topSprite = null;
                player.slotLoaded[0] = true;
            }
            // =========================================================
            //  body item (slot 1)
            // =========================================================

            if (ad.body != null) {
                int f = ad.body.kind;
                player.bodySprite = new CachedImage(ad.body.offset, ad.body.stride, ad.body.kind, 1);
                player.spriteIndices[1] = f;

                if (this.itemImageCache.containsKey(new Integer(f))) {
                    CachedImage cachedImg = (CachedImage) this.itemImageCache
                            .get(new Integer(f));

                    if (cachedImg.image != null) {
                        player.bodySprite.image = cachedImg.image;
                        player.slotLoaded[1] = true;
                        ++cachedImg.refCount;
                    } else {
                        // Image not loaded yet
                        if (isSelf && loadEffects != 0) {
                            cachedImg.loading = true;

                            Image loaded = GameImages.loadImage(f);
                            if (loaded != null) {
                                this.setItemImage(loaded, f);
                            } else {
                                GameActions.requestImage(f, 100, 100);
                            }
                        }

                        ++cachedImg.refCount;
                    }
                } else {
                    // First time this item appears
                    CachedImage newImg = new CachedImage(
                            ad.body.offset, ad.body.stride, ad.body.kind, 1);
                    newImg.refCount++;
                    this.cacheItem(f, newImg);

                    if ((this.imagesReady && !isSelf) ||
                            (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(f);
                        if (loaded != null) {
                            this.setItemImage(loaded, f);
                        } else {
                            GameActions.requestImage(f, 100, 100);
                        }
                    }
                }

            } else {
                player.bodySprite = null;
                player.slotLoaded[1] = true;
            }

            // =========================================================
            //  extra item (slot 2)
            // =========================================================

            if (ad.extra != null) {
                int pid = ad.extra.kind;

                player.leftSprite = new CachedImage(ad.extra.offset, ad.extra.stride, ad.extra.kind, 2);
                player.spriteIndices[2] = pid;

                if (this.itemImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.itemImageCache
                            .get(new Integer(pid));

                    if (img.image != null) {
                        player.leftSprite.image = img.image;
                        player.slotLoaded[2] = true;
                        ++img.refCount;
                    } else {
                        // Not loaded yet
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(pid);
                            if (loaded != null) {
                                this.setItemImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    // Not cached
                    CachedImage newImg = new CachedImage(
                            ad.extra.offset, ad.extra.stride, ad.extra.kind, 2);
                    newImg.refCount++;
                    this.cacheItem(pid, newImg);

                    if ((this.imagesReady && !isSelf) ||
                        (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            this.setItemImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100);
                        }
                    }
                }

            } else {
                player.leftSprite = null;
                player.slotLoaded[2] = true;
            }

            // =========================================================
            //  tail item (slot 3)
            // =========================================================

            if (ad.tail != null) {
                int pid = ad.tail.kind;

                player.rightSprite = new CachedImage(ad.tail.offset, ad.tail.stride, ad.tail.kind, 3);
                player.spriteIndices[3] = pid;

                if (this.itemImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.itemImageCache
                            .get(new Integer(pid));

                    if (img.image != null) {
                        player.rightSprite.image = img.image;
                        player.slotLoaded[3] = true;
                        ++img.refCount;
                    } else {
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(pid);
                            if (loaded != null) {
                                this.setItemImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.tail.offset, ad.tail.stride, ad.tail.kind, 3);
                    newImg.refCount++;
                    this.cacheItem(pid, newImg);

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            this.setItemImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100);
                        }
                    }
                }

            } else {
                player.rightSprite = null;
                player.slotLoaded[3] = true;
            }

            // =========================================================
            //  back item (slot 4)
            // =========================================================

            if (ad.back != null) {
                int pid = ad.back.kind;

                player.backSprite = new CachedImage(ad.back.offset, ad.back.stride, ad.back.kind, 4);
                player.spriteIndices[4] = pid;

                if (this.itemImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.itemImageCache
                            .get(new Integer(pid));

                    if (img.image != null) {
                        player.backSprite.image = img.image;
                        player.slotLoaded[4] = true;
                        ++img.refCount;
                    } else {
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(pid);
                            if (loaded != null) {
                                this.setItemImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.back.offset, ad.back.stride, ad.back.kind, 4);
                    newImg.refCount++;
                    this.cacheItem(pid, newImg);

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            this.setItemImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100);
                        }
                    }
                }

            } else {
                player.backSprite = null;
                player.slotLoaded[4] = true;
            }

            // =========================================================
            //  top item (slot 5)
            // =========================================================

            if (ad.top != null) {
                int pid = ad.top.kind;

                player.frontSprite = new CachedImage(ad.top.offset, ad.top.stride, ad.top.kind, 5);
                player.spriteIndices[5] = pid;

                if (this.itemImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.itemImageCache.get(new Integer(pid));

                    if (img.image != null) {
                        player.frontSprite.image = img.image;
                        player.slotLoaded[5] = true;
                        ++img.refCount;

                    } else {
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(pid);
                            if (loaded != null) {
                                this.setItemImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.top.offset, ad.top.stride, ad.top.kind, 5);
                    newImg.refCount++;
                    this.cacheItem(pid, newImg);

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            this.setItemImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100);
                        }
                    }
                }

            } else {
                player.frontSprite = null;
                player.slotLoaded[5] = true;
            }

            // =========================================================
            //  bottom item (slot 6, accessory cache)
            // =========================================================

            if (ad.bottom != null) {
                int pid = ad.bottom.kind;

                player.lowerSprite = new CachedImage(ad.bottom.offset, ad.bottom.stride, ad.bottom.kind, 6);
                player.spriteIndices[6] = pid;

                if (this.accessoryImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.accessoryImageCache.get(new Integer(pid));

                    if (img.image != null) {
                        player.lowerSprite.image = img.image;
                        player.slotLoaded[6] = true;
                        ++img.refCount;

                    } else {
                        if (loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                            if (loaded != null) {
                                this.setAccessoryImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100, 1, 1);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.bottom.offset, ad.bottom.stride, ad.bottom.kind, 6);
                    this.cacheAccessory(pid, newImg);
                    newImg.refCount++;

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                        if (loaded != null) {
                            this.setAccessoryImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100, 1, 1);
                        }
                    }
                }

            } else {
                player.lowerSprite = null;
                player.slotLoaded[6] = true;
            }

            // =========================================================
            //  left item (slot 7)
            // =========================================================

            if (ad.left != null) {
                int pid = ad.left.kind;

                player.upperSprite = new CachedImage(ad.left.offset, ad.left.stride, ad.left.kind, 7);
                player.spriteIndices[7] = pid;

                if (this.itemImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.itemImageCache.get(new Integer(pid));

                    if (img.image != null) {
                        player.upperSprite.image = img.image;
                        player.slotLoaded[7] = true;
                        ++img.refCount;

                    } else {
                        if (isSelf && loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadImage(pid);
                            if (loaded != null) {
                                this.setItemImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.left.offset, ad.left.stride, ad.left.kind, 7);
                    newImg.refCount++;
                    this.cacheItem(pid, newImg);

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            this.setItemImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100);
                        }
                    }
                }

            } else {
                player.upperSprite = null;
                player.slotLoaded[7] = true;
            }

            // =========================================================
            //  front item (slot 8, accessory cache)
            // =========================================================

            if (ad.front != null) {
                int pid = ad.front.kind;

                player.extraSprite = new CachedImage(ad.front.offset, ad.front.stride, ad.front.kind, 8);
                player.spriteIndices[8] = pid;

                if (this.accessoryImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.accessoryImageCache.get(new Integer(pid));

                    if (img.image != null) {
                        player.extraSprite.image = img.image;
                        player.slotLoaded[8] = true;
                        ++img.refCount;

                    } else {
                        if (loadEffects != 0) {
                            img.loading = true;

                            Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                            if (loaded != null) {
                                this.setAccessoryImage(loaded, pid);
                            } else {
                                GameActions.requestImage(pid, 100, 100, 1, 1);
                            }
                        }
                        ++img.refCount;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.front.offset, ad.front.stride, ad.front.kind, 8);
                    this.cacheAccessory(pid, newImg);
                    newImg.refCount++;

                    if ((this.imagesReady && !isSelf)
                            || (isSelf && loadEffects != 0)) {

                        newImg.loading = true;

                        Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                        if (loaded != null) {
                            this.setAccessoryImage(loaded, pid);
                        } else {
                            GameActions.requestImage(pid, 100, 100, 1, 1);
                        }
                    }
                }

            } else {
                player.extraSprite = null;
                player.slotLoaded[8] = true;
            }

            // =========================================================
            //  header effect (frame 0)
            // =========================================================

            if (ad.header != null) {
                int pid = ad.header.kind;

                player.startEffect(pid, data.level, data.cost);

                if (this.effectImageCache.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.effectImageCache.get(new Integer(pid));

                    if (img.image != null) {
                        player.effect.setFrame(img.image, 0);
                        img.refCount++;

                    } else {
                        Image loaded = GameImages.loadImage(pid);
                        if (loaded != null) {
                            img.image = loaded;
                            this.setItemImage(loaded, pid);
                            img.loading = true;

                        } else if (!img.loading) {
                            GameActions.requestImage(pid, 100, 100);
                            img.loading = true;
                        }
                        img.refCount++;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.header.offset, ad.header.stride, ad.header.kind, 9);
                    newImg.refCount++;

                    this.effectImageCache.put(new Integer(pid), newImg);
                    newImg.loading = true;

                    Image loaded = GameImages.loadImage(pid);
                    if (loaded != null) {
                        newImg.image = loaded;
                        this.setItemImage(loaded, pid);
                    } else {
                        GameActions.requestImage(pid, 100, 100);
                    }
                }
            }

            // =========================================================
            //  right effect (frame 1)
            // =========================================================

            if (ad.right != null) {
                int pid = ad.right.kind;

                if (player.effect == null) {
                    if (loadEffects != 0) {
                        player.startEffect(pid, player.x, player.y);
                    } else {
                        player.startEffect(pid, player.posX, player.posY);
                    }
                }

                if (this.effectImageCache2.containsKey(new Integer(pid))) {

                    CachedImage img = (CachedImage) this.effectImageCache2.get(new Integer(pid));

                    if (img.image != null) {
                        player.effect.setFrame(img.image, 1);
                        img.refCount++;

                    } else {
                        Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                        if (loaded != null) {
                            img.image = loaded;
                            this.setItemImage(loaded, pid);
                            img.loading = true;

                        } else if (!img.loading) {
                            GameActions.requestImage(pid, 100, 100, 1, 1);
                            img.loading = true;
                        }
                        img.refCount++;
                    }

                } else {
                    CachedImage newImg = new CachedImage(
                            ad.right.offset, ad.right.stride, ad.right.kind, 9);
                    newImg.refCount++;

                    this.effectImageCache2.put(new Integer(pid), newImg);
                    newImg.loading = true;

                    Image loaded = GameImages.loadSizedImage(pid, 1, 1);
                    if (loaded != null) {
                        newImg.image = loaded;
                        this.setAccessoryImage(loaded, pid);
                    } else {
                        GameActions.requestImage(pid, 100, 100, 1, 1);
                    }
                }
            }

            // =========================================================
            //  UPDATE SPRITES FOR ACTOR
            // =========================================================

            player.arrangeSprites();
        }

        // --- If local player exists and is loaded, refresh sprite layout ---
        if (this.room.player != null && ((CityView) this.room.player).loaded) {
            this.refreshSprites();
        }

        this.refreshSprites();

        // --- Callback (optional override) ---
        if (isSelf) {
            this.onPlayersLoaded();
        }
    }

	public void onPlayersLoaded() {
	}

	public final void setItemImage(Image img, int itemId) {
		CachedImage cachedImg;
		if ((cachedImg = (CachedImage) this.itemImageCache.get(new Integer(
				itemId))) != null) {
			cachedImg.image = img;
			CityView player;
			if ((player = (CityView) this.room.player) != null && !player.loaded) {
				player.setSpriteImage(itemId, img);
			}

			if (!this.imagesReady) {
				this.refreshSprites();
			}

			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& !item.loaded) {
					item.setSpriteImage(itemId, img);
				}
				++i;
			}
		}
		CachedImage cachedEffect;
		if ((cachedEffect = (CachedImage) this.effectImageCache.get(new Integer(
				itemId))) != null
				&& img != null
				&& this.room != null
				&& this.room.player != null) {
			cachedEffect.image = img;
			CityView owner;
			(owner = (CityView) this.room.player).setEffectFrame(itemId, img, 0);

			int i = 0;
			while (i < this.room.items.length) {
				CityView peer;
				if ((peer = (CityView) this.room.items[i]) != null) {
					peer.setEffectFrame(itemId, img, 0);
				}
				++i;
			}
		}

		if (this.listener != null) {
			this.listener.setItemImage(itemId, img);
		}
	}

	public final void setAccessoryImage(Image img, int itemId) {
		CachedImage acc;
		if ((acc = (CachedImage) this.accessoryImageCache.get(new Integer(
				itemId))) != null) {
			acc.image = img;
			CityView player;
			if ((player = (CityView) this.room.player) != null && !player.loaded) {
				player.setLowerSpriteImage(itemId, img);
			}

			if (!this.imagesReady) {
				this.refreshSprites();
			}

			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& !item.loaded) {
					item.setLowerSpriteImage(itemId, img);
				}
				++i;
			}
		}
		CachedImage eff2;
		if ((eff2 = (CachedImage) this.effectImageCache2.get(new Integer(
				itemId))) != null
				&& this.room != null
				&& this.room.player != null) {
			eff2.image = img;
			CityView owner;
			(owner = (CityView) this.room.player).setEffectFrame(itemId, img, 1);

			int i = 0;
			while (i < this.room.items.length) {
				CityView peer;
				if ((peer = (CityView) this.room.items[i]) != null) {
					peer.setEffectFrame(itemId, img, 1);
				}
				++i;
			}
		}
	}

	private void cacheItem(int id, CachedImage b) {
		this.itemImageCache.put(new Integer(id), b);
	}

	private void cacheAccessory(int id, CachedImage b) {
		this.accessoryImageCache.put(new Integer(id), b);
	}

	private void refreshSprites() {
		CityView owner;
		if ((owner = (CityView) this.room.player) != null && owner.loaded
				&& !this.room.paused) {
			this.room.paused = true;
			this.room.layoutPlayer();
			this.room.active = true;
			this.imagesReady = true;
			this.onSpritesRefreshed();

			int idx = 0;
			while (idx < this.room.items.length) {
				if (this.room.items[idx] != null) {
					this.room.items[idx].visible = true;
				}
				++idx;
			}

			MiniGameScreen self = this;
			Object[] tmp = self.itemImageCache.values();

			CachedImage cached;
			for (int i = 0; i < tmp.length; i++) {
				Object obj = tmp[i];

				cached = (CachedImage) obj;
				Image loaded;
				if (cached.image == null && !cached.loading) {
					if ((loaded = GameImages.loadImage(cached.id)) != null) {
						self.setItemImage(loaded, cached.id);
					} else {
						GameActions.requestImage(cached.id, 100, 100);
					}
					cached.loading = true;
				} else {
					new StringBuffer("setImageForPlayer itemId k can load")
							.append(cached.id).toString();
					GameData.logClass(self);
				}
			}

			tmp = self.accessoryImageCache.values();

			for (int j = 0; j < tmp.length; j++) {
				Object obj = tmp[j];

				cached = (CachedImage) obj;
				Image loaded;
				if (cached.image == null && !cached.loading) {
					cached.loading = true;
					if ((loaded = GameImages.loadSizedImage(cached.id, 1, 1)) != null) {
						self.setAccessoryImage(loaded, cached.id);
					} else {
						GameActions.requestImage(cached.id, 100, 100, 1, 1);
					}
				}
			}

			tmp = self.effectImageCache.values();

			for (int k = 0; k < tmp.length; k++) {
				Object obj = tmp[k];

				cached = (CachedImage) obj;
				Image loaded;
				if (cached.image == null && !cached.loading) {
					cached.loading = true;
					if ((loaded = GameImages.loadImage(cached.id)) != null) {
						self.setItemImage(loaded, cached.id);
					} else {
						GameActions.requestImage(cached.id, 100, 100);
					}
				}
			}

			tmp = self.effectImageCache2.values();

			for (int l = 0; l < tmp.length; l++) {
				Object obj = tmp[l];

				cached = (CachedImage) obj;
				Image loaded;
				if (cached.image == null && !cached.loading) {
					cached.loading = true;
					if ((loaded = GameImages.loadSizedImage(cached.id, 1, 1)) != null) {
						self.setAccessoryImage(loaded, cached.id);
					} else {
						GameActions.requestImage(cached.id, 100, 100, 1, 1);
					}
				}
			}

			this.room.keyPressed = true;
		}

		this.room.getClass();
	}

	public void onSpritesRefreshed() {
	}

	public void onPlayerJoined() {
	}

	public void onEvent(InputEvent event) {
		super.onEvent(event);
	}

	public final void paintCurtain(Painter painter) {
		if (!this.curtainClosed) {
			painter.setColor(0);
			painter.fillRect(0, 0, Display.width, Display.height / 2
					- this.curtainOffset);
			painter.fillRect(0, Display.height / 2 + this.curtainOffset,
					Display.width, Display.height / 2);
		}
	}

	public final void updateCurtain() {
		if (!this.curtainClosed && this.curtainOffset != 0) {
			if (this.curtainOffset + Display.height / 32 >= Display.height / 2) {
				this.curtainOffset = Display.height / 2;
				this.curtainClosed = true;
				if (GameApp.launcher.getScreenManager().getCurrent() instanceof CityScreen2
						&& Display.enabled) {
					GameActions.notifyCurtainClosed();
				}
			} else {
				this.curtainOffset += Display.height / 32;
			}
		}
	}

	public void showChat(int kind, String msg) {
		if (this.room != null && this.room.items != null) {
			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.id == kind) {
					item.setSpeech(msg);
				}
				++i;
			}
		}
	}

	public final void dragTo(int kind, int unused, int x, int y) {
		if (kind == GameData.ownCredentials.getIndex()) {
			this.room.lastX = x;
			this.room.lastY = y;
			this.room.positionSent = false;
		}

		int i = 0;
		while (i < this.room.items.length) {
			CityView item;
			if ((item = (CityView) this.room.items[i]) != null
					&& item.id == kind && kind != GameData.ownCredentials.getIndex()) {
				item.moveTo(x, y);
			}
			++i;
		}
		if (this.room != null) {
			this.room.sortItems();
		}
	}

	public final void paintProgress(Painter painter) {
		if (this.typingChat) {
			painter.setColor(0);
			painter.fillRoundRect(10, Display.height - 50, Display.width - 20,
					20, 6, 6);
			painter.setColor(16773376);
			painter.drawRoundRect(10, Display.height - 50, Display.width - 20,
					20, 6, 6);
			this.chatInput.allowEdit = true;
			this.chatInput.render(painter);
		}
	}

	public final void rebuildMenu() {
		this.nearbyMenu = new Menu((Display.width - 70) / 2, (Display.height - 55) / 2
				+ 5, 1, 70, 15);
		if (this.room != null && this.room.items != null
				&& this.room.player.visible) {
			NameLabel[] entries = new NameLabel[4 * 5];
			int count = 0;

			int px;
			if (this.room.player.width <= 40) {
				px = this.room.player.x;
			} else {
				px = this.room.player.x + (this.room.player.width - 40) / 2;
			}

			int py = this.room.player.y;
			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.visible && !item.npcMode) {
					int cx;
					if ((cx = item.width) <= 40) {
						cx = item.posX;
					} else {
						cx = item.posX + (item.width - 40) / 2;
					}
					int cy;
					if (Math.abs(px - cx) <= 160
							&& Math.abs(py - (cy = item.posY)) <= 160) {
						entries[count] = new NameLabel(0, 0, 70, 15,
								item.id, item.speechText.toLowerCase());
						++count;
					}
				}
				i++;
			}

			if (count > 0) {
				if (count > 2) {
					this.nearbyMenu.setGrid(1, 3, 0, 0);
				} else {
					this.nearbyMenu.setGrid(1, entries.length, 0, 0);
				}

				int j = 0;
				while (j < count) {
					this.nearbyMenu.addItem(entries[j]);
					++j;
				}

				this.handFilled = true;
				this.rightLabel = "Đóng";
				this.centerLabel = "Chọn";
				this.leftLabel = "Menu";
			} else {
				this.handFilled = false;
				this.leftLabel = "Menu";
				this.rightLabel = "Hành Trang";
				this.centerLabel = "";
			}
		}
	}

	public void showFriendRequest(Key key) {
		if (key.getIndex() != GameData.ownCredentials.getIndex()) {
			this.pendingFriend = key;
			this.dialog = Display.showDialog(
					new StringBuffer(String.valueOf(GameData.ownCredentials
							.getSuffix()))
							.append(" ơi, ")
							.append(key.getSuffix())
							.append(" muốn kết bạn với bạn kìa :x")
							.toString(), this, "Okei", "friend_confirm",
					"Từ chối", "friend_reject");
		} else {
			this.dialog = Display.showDialog("Gửi lời mời kết bạn thành công",
					this, "", "", "Đóng", "close");
		}
	}

	/** Opens the chat window's soft keys: the window draws its own, so the place's are cleared. */
	public final void openChat() {
		this.rightLabel = "";
		this.centerLabel = "";
	}

	public final void updateMarquee() {
		if (this.marqueeActive) {
			if (this.marqueeX - 2 < -this.marqueeWidth - 8) {
				this.marqueeX = Display.width + 4;
				if (this.marqueePass == 0) {
					++this.marqueePass;
				} else {
					this.marqueePass = 0;
					this.marqueeActive = false;
				}
			} else {
				this.marqueeX -= 2;
			}
		}
	}

	public final void paintMarquee(Painter painter) {
		if (this.marqueeActive) {
			painter.setColor(0);
			painter.fillRect(0, 0, Display.width, 20);
			Resources.titleFont.drawText(painter, this.marqueeText, this.marqueeX, 4);
		}
	}

	public final void startMarquee(String text) {
		this.marqueeText = text;
		this.marqueePass = 0;
		this.marqueeWidth = Resources.titleFont.stringWidth(text);
		this.marqueeX = Display.width + 4;
		this.marqueeActive = true;
	}

	public final void removePlayer(Key key) {
		int i = 0;
		while (i < this.room.items.length) {
			CityView player;
			if ((player = (CityView) this.room.items[i]) != null
					&& player.id == key.getIndex()) {
				int j = 0;
				while (j < 6) {
					int itemId;
					if ((itemId = player.spriteIndices[j]) != -1) {
						CachedImage cached;
						(cached = (CachedImage) this.itemImageCache.get(new Integer(
								player.spriteIndices[j]))).refCount -= 1;
						if (cached.refCount == 0) {
							this.itemImageCache.remove(new Integer(itemId));
						}
					}
					++j;
				}

				int acc;
				if ((acc = player.spriteIndices[6]) != -1) {
					CachedImage cachedAcc;
					(cachedAcc = (CachedImage) this.accessoryImageCache.get(new Integer(
							acc))).refCount -= 1;
					if (cachedAcc.refCount == 0) {
						this.accessoryImageCache.remove(new Integer(acc));
					}
				}

				if (player.effect != null) {
					int effId = player.effect.range;
					CachedImage eff;
					if ((eff = (CachedImage) this.effectImageCache.get(new Integer(
							effId))) != null) {
						eff.refCount -= 1;
						if (eff.refCount == 0) {
							this.effectImageCache.remove(new Integer(effId));
						}
					}

					CachedImage eff2;
					if ((eff2 = (CachedImage) this.effectImageCache2
							.get(new Integer(effId))) != null) {
						eff2.refCount -= 1;
						if (eff2.refCount == 0) {
							this.effectImageCache2.remove(new Integer(effId));
						}
					}
				}
				this.room.items[i] = null;
			}
			++i;
		}
	}

	public final void paintBetPanel(Painter painter) {
		if (this.betPanelOpen) {
			painter.setColor(0);
			painter.fillRoundRect(Display.width / 2 - 50, Display.height - 66,
					100, 40, 5, 5);
			painter.setColor(1481165);
			painter.drawRoundRect(Display.width / 2 - 50, Display.height - 66,
					99, 40, 5, 5);
			Resources.yellowFont.drawText(painter, "Chọn mức cược", Display.width / 2,
					Display.height - 66 + 8, 3);
			painter.drawImage(this.arrowDownImage, Display.width / 2 - 50 + 7,
					Display.height - 66 + 20, 0);
			painter.drawImage(this.arrowUpImage, Display.width / 2 - 50 + 100
					- 15, Display.height - 66 + 20, 0);
			Resources.whiteFont.drawText(painter, this.betLabels[this.betIndex],
					Display.width / 2 - 4, Display.height - 66 + 23, 3);
			Resources.yellowFont.drawText(painter, "G",
					Display.width / 2
							+ Resources.whiteFont
									.stringWidth(this.betLabels[this.betIndex])
							/ 2 + 3, Display.height - 66 + 23, 3);
		}
	}

	/** The hand picker (rock, paper, scissors) while choosing the hand of a challenge or its answer. */
	public final void paintHandChoice(Painter painter) {
		if (this.betDialogOpen || this.betPending) {
			painter.setColor(0);
			painter.fillRoundRect(Display.width / 2 - 60, Display.height / 2
					- 20, 120, 40, 7, 7);
			painter.setColor(16639075);
			painter.drawRoundRect(Display.width / 2 - 60, Display.height / 2
					- 20, 120, 40, 7, 7);
			painter.setColor(6462121);
			painter.drawRoundRect(Display.width / 2 - 60 + 10 + this.betLevel
					* 35, Display.height / 2 - 15, 30, 30, 6, 6);

			int i = 0;
			while (i < this.handImages.length) {
				painter.drawImage(this.handImages[i], Display.width / 2 - 60
						+ 23 + i * 36, Display.height / 2, 3);
				++i;
			}
		}
	}

	/** The result box: the two hands swinging, then win/lose/draw and the gold won or lost. */
	public final void paintResult(Painter painter) {
		if (this.animating) {
			painter.setColor(0);
			painter.fillRoundRect(0, Display.height / 2 - 40, Display.width - 2,
					80, 6, 6);
			painter.setColor(16514056);
			painter.drawRoundRect(0, Display.height / 2 - 40, Display.width - 2,
					80, 6, 6);

			if (this.resultShown) {
				painter.drawImage(
						this.resultImage,
						this.panelX
								+ 5
								+ (230 - this.resultImage.getWidth()) / 2,
						Display.height / 2 - 35, 0);
				Resources.yellowFont.drawText(painter, this.scoreText,
						this.panelX + 5 + 100, Display.height / 2 - 19);
				Resources.yellowFont.drawText(painter, "G",
						this.panelX + 5 + 100
								+ Resources.yellowFont.stringWidth(this.scoreText)
								+ 3, Display.height / 2 - 19);
			}

			if (this.leftHandImage != null) {
				painter.drawImage(this.leftHandImage, 50 + this.handOffsetX,
						Display.height / 2 - 13 + this.handOffsetY, 0);
			}

			if (this.rightHandImage != null) {
				painter.drawImage(this.rightHandImage, Display.width - 65
						- this.handOffsetX, Display.height / 2 - 13
						+ this.handOffsetY, 0);
			}
		}
	}

	public final void updateGame() {
		if (this.resultPending) {
			if (this.timer < 300) {
				++this.timer;
			} else {
				if (this.challengePending) {
					GameActions.placeBet(this.opponent, this.betAmount, -1);
					this.challengePending = false;
					MiniGameScreen self = this;
					this.dialog = null;
					this.dialogOpen = false;
				}

				if (this.betPending) {
					GameActions.placeBet(this.opponent, this.betAmount,
							this.betLevel);
					this.betPending = false;
				}

				this.timer = 0;
				this.resultPending = false;
			}
		}
	}

	/** Runs the result animation started by startRound, then sends the laugh or cry emote. */
	public final void updateResult() {
		if (this.animating) {
			if (this.frameCounter < 3) {
				if (this.handOffsetX < 20 && !this.swingBack) {
					this.handOffsetX += 2;
					this.handOffsetY += 2;
				} else if (this.handOffsetX >= 20 && !this.swingBack) {
					this.swingBack = true;
				}
				if (this.handOffsetX > 0 && this.swingBack) {
					this.handOffsetX -= 2;
					this.handOffsetY -= 2;
				} else if (this.handOffsetX <= 0 && this.swingBack) {
					++this.frameCounter;
					if (this.frameCounter < 3) {
						this.swingBack = false;
					}
					if (this.frameCounter == 3) {
						this.rightHandImage = this.leftHandImage = this.smokeImage;
					}
				}
			} else if (this.animFrame < 13) {
				++this.animFrame;
				if (this.animFrame - 4 == 0) {
					this.rightHandImage = this.leftHandImage = this.smokeImage;
					this.handOffsetX += 12;
					this.handOffsetY += 12;
				}
				if (this.animFrame - 8 == 0) {
					this.rightHandImage = this.leftHandImage = this.smokeImage;
					this.handOffsetX -= 6;
					this.handOffsetY += 10;
				}
				if (this.animFrame - 12 == 0) {
					this.rightHandImage = this.leftHandImage = this.smokeImage;
					this.handOffsetX += 12;
					this.handOffsetY -= 6;
				}
			} else {
				this.rightLabel = "Bỏ";
				int step = this.betResult.amount / 10 + this.random.nextInt(5);
				if (this.score + step > this.betResult.limit) {
					this.score = this.betResult.limit;
					this.scoreText = new StringBuffer(
							String.valueOf(this.score)).toString();
					if (this.hold < 80) {
						++this.hold;
					} else {
						if (!this.handFilled && !this.locked) {
							this.rightLabel = "";
						} else {
							this.rightLabel = "Bỏ";
						}
						this.animating = false;
						this.handOffsetX = this.handOffsetY = 0;
						this.score = this.animFrame = this.hold = 0;
						this.frameCounter = 0;
						this.scoreText = "";
						this.swingBack = false;
						this.resultShown = false;
						if (this.betResult.winnerId >= 0) {
							if (this.betResult.winnerId == GameData.ownCredentials.getIndex()) {
								((CityView) this.room.player).startLaughing();
								GameActions.sendEmote(GameData.userKey,
										"\u0007cuoi");
								GameActions.sendEmote(GameData.userKey,
										"Haaaaha");
							} else {
								((CityView) this.room.player).startCrying();
								GameActions.sendEmote(GameData.userKey,
										"\u0007khoc");
								GameActions.sendEmote(GameData.userKey,
										"Huuhu");
							}
						}
					}
				} else {
					this.score += step;
					this.scoreText = new StringBuffer(
							String.valueOf(this.score)).toString();
				}

				if (this.betResult.winnerId >= 0) {
					if (this.betResult.winnerId == GameData.ownCredentials.getIndex()) {
						this.resultImage = this.winImage;
						this.scoreText = new StringBuffer("+ ")
								.append(this.scoreText).toString();
					} else {
						this.resultImage = this.loseImage;
						this.scoreText = new StringBuffer("- ")
								.append(this.scoreText).toString();
					}
				} else {
					this.resultImage = this.drawImage;
					this.scoreText = new StringBuffer("+ ")
							.append(this.scoreText).toString();
				}

				this.resultShown = true;
				if (this.betResult.ownerId == GameData.ownCredentials.getIndex()) {
					this.leftHandImage = GameImages
							.mirrorImage(this.handImages[this.betResult.ownerHand]);
					this.rightHandImage = this.handImages[this.betResult.otherHand];
				} else {
					this.leftHandImage = GameImages
							.mirrorImage(this.handImages[this.betResult.otherHand]);
					this.rightHandImage = this.handImages[this.betResult.ownerHand];
				}
			}

			if (this.handFilled) {
				this.nearbyMenu.update();
			}
		}
	}

	public final void showChallenge(int bet, Key opponent) {
		this.opponent = opponent;
		this.betAmount = bet;
		this.dialog = Display.showDialog(
				new StringBuffer(String.valueOf(opponent.getSuffix()))
						.append(" vừa thách đấu oẳn tù tì với mức cược ")
						.append(bet).append("G. Nhận lời?").toString(), this,
				"Chiến", "oott", "Đang bận", "nott");
		this.challengePending = true;
		this.timer = 0;
		this.resultPending = true;
	}

	public void onDialogResult(String action, Object[] r) {
		if ("close".equals(action)) {
			this.dialogOpen = false;
			MiniGameScreen self = this;
			this.dialog = null;
		}

		if ("nott".equals(action)) {
			GameActions.placeBet(this.opponent, this.betAmount, -1);
			this.challengePending = false;
			this.resultPending = false;
			this.timer = 0;
			this.dialogOpen = false;
			MiniGameScreen self = this;
			this.dialog = null;
		}

		if ("oott".equals(action)) {
			this.challengePending = false;
			this.betPending = true;
			this.resultPending = true;
			this.timer = 0;
			this.dialogOpen = false;
			MiniGameScreen self = this;
			this.dialog = null;
			this.betLevel = 0;
			this.handFilled = this.locked = false;
			this.actionIndex = 0;
			this.betPanelOpen = this.betDialogOpen = false;
			this.betIndex = this.betLevel = 0;
			if (this.loading) {
				this.loading = false;
			}
		}

		if ("rott".equals(action)) {
			MiniGameScreen self = this;
			this.dialog = null;
			this.dialogOpen = false;
		}

		if ("orm".equals(action) && (this.challengePending || this.betPending)) {
			GameActions.placeBet(this.opponent, this.betAmount, -1);
		}
	}

	public final void startRound(BetResult result) {
		this.betResult = result;
		this.animating = true;
		this.scoreText = "";
		this.score = 0;
		this.resultShown = false;
		this.leftHandImage = GameImages
				.mirrorImage(this.handImages[0]);
		this.rightHandImage = this.handImages[0];
	}

	public final void swapSeats(Key keyA, Key keyB) {
		int seatX = -10;
		int seatY = -10;

		if (GameData.ownCredentials.getIndex() != keyA.getIndex()) {
			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.id == keyA.getIndex()) {
					seatX = item.posX;
					seatY = item.posY;
					if (seatX == -10 && seatY == -10) {
						break;
					}
					item.startLaughing();
					break;
				}
				i++;
			}
		} else {
			seatX = this.room.player.x;
			seatY = this.room.player.y;
		}

		boolean sw = false;
		if (seatX == -10 && seatY == -10) {
			return;
		}

		if (GameData.ownCredentials.getIndex() != keyB.getIndex()) {
			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.id == keyB.getIndex() && !item.bubbleActive) {
					item.showBubble(seatX, seatY);
					sw = true;
				}
				i++;
			}
		} else {
			CityView player;
			if (!(player = (CityView) this.room.player).bubbleActive) {
				((CityView) this.room.player).showBubble(seatX + this.room.offsetX,
						seatY + this.room.offsetY);
				sw = true;
			}
		}

		if (sw) {
			if (GameData.ownCredentials.getIndex() == keyA.getIndex()) {
				((CityView) this.room.player).startLaughing();
				return;
			}

			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.id == keyA.getIndex()) {
					item.startLaughing();
					return;
				}
				i++;
			}
		}
	}

	public final void onPlayerEvents(SaveState[] data) {
		if (this.listener != null) {
			this.listener.loadItems(data);
		}
		this.loading = false;
	}

	public void onAvatarUpdate(Outfit data) {
		if (this.listener != null) {
			this.listener.setSaveItem(data);
		}
	}

	public final void setPlayerVisible(int kind, boolean visible) {
		if (this.room.items != null) {
			int i = 0;
			while (i < this.room.items.length) {
				CityView item;
				if ((item = (CityView) this.room.items[i]) != null
						&& item.id == kind) {
					item.setBubbleIcon(visible);
				}
				i++;
			}
		}
		if (this.room.player != null
				&& ((CityView) this.room.player).id == kind) {
			((CityView) this.room.player).setBubbleIcon(visible);
		}
	}
}
