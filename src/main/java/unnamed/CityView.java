package unnamed;

import java.util.Vector;

import core.BaseScreen;
import core.Painter;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import screen.GameData;
import screen.GameImages;
import screen.MapScreen;
import screen.Resources;

public final class CityView extends BaseSprite {
    public MapScreen scene;
    public CachedImage leftSprite = null, rightSprite = null, topSprite = null,
            bodySprite = null, backSprite = null, frontSprite = null,
            lowerSprite = null, upperSprite = null,
            extraSprite = null;
    private CachedImage bottomSprite;
    public int pageIndex;
    public int[] spriteIndices;
    private int bubbleX;
    private int bubbleY;
    public boolean bubbleActive;
    private boolean bubbleArrived;
    private int[] frameOrder = { 0, 7, 1, 4 };
    private int frameIndex = 0;
    public int layoutMode = 30;
    private Image blinkImage;
    private Image smileImage;
    private Image currentImage;
    public String speechText = "";
    private int bubbleFrameTimer;
    private BitmapFont fontSmall;
    private BitmapFont fontNpc;
    public boolean npcMode;
    public int iconSlot;
    public int iconIndex;
    private Font textFont;
    public int textLimit;

    private MapScreen camera;
    public Wanderer effect;
    private int bubbleHoldTimer;
    private int bubbleTimeout;
    private int expressionTimer;
    private boolean isCrying;
    private boolean isLaughing;
    private int iconFrameTimer;
    private int offsetX;
    private int iconFrame;

    private int hitLeft;
    private int hitRight;
    private int hitTop;
    private int hitBottom;
    private Vector xQueue;
    private Vector yQueue;
    public boolean[] slotLoaded;
    private int maxWidth;
    private int textWidth;
    private int cycleFrame;
    private int idleFrame;
    private boolean hasEffect;
    private int moveCount;
    private int[] sideInsets;
    private int textCount;
    private String[] textLines;
    private Image bubbleIcon;
    private boolean bubbleVisible;
    private int visibleTimer;
    private boolean hasBubbleIcon;
    private int textOffsetY;

    public CityView() {
        this.expressionTimer = 0;
        this.fontSmall = new BitmapFont("/font.png", GameData.charset, 8, GameData.charWidths);
        this.fontNpc = new BitmapFont("/npc_font.png", GameData.charset, 8, GameData.charWidths);
        this.npcMode = false;
        this.textWidth = 0;
        this.hasEffect = false;
        this.iconSlot = 1;
        this.maxWidth = 0;
        this.cycleFrame = 0;
        this.bubbleHoldTimer = 0;
        this.bubbleTimeout = 0;
        this.iconFrameTimer = 0;
        this.sideInsets = new int[4];
        this.textLimit = 10;
        this.textCount = 0;
        this.hasBubbleIcon = false;
        this.textOffsetY = 0;
        this.xQueue = new Vector();
        this.yQueue = new Vector();
        this.speed = 3;
        this.state = 0;
        this.bounceY = this.posY;
        this.mode = 2;
        this.leftReady = true;
        this.rightReady = true;
        this.downReady = true;
        this.upReady = true;
        this.slotLoaded = new boolean[9];

        for(int i = 0; i < 9; ++i) {
            this.slotLoaded[i] = false;
        }

        this.spriteIndices = new int[9];

        for(int i = 0; i < 9; ++i) {
            this.spriteIndices[i] = -1;
        }

        this.textLines = new String[10];
        this.textFont = Font.getFont(0, 0, 0);

        try {
            this.bubbleIcon = Image.createImage("/cities/o_do.png");
        } catch (Exception e) {
        }

    }

    public final void setCamera(MapScreen camera) {
        this.camera = camera;
    }

    // Once every part image is loaded, computes the combined bounds and moves all parts so they start at the origin.
    public final void arrangeSprites() {
        for(int i = 0; i < 9; ++i) {
            if (!this.slotLoaded[i]) {
                return;
            }
        }

        this.arranged = true;
        int minX = 0;
        int minY = 0;
        int overX = 0;
        int overY = 0;
        if (this.topSprite != null) {
            if (this.topSprite.x < 0) {
                minX = this.topSprite.x;
                this.topSprite.image.getWidth();
            }

            if (this.topSprite.y < 0) {
                minY = this.topSprite.y;
            }

            overX = this.topSprite.image.getWidth() + this.topSprite.x - 29 > 0 ? this.topSprite.image.getWidth() + this.topSprite.x - 29 : 0;
            overY = this.topSprite.image.getHeight() + this.topSprite.y - 48 > 0 ? this.topSprite.image.getHeight() + this.topSprite.y - 48 : 0;
        }

        if (this.bodySprite != null) {
            if (this.bodySprite.x < minX) {
                minX = this.bodySprite.x;
                this.bodySprite.image.getWidth();
            }

            if (this.bodySprite.y < minY) {
                minY = this.bodySprite.y;
            }

            overX = this.bodySprite.image.getWidth() + this.bodySprite.x - 29 > overX ? this.bodySprite.image.getWidth() + this.bodySprite.x - 29 : overX;
            overY = this.bodySprite.image.getHeight() + this.bodySprite.y - 48 > overY ? this.bodySprite.image.getHeight() + this.bodySprite.y - 48 : overY;
        }

        if (this.leftSprite != null) {
            if (this.leftSprite.x < minX) {
                minX = this.leftSprite.x;
                this.leftSprite.image.getWidth();
            }

            if (this.leftSprite.y < minY) {
                minY = this.leftSprite.y;
            }

            overX = this.leftSprite.image.getWidth() + this.leftSprite.x - 29 > overX ? this.leftSprite.image.getWidth() + this.leftSprite.x - 29 : overX;
            overY = this.leftSprite.image.getHeight() + this.leftSprite.y - 48 > overY ? this.leftSprite.image.getHeight() + this.leftSprite.y - 48 : overY;
        }

        if (this.rightSprite != null) {
            if (this.rightSprite.x < minX) {
                minX = this.rightSprite.x;
                this.rightSprite.image.getWidth();
            }

            if (this.rightSprite.y < minY) {
                minY = this.rightSprite.y;
            }

            overX = this.rightSprite.image.getWidth() + this.rightSprite.x - 29 > overX ? this.rightSprite.image.getWidth() + this.rightSprite.x - 29 : overX;
            overY = this.rightSprite.image.getHeight() + this.rightSprite.y - 48 > overY ? this.rightSprite.image.getHeight() + this.rightSprite.y - 48 : overY;
        }

        if (this.backSprite != null) {
            if (this.backSprite.x < minX) {
                minX = this.backSprite.x;
                this.backSprite.image.getWidth();
            }

            if (this.backSprite.y < minY) {
                minY = this.backSprite.y;
            }

            overX = this.backSprite.image.getWidth() + this.backSprite.x - 29 > overX ? this.backSprite.image.getWidth() + this.backSprite.x - 29 : overX;
            overY = this.backSprite.image.getHeight() + this.backSprite.y - 48 > overY ? this.backSprite.image.getHeight() + this.backSprite.y - 48 : overY;
        }

        if (this.frontSprite != null) {
            if (this.frontSprite.x < minX) {
                minX = this.frontSprite.x;
                this.frontSprite.image.getWidth();
            }

            if (this.frontSprite.y < minY) {
                minY = this.frontSprite.y;
            }

            overX = this.frontSprite.image.getWidth() + this.frontSprite.x - 29 > overX ? this.frontSprite.image.getWidth() + this.frontSprite.x - 29 : overX;
            overY = this.frontSprite.image.getHeight() + this.frontSprite.y - 48 > overY ? this.frontSprite.image.getHeight() + this.frontSprite.y - 48 : overY;
        }

        if (this.lowerSprite != null) {
            if (this.lowerSprite.x < minX) {
                minX = this.lowerSprite.x;
                this.lowerSprite.image.getWidth();
            }

            if (this.lowerSprite.y < minY) {
                minY = this.lowerSprite.y;
            }

            overX = this.lowerSprite.image.getWidth() + this.lowerSprite.x - 29 > overX ? this.lowerSprite.image.getWidth() + this.lowerSprite.x - 29 : overX;
            overY = this.lowerSprite.image.getHeight() + this.lowerSprite.y - 48 > overY ? this.lowerSprite.image.getHeight() + this.lowerSprite.y - 48 : overY;
        }

        if (this.upperSprite != null) {
            if (this.upperSprite.x < minX) {
                minX = this.upperSprite.x;
                this.upperSprite.image.getWidth();
            }

            if (this.upperSprite.y < minY) {
                minY = this.upperSprite.y;
            }

            overX = this.upperSprite.image.getWidth() + this.upperSprite.x - 29 > overX ? this.upperSprite.image.getWidth() + this.upperSprite.x - 29 : overX;
            overY = this.upperSprite.image.getHeight() + this.upperSprite.y - 48 > overY ? this.upperSprite.image.getHeight() + this.upperSprite.y - 48 : overY;
        }

        if (this.extraSprite != null) {
            if (this.extraSprite.x < minX) {
                minX = this.extraSprite.x;
                this.extraSprite.image.getWidth();
            }

            if (this.extraSprite.y < minY) {
                minY = this.extraSprite.y;
            }

            overX = this.extraSprite.image.getWidth() + this.extraSprite.x - 29 > overX ? this.extraSprite.image.getWidth() + this.extraSprite.x - 29 : overX;
            overY = this.extraSprite.image.getHeight() + this.extraSprite.y - 48 > overY ? this.extraSprite.image.getHeight() + this.extraSprite.y - 48 : overY;
        }

        this.width = -minX + 29 + overX;
        this.height = -minY + 48 + overY;
        this.offsetX = this.width <= 44 ? 0 : (this.width - 44) / 2;
        this.width = this.width % 2 == 0 ? this.width : this.width + 1;
        this.height = this.height % 2 == 0 ? this.height : this.height + 1;
        if (this.topSprite != null) {
            this.topSprite.x -= minX;
            this.topSprite.y -= minY;
        }

        if (this.bodySprite != null) {
            this.bodySprite.x -= minX;
            this.bodySprite.y -= minY;
        }

        if (this.leftSprite != null) {
            this.leftSprite.x -= minX;
            this.leftSprite.y -= minY;
        }

        if (this.rightSprite != null) {
            this.rightSprite.x -= minX;
            this.rightSprite.y -= minY;
        }

        if (this.backSprite != null) {
            this.backSprite.x -= minX;
            this.backSprite.y -= minY;
        }

        if (this.frontSprite != null) {
            this.frontSprite.x -= minX;
            this.frontSprite.y -= minY;
        }

        if (this.lowerSprite != null) {
            this.lowerSprite.x -= minX;
            this.lowerSprite.y -= minY;
        }

        if (this.upperSprite != null) {
            this.upperSprite.x -= minX;
            this.upperSprite.y -= minY;
        }

        if (this.extraSprite != null) {
            this.extraSprite.x -= minX;
            this.extraSprite.y -= minY;
        }

        if (this.upperSprite != null) {
            this.bottomSprite = this.upperSprite;
        } else {
            this.bottomSprite = this.rightSprite;
        }

        if (this.mode != 2) {
            this.rescaleImages();
        }

        this.blinkImage = GameImages.matKhoc;
        this.smileImage = GameImages.matCuoi;
        this.currentImage = this.bodySprite.image;
        this.loaded = true;
    }

    public final void setSpriteImage(int id, Image image) {
        if (this.topSprite != null && this.topSprite.id == id && !this.slotLoaded[0]) {
            this.topSprite.image = image;
            this.slotLoaded[0] = true;
        } else if (this.bodySprite != null && this.bodySprite.id == id && !this.slotLoaded[1]) {
            this.bodySprite.image = image;
            this.slotLoaded[1] = true;
        } else if (this.leftSprite != null && this.leftSprite.id == id && !this.slotLoaded[2]) {
            this.leftSprite.image = image;
            this.slotLoaded[2] = true;
        } else if (this.rightSprite != null && this.rightSprite.id == id && !this.slotLoaded[3]) {
            this.rightSprite.image = image;
            this.slotLoaded[3] = true;
        } else if (this.backSprite != null && this.backSprite.id == id && !this.slotLoaded[4]) {
            this.backSprite.image = image;
            this.slotLoaded[4] = true;
        } else if (this.frontSprite != null && this.frontSprite.id == id && !this.slotLoaded[5]) {
            this.frontSprite.image = image;
            this.slotLoaded[5] = true;
        } else if (this.upperSprite != null && this.upperSprite.id == id && !this.slotLoaded[7]) {
            this.upperSprite.image = image;
            this.slotLoaded[7] = true;
        }

        this.arrangeSprites();
    }

    public final void setLowerSpriteImage(int id, Image image) {
        if (!this.arranged) {
            if (this.lowerSprite != null && this.lowerSprite.id == id && !this.slotLoaded[6]) {
                this.lowerSprite.image = image;
                this.slotLoaded[6] = true;
            } else if (this.extraSprite != null && this.extraSprite.id == id && !this.slotLoaded[8]) {
                this.extraSprite.image = image;
                this.slotLoaded[8] = true;
            }

            this.arrangeSprites();
        } else {
            this.lowerSprite.image = image;
        }
    }

    public final void setEffectFrame(int id, Image image, int frame) {
        if (this.effect != null && id == this.effect.range) {
            this.effect.setFrame(image, frame);
        }

    }

    public final void draw(Painter painter) {
        if (this.visible) {
            System.currentTimeMillis();
            if (this.hasBubbleIcon && this.bubbleIcon != null) {
                painter.drawImage(this.bubbleIcon, this.posX + this.baseX + this.width / 2 - this.bubbleIcon.getWidth() / 2, this.posY + this.baseY + 30, 36);
            }

            if (this.textWidth == 0) {
                this.textWidth = this.fontSmall.stringWidth(this.speechText);
            }

            if (this.layoutMode == 30) {
                if (!this.loaded) {
                    this.fontNpc.draw(painter, this.speechText, this.baseX + this.posX + (30 - this.textWidth) / 2, this.baseY + this.posY - 12 - this.textOffsetY);
                } else {
                    this.fontNpc.draw(painter, this.speechText, this.baseX + this.posX + (this.width - this.textWidth) / 2, this.baseY + this.posY - 12 - this.textOffsetY);
                }
            } else if (!this.npcMode) {
                this.fontSmall.draw(painter, this.speechText, this.baseX + this.posX + (this.width - this.textWidth) / 2, this.baseY + this.posY - 12 - this.textOffsetY);
            } else {
                this.fontNpc.draw(painter, this.speechText, this.baseX + this.posX + (this.width - this.textWidth) / 2, this.baseY + this.posY - 12 - this.textOffsetY);
            }

            if (this.iconSlot > 0 && this.iconSlot <= GameImages.icons.length) {
                painter.drawImage(GameImages.icons[this.iconSlot - 1], this.baseX + this.posX + (this.width - this.textWidth) / 2 - GameImages.icons[this.iconSlot - 1].getWidth(), this.baseY + this.posY - 15 - this.textOffsetY, 0);
                if (this.iconIndex > 0) {
                    painter.drawImage(GameImages.cardValues[this.iconIndex - 1], this.baseX + this.posX + (this.width - this.textWidth) / 2 - GameImages.icons[this.iconSlot - 1].getWidth() - GameImages.cardValues[this.iconIndex - 1].getWidth(), this.baseY + this.posY - 18 - this.textOffsetY, 0);
                }
            } else if (this.iconIndex > 0) {
                painter.drawImage(GameImages.cardValues[this.iconIndex - 1], this.baseX + this.posX + (this.width - this.textWidth) / 2 - GameImages.cardValues[this.iconIndex - 1].getWidth(), this.baseY + this.posY - 15 - this.textOffsetY, 0);
            }

            if (this.bubbleVisible) {
                if (!this.npcMode) {
                    painter.setColor(16777215);
                } else {
                    painter.setColor(14412537);
                }

                painter.fillRect(this.posX + (this.width - this.maxWidth - 4 - this.offsetX) / 2 + this.baseX, this.posY - (15 + 13 * this.textCount) + this.baseY - 6, this.maxWidth + 14, 2 + 13 * this.textCount);
                painter.setColor(0);
                painter.drawRoundRect(this.posX + (this.width - this.maxWidth - 4 - this.offsetX) / 2 + this.baseX, this.posY - (15 + 13 * this.textCount) + this.baseY - 6, this.maxWidth + 14, 2 + 13 * this.textCount, 5, 5);
                painter.drawImage(GameImages.chatArrow, this.posX + (this.width - this.maxWidth - 4 - this.offsetX) / 2 + this.baseX + this.maxWidth / 2, this.posY - (15 + 13 * this.textCount) + this.baseY - 6 + 2 + 13 * this.textCount, 0);

                for(int line = 0; line < this.textCount; ++line) {
                    Resources.boldFont.draw(painter, this.textLines[line], this.baseX + this.posX + (this.width - Resources.boldFont.stringWidth(this.textLines[line]) - this.offsetX) / 2 + 6, this.baseY + this.posY - (14 + 13 * this.textCount) + line * 13 - 6, 0);
                }
            }

            if (this.hasEffect && this.effect != null) {
                if (this.layoutMode != 30) {
                    this.effect.draw(painter, this.baseX, this.baseY);
                } else if (this.camera != null) {
                    this.effect.draw(painter, this.camera.offsetX, this.camera.offsetY);
                }
            }

            if (this.loaded) {
                // Facing right: parts are drawn mirrored around the sprite width.
                if (this.state != 0 && this.state != 2 && this.mode != 2) {
                    if (this.state == 3 || this.state == 1 || this.mode == 3) {
                        if (this.backSprite != null) {
                            painter.drawImage(this.backSprite.image, this.baseX + this.posX - this.backSprite.x + this.width - this.backSprite.image.getWidth(), this.baseY + this.bounceY + this.backSprite.y, 0);
                        }

                        if (this.bodySprite != null) {
                            painter.drawImage(this.currentImage, this.baseX + this.posX - this.bodySprite.x + this.width - this.bodySprite.image.getWidth(), this.baseY + this.bounceY + this.bodySprite.y + 1, 0);
                        }

                        if (this.topSprite != null) {
                            painter.drawImage(this.topSprite.image, this.baseX + this.posX - this.topSprite.x + this.width - this.topSprite.image.getWidth(), this.baseY + this.bounceY + this.topSprite.y, 0);
                        }

                        if (this.bottomSprite != null) {
                            painter.drawImage(this.bottomSprite.image, this.baseX + this.posX - this.bottomSprite.x + this.width - this.bottomSprite.image.getWidth(), this.baseY + this.posY + this.bottomSprite.y, 0);
                        }

                        if (this.leftSprite != null) {
                            painter.drawImage(this.leftSprite.image, this.baseX + this.posX - this.leftSprite.x + this.width - this.leftSprite.image.getWidth(), this.baseY + this.bounceY + this.leftSprite.y, 0);
                        }

                        if (this.frontSprite != null) {
                            painter.drawImage(this.frontSprite.image, this.baseX + this.posX - this.frontSprite.x + this.width - this.frontSprite.image.getWidth(), this.baseY + this.bounceY + this.frontSprite.y, 0);
                        }
                    }
                } else {
                    if (this.backSprite != null) {
                        painter.drawImage(this.backSprite.image, this.baseX + this.posX + this.backSprite.x, this.baseY + this.bounceY + this.backSprite.y, 0);
                    }

                    if (this.bodySprite != null) {
                        painter.drawImage(this.currentImage, this.baseX + this.posX + this.bodySprite.x, this.baseY + this.bounceY + this.bodySprite.y, 0);
                    }

                    if (this.topSprite != null) {
                        painter.drawImage(this.topSprite.image, this.baseX + this.posX + this.topSprite.x, this.baseY + this.bounceY + this.topSprite.y, 0);
                    }

                    if (this.bottomSprite != null) {
                        painter.drawImage(this.bottomSprite.image, this.baseX + this.posX + this.bottomSprite.x, this.baseY + this.posY + this.bottomSprite.y, 0);
                    }

                    if (this.leftSprite != null) {
                        painter.drawImage(this.leftSprite.image, this.baseX + this.posX + this.leftSprite.x, this.baseY + this.bounceY + this.leftSprite.y, 0);
                    }

                    if (this.frontSprite != null) {
                        painter.drawImage(this.frontSprite.image, this.baseX + this.posX + this.frontSprite.x, this.baseY + this.bounceY + this.frontSprite.y, 0);
                    }
                }

                if (this.bubbleActive) {
                    painter.drawImageRegion(GameImages.gach, 0, 0, GameImages.gach.getWidth(), GameImages.gach.getHeight(), this.frameOrder[this.frameIndex], this.bubbleX + this.baseX, this.bubbleY + this.baseY, 0);
                }

                if (this.bubbleArrived) {
                    painter.drawImage(GameImages.cityRotateFrames[this.iconFrame], this.posX + (this.width - GameImages.cityRotateFrames[this.iconFrame].getWidth()) / 2 + this.baseX, this.posY - 25 + this.baseY, 0);
                }
            } else {
                painter.setColor(15461355);
                painter.fillRoundRect(this.baseX + this.posX, this.baseY + this.bounceY + 40, 30, 15, 360, 180);
            }

        }
    }

    private void rescaleImages() {
        if (this.topSprite != null && this.topSprite.image != null) {
            this.topSprite.image = GameImages.mirrorImage(this.topSprite.image);
        }

        if (this.bodySprite != null && this.bodySprite.image != null) {
            this.bodySprite.image = GameImages.mirrorImage(this.bodySprite.image);
        }

        if (this.currentImage != null) {
            this.currentImage = GameImages.mirrorImage(this.currentImage);
        }

        if (this.blinkImage != null) {
            this.blinkImage = GameImages.mirrorImage(this.blinkImage);
        }

        if (this.smileImage != null) {
            this.smileImage = GameImages.mirrorImage(this.smileImage);
        }

        if (this.leftSprite != null && this.leftSprite.image != null) {
            this.leftSprite.image = GameImages.mirrorImage(this.leftSprite.image);
        }

        if (this.rightSprite != null && this.rightSprite.image != null) {
            this.rightSprite.image = GameImages.mirrorImage(this.rightSprite.image);
        }

        if (this.upperSprite != null && this.upperSprite.image != null) {
            this.upperSprite.image = GameImages.mirrorImage(this.upperSprite.image);
        }

        if (this.extraSprite != null && this.extraSprite.image != null) {
            this.extraSprite.image = GameImages.mirrorImage(this.extraSprite.image);
        }

        if (this.backSprite != null && this.backSprite.image != null) {
            this.backSprite.image = GameImages.mirrorImage(this.backSprite.image);
        }

        if (this.frontSprite != null && this.frontSprite.image != null) {
            this.frontSprite.image = GameImages.mirrorImage(this.frontSprite.image);
        }

        if (this.lowerSprite != null && this.lowerSprite.image != null) {
            this.lowerSprite.image = GameImages.mirrorImage(this.lowerSprite.image);
        }

    }

    public final void standStill() {
        this.state = 0;
        if (this.upperSprite != null) {
            this.bottomSprite = this.upperSprite;
        } else {
            this.bottomSprite = this.rightSprite;
        }

        this.idleFrame = 0;
    }

    public final void standStillAlt() {
        this.state = 1;
        if (this.upperSprite != null) {
            this.bottomSprite = this.upperSprite;
        } else {
            this.bottomSprite = this.rightSprite;
        }

        this.idleFrame = 0;
    }

    public final void faceRight() {
        if (this.mode != 3 && this.loaded) {
            this.rescaleImages();
        }

        this.state = 3;
        this.mode = 3;
    }

    public final void faceLeft() {
        if (this.mode != 2 && this.loaded) {
            this.rescaleImages();
        }

        this.state = 2;
        this.mode = 2;
    }

    public final void moveUp() {
        this.state = 4;
    }

    public final void moveDown() {
        this.state = 5;
    }

    public final void startEffect(int range, int x, int y) {
        if (this.effect != null) {
            this.effect = null;
        }

        this.effect = new Wanderer(x, y);
        this.effect.setHome(x, y);
        this.hasEffect = true;
        this.effect.range = range;
    }

    public final void update(int elapsed) {
        if (this.hasEffect) {
            this.effect.update(elapsed);
        }

        if (this.state != 0 && this.state != 1) {
            if (this.cycleFrame < 10) {
                if (this.upperSprite != null) {
                    this.bottomSprite = this.upperSprite;
                } else {
                    this.bottomSprite = this.rightSprite;
                }
            } else if (this.cycleFrame >= 10 && this.cycleFrame < 20) {
                if (this.extraSprite != null) {
                    this.bottomSprite = this.extraSprite;
                } else {
                    this.bottomSprite = this.lowerSprite;
                }
            }

            if (this.cycleFrame > 15) {
                this.cycleFrame = 0;
            }

            ++this.cycleFrame;
            if (this.bounceY != this.posY - 1) {
                this.bounceY = this.posY - 1;
            }
        } else if (this.state == 0 || this.state == 1) {
            if (this.idleFrame < 16 && this.bounceY != this.posY) {
                this.bounceY = this.posY;
            }

            if (this.idleFrame >= 16 && this.idleFrame < 32 && this.bounceY != this.posY - 1) {
                this.bounceY = this.posY - 1;
            }

            if (this.idleFrame > 31) {
                this.idleFrame = 0;
            }

            ++this.idleFrame;
        }

        if (this.layoutMode == 30 && (this.state == 5 || this.state == 4) && this.bounceY != this.posY - 1) {
            this.bounceY = this.posY - 1;
        }

        // Walks along the queued target points, x first and then y.
        if (this.layoutMode == 31 && this.moveCount > 1) {
            if (this.xQueue.size() != 0 && this.xQueue.size() == this.yQueue.size()) {
                int targetX = ((Integer) this.xQueue.firstElement()).intValue();
                if (this.posX < targetX) {
                    if (this.posX + this.speed < targetX) {
                        this.posX += this.speed;
                        this.faceRight();
                    } else {
                        this.posX = targetX;
                        this.xQueue.removeElementAt(0);
                        this.standStillAlt();
                    }
                } else if (this.posX - this.speed > targetX) {
                    this.faceLeft();
                    this.posX -= this.speed;
                } else {
                    this.posX = targetX;
                    this.xQueue.removeElementAt(0);
                    this.standStill();
                }
            }

            if (this.yQueue.size() != 0 && this.yQueue.size() > this.xQueue.size()) {
                int targetY = ((Integer) this.yQueue.firstElement()).intValue();
                if (this.posY > targetY) {
                    if (this.posY - this.speed > targetY) {
                        this.state = 5;
                        this.posY -= this.speed;
                    } else {
                        this.yQueue.removeElementAt(0);
                        if (this.mode == 2) {
                            this.standStill();
                        } else {
                            this.standStillAlt();
                        }

                        this.posY = targetY;
                    }
                } else if (this.posY + this.speed < targetY) {
                    this.state = 4;
                    this.posY += this.speed;
                } else {
                    this.yQueue.removeElementAt(0);
                    if (this.mode == 2) {
                        this.standStill();
                    } else {
                        this.standStillAlt();
                    }

                    this.posY = targetY;
                }
            }
        }

        if (this.bubbleVisible) {
            if (this.visibleTimer < 80) {
                ++this.visibleTimer;
            } else {
                this.visibleTimer = 0;
                this.bubbleVisible = false;
            }
        }

        if (this.isCrying) {
            if (this.expressionTimer == 10) {
                this.currentImage = this.blinkImage;
            }

            if (this.expressionTimer < 200) {
                ++this.expressionTimer;
            } else {
                this.currentImage = this.bodySprite.image;
                this.isCrying = false;
                this.expressionTimer = 0;
            }
        }

        if (this.isLaughing) {
            if (this.expressionTimer == 10) {
                this.currentImage = this.smileImage;
            }

            if (this.expressionTimer < 200) {
                ++this.expressionTimer;
            } else if (this.expressionTimer >= 200) {
                this.currentImage = this.bodySprite.image;
                this.isLaughing = false;
                this.expressionTimer = 0;
            }
        }

        if (this.bubbleActive) {
            this.bubbleFrameTimer += elapsed;
            if (this.bubbleFrameTimer > 80) {
                if (this.frameIndex < 3) {
                    ++this.frameIndex;
                } else {
                    this.frameIndex = 0;
                }

                this.bubbleFrameTimer = 0;
            }

            if (this.bubbleX >= this.posX + this.bodySprite.x) {
                if (this.bubbleX - this.speed <= this.posX + this.bodySprite.x) {
                    this.bubbleX = this.posX + this.bodySprite.x;
                } else {
                    this.bubbleX -= this.speed;
                }
            } else if (this.bubbleX < this.posX + this.bodySprite.x) {
                if (this.bubbleX + this.speed >= this.posX + this.bodySprite.x) {
                    this.bubbleX = this.posX + this.bodySprite.x;
                } else {
                    this.bubbleX += this.speed;
                }
            }

            if (this.bubbleY >= this.posY + 5) {
                if (this.bubbleY - this.speed <= this.posY + 5) {
                    this.bubbleY = this.posY + 5;
                } else {
                    this.bubbleY -= this.speed;
                }
            } else if (this.bubbleY < this.posY + 5) {
                if (this.bubbleY + this.speed >= this.posY + 5) {
                    this.bubbleY = this.posY + 5;
                } else {
                    this.bubbleY += this.speed;
                }
            }

            if (this.bubbleX == this.posX + this.bodySprite.x && this.bubbleY == this.posY + 5) {
                this.bubbleArrived = true;
                this.currentImage = this.blinkImage;
                this.bubbleHoldTimer += elapsed;
                if (this.bubbleHoldTimer > 1000) {
                    this.bubbleHoldTimer = 0;
                    this.bubbleActive = false;
                }
            }
        }

        if (this.bubbleArrived) {
            this.bubbleTimeout += elapsed;
            if (this.bubbleTimeout > 3000) {
                this.currentImage = this.bodySprite.image;
                this.bubbleTimeout = 0;
                this.bubbleArrived = false;
            }

            this.iconFrameTimer += elapsed;
            if (this.iconFrameTimer > 200) {
                if (this.iconFrame < 2) {
                    ++this.iconFrame;
                } else {
                    this.iconFrame = 0;
                }

                this.iconFrameTimer = 0;
            }
        }

    }

    public final void showBubble(int x, int y) {
        this.bubbleActive = true;
        this.bubbleX = x;
        this.bubbleY = y;
        this.frameIndex = 0;
        this.bubbleFrameTimer = 0;
        this.bubbleHoldTimer = 0;
        this.bubbleTimeout = 0;
        this.bubbleArrived = false;
    }

    public final void startCrying() {
        this.isCrying = true;
        this.expressionTimer = 0;
    }

    public final void startLaughing() {
        this.isLaughing = true;
        this.expressionTimer = 0;
    }

    public final boolean checkHit(Widget widget, int direction) {
        boolean hit = false;
        if (widget.type == -12) {
            return false;
        }

        int[] insets;
        if ((insets = this.baseScreen.getHitInsets(widget.type, direction, this.width, this.height)) != null) {
            for(int n = 0; n < insets.length; ++n) {
                this.sideInsets[n] = insets[n];
            }
        } else {
            int topInset = this.height - 5;
            this.sideInsets[0] = 0;
            this.sideInsets[1] = 0;
            this.sideInsets[2] = topInset;
            this.sideInsets[3] = 0;
        }

        // Hit box of the next step in the given direction.
        switch(direction) {
        case 0:
            this.hitLeft = this.x - this.speed + this.sideInsets[0];
            this.hitRight = this.x + this.width - this.sideInsets[1];
            this.hitTop = this.y + this.sideInsets[2];
            this.hitBottom = this.y + this.height - this.sideInsets[3];
            break;
        case 1:
            this.hitLeft = this.x + this.width + this.sideInsets[0];
            this.hitRight = this.x + this.width + this.speed - this.sideInsets[1];
            this.hitTop = this.y + this.sideInsets[2];
            this.hitBottom = this.y + this.height - this.sideInsets[3];
            break;
        case 2:
            this.hitLeft = this.x + this.sideInsets[0];
            this.hitRight = this.x + this.width - this.sideInsets[1];
            this.hitTop = this.y - this.speed + this.sideInsets[2];
            this.hitBottom = this.y + this.height - this.sideInsets[3];
            break;
        case 3:
            this.hitLeft = this.x + this.sideInsets[0];
            this.hitRight = this.x + this.width - this.sideInsets[1];
            this.hitTop = this.y + this.sideInsets[2];
            this.hitBottom = this.y + this.height + this.speed - this.sideInsets[3];
            break;
        default:
            break;
        }

        if (this.width > 40) {
            int shrink = (this.width - 40) / 2;
            this.hitLeft += shrink;
            this.hitRight -= shrink;
        }

        if (direction == 0) {
            if ((widget.top < this.hitTop && this.hitTop < widget.bottom || widget.top < this.hitBottom && this.hitBottom < widget.bottom) && this.hitLeft < widget.right && widget.right < this.hitRight) {
                BaseScreen owner = this.baseScreen;
                int type = widget.type;
                hit = true;
            }
        } else if (direction == 1) {
            if ((widget.top < this.hitTop && this.hitTop < widget.bottom || widget.top < this.hitBottom && this.hitBottom < widget.bottom) && (this.hitRight > widget.left && this.hitRight < widget.right || this.hitLeft < widget.left && this.hitRight > widget.right)) {
                BaseScreen owner = this.baseScreen;
                int type = widget.type;
                hit = true;
            }
        } else if (direction == 3) {
            if ((widget.left < this.hitLeft && this.hitLeft < widget.right || widget.left < this.hitRight && this.hitRight < widget.right || this.hitLeft < widget.left && widget.left < this.hitRight || this.hitLeft < widget.right && widget.right < this.hitRight) && this.hitBottom > widget.top && this.hitBottom < widget.bottom) {
                BaseScreen owner = this.baseScreen;
                int type = widget.type;
                hit = true;
            }
        } else if (direction == 2) {
            if ((widget.left < this.hitLeft && this.hitLeft < widget.right || widget.left < this.hitRight && this.hitRight < widget.right || this.hitLeft < widget.left && widget.left < this.hitRight || this.hitLeft < widget.right && widget.right < this.hitRight) && widget.top < this.hitTop && this.hitTop < widget.bottom) {
                BaseScreen owner = this.baseScreen;
                int type = widget.type;
                hit = true;
            }

            if (this.hitTop < this.textLimit) {
                return true;
            }
        }

        if (hit) {
            this.baseScreen.handleSpecialKey(widget.type);
        }

        return hit;
    }

    public final void moveTo(int targetX, int targetY) {
        ++this.moveCount;
        if (this.effect != null && this.hasEffect && (this.posX != targetX || this.posY != targetY)) {
            this.effect.startX = this.effect.curX;
            this.effect.startY = this.effect.curY;
            this.effect.moving = false;
            this.effect.moveTo(targetX, targetY, 2000);
            this.effect.setHome(targetX, targetY);
        }

        this.touchX = targetX;
        this.touchY = targetY;
        this.xQueue.addElement(new Integer(this.touchX));
        this.yQueue.addElement(new Integer(this.touchY));
        if (this.touchX < this.posX) {
            this.state = 2;
            this.faceLeft();
        } else if (this.touchX > this.posX) {
            this.state = 3;
            this.faceRight();
        }

        if (this.touchY < this.bounceY) {
            if (this.state == 0 || this.state == 1) {
                this.state = 4;
            }

            this.state = 4;
        } else if (this.touchY > this.bounceY) {
            if (this.state == 0 || this.state == 1) {
                this.state = 5;
            }

            this.state = 5;
        }

    }

    // Expression commands switch the face; other text is wrapped into lines of at most 11 characters.
    public final void setSpeech(String text) {
        if (text.equals("\u0007khoc")) {
            this.startCrying();
        } else if (text.equals("\u0007cuoi")) {
            this.startLaughing();
        } else {
            for(int line = 0; line < 10; ++line) {
                this.textLines[line] = "";
            }

            this.textCount = 0;

            for(int pos = 0; text.length() > pos && this.textCount < this.textLines.length; ++this.textCount) {
                String chunk;
                if (text.length() - 11 <= pos) {
                    this.textLines[this.textCount] = text.substring(pos, text.length());
                    pos = text.length();
                } else if ((chunk = text.substring(pos, pos + 11)).charAt(10) != ' ') {
                    int lastSpace = -1;

                    for(int n = 0; n < chunk.length(); ++n) {
                        if (chunk.charAt(n) == ' ') {
                            lastSpace = n;
                        }
                    }

                    if (lastSpace == -1) {
                        this.textLines[this.textCount] = chunk;
                        pos += 11;
                    } else {
                        this.textLines[this.textCount] = chunk.substring(0, lastSpace + 1);
                        pos = pos + lastSpace + 1;
                    }
                } else {
                    this.textLines[this.textCount] = chunk;
                    pos += 11;
                }
            }

            this.maxWidth = 0;

            for(int line = 0; line < this.textLines.length; ++line) {
                if (!this.textLines[line].equals("") && this.maxWidth < this.textFont.stringWidth(this.textLines[line])) {
                    this.maxWidth = this.textFont.stringWidth(this.textLines[line]);
                }
            }

            this.bubbleVisible = true;
            this.visibleTimer = 0;
        }
    }

    public final void moveLeft() {
        if (this.leftReady) {
            if (this.posX - this.speed <= 0) {
                this.posX = 0;
                this.x = 0;
                this.leftReady = false;
            } else {
                this.posX = this.posX - this.speed + this.deltaX;
                this.x -= this.speed;
            }
        }

        if (this.hasEffect) {
            this.effect.startX = this.effect.curX;
            this.effect.startY = this.effect.curY;
            this.effect.moving = false;
            this.effect.moveTo(this.x, this.y, 2000);
            this.effect.setHome(this.x, this.y);
        }

    }

    public final void moveRight() {
        if (this.rightReady) {
            if (this.posX + this.speed >= Display.width - this.width) {
                this.posX = Display.width - this.width;
                this.x = this.maxScrollX;
                this.rightReady = false;
            } else {
                this.posX = this.posX + this.speed - this.deltaX;
                this.x += this.speed;
            }
        }

        if (this.hasEffect) {
            this.effect.startX = this.effect.curX;
            this.effect.startY = this.effect.curY;
            this.effect.moving = false;
            this.effect.moveTo(this.x, this.y, 2000);
            this.effect.setHome(this.x, this.y);
        }

    }

    public final void stepUp() {
        if (this.upReady) {
            if (this.posY - this.speed < 0) {
                this.posY = 0;
                this.y = 0;
            } else {
                this.posY = this.posY - this.speed + this.deltaY;
                this.y -= this.speed;
            }
        }

        if (this.hasEffect) {
            this.effect.startX = this.effect.curX;
            this.effect.startY = this.effect.curY;
            this.effect.moving = false;
            this.effect.moveTo(this.x, this.y, 2000);
            this.effect.setHome(this.x, this.y);
        }

    }

    public final void stepDown() {
        if (this.downReady) {
            if (this.posY + this.speed >= Display.height - this.height) {
                this.posY = Display.height - this.height;
                this.y = 320 - this.height;
            } else {
                this.posY = this.posY + this.speed - this.deltaY;
                this.y += this.speed;
            }
        }

        if (this.hasEffect) {
            this.effect.startX = this.effect.curX;
            this.effect.startY = this.effect.curY;
            this.effect.moving = false;
            this.effect.moveTo(this.x, this.y, 2000);
            this.effect.setHome(this.x, this.y);
        }

    }

    public final void setBubbleIcon(boolean enabled) {
        this.hasBubbleIcon = enabled;
        if (this.hasBubbleIcon) {
            this.textOffsetY = 13;
        } else {
            this.textOffsetY = 0;
        }

    }
}
