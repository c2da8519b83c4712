/*
 * Shows a card-selection form docked at the bottom of the screen and routes key presses either to
 * a scrolling list of card entries or, once loadEntries has run, to a tiled pager. The constructor
 * loads the form images, hands the host key to GameActions and sends request 528. loadCards later
 * turns the parts of an Outfit into sprites plus LevelCard entries in the ScrollList and sets
 * revealed, which is what lets paint draw them. setCardImage fills in images by id as they arrive,
 * and moveSelection advances the list and, in list mode, the pager each time it is called.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import core.Painter;
import core.ScrollList;
import screen.GameData;
import screen.GameImages;
import screen.Resources;

public final class CardPickDialog
{
    /**
     * Passed to both GameActions calls and as the last argument of the network send in the
     * constructor.
     */
    public Key host;
    private Image formBack;
    private Image formBackAlt;
    private Image titleImage;
    private ScrollList menu;
    private Menu pager;
    private boolean showCount = false;
    private int countValue = 0;
    /**
     * Row and column of the progress badge; both start at -1, so paint draws no badge until
     * setProgress supplies a value in range.
     */
    private int slotRow = -1;
    private int slotCol = -1;
    private int counter = 0;
    /**
     * Stays false until loadCards finishes without an exception; paint skips every card sprite and
     * the menu until then.
     */
    private boolean revealed;
    public String titleText = "";
    public String subtitleText = "";
    public String footerText = "";
    public Image rightIcon;
    public Image leftIcon;
    public int leftIconOffset = 0;
    public int rightIconOffset = 0;
    private Sprite rightTopCard;
    private Sprite leftTopCard;
    private Sprite rightMidCard;
    private Sprite rightMidAltCard;
    private Sprite leftMidCard;
    private Sprite leftLowCard;
    private Sprite rightLowCard;
    private Sprite bonusCard;
    /**
     * List entries built by loadCards; the left-middle and left-low ones are also checked by the
     * -8 key to decide how far to move focus.
     */
    private LevelCard rightTopView;
    private LevelCard leftTopView;
    private LevelCard rightMidView;
    private LevelCard leftMidView;
    private LevelCard leftLowView;
    private LevelCard rightLowView;
    /**
     * Set by loadEntries; from then on every key goes to pager instead of menu.
     */
    private boolean inListMode = false;
    /**
     * Stat strings drawn on one baseline at x offsets 42, 135 and 192 from the form's left edge.
     */
    public String statA = "";
    public String statB = "";
    public String statC = "";

    /**
     * Any exception, including a missing image resource, is only printed, so a failed construction
     * leaves later fields null and the first paint or key press can then throw.
     */
    public CardPickDialog(final Key host) {
        try {
            this.host = host;
            this.formBack = Image.createImage("/card/form.png");
            this.formBackAlt = Image.createImage("/card/form2.png");
            this.titleImage = Image.createImage("/card/title.png");
            GameActions.attachImageListener(host);
            GameActions.attachCardListener(host);
            final Key key = host;
            try {
                // keeps the IOException handler reachable for the compiler
                if (false) {
                    throw new IOException();
                }
                // Sends two zero bytes with the stored credentials; an IOException is printed and
                // construction continues.
                NetworkClient.getInstance(false).send(528, new byte[2], GameData.ownCredentials, key);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
            // The list spans from y 0 to the screen height on the current screen and starts empty;
            // loadCards fills and lays it out again.
            this.menu = new ScrollList(0, Display.height, GameApp.launcher.getDisplay().getCurrentScreen());
            this.menu.layout();
            this.menu.resetScroll();
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Splits n into a row of n / 4 and a column of n % 4; for example n = 9 gives row 2, column 1.
     * Paint only draws the badge for column 0..3 and row 0..4, so n from 0 to 19; n = -1 gives
     * column -1 and is skipped.
     */
    public final void setProgress(final boolean showCount, final int countValue, final int n) {
        this.showCount = showCount;
        this.countValue = countValue;
        this.slotRow = n / 4;
        this.slotCol = n % 4;
    }
    
    public final void paint(final Painter painter) {
        // Every element is placed relative to the form image, which is centred horizontally and
        // sits 28 pixels above the bottom of the screen.
        painter.drawImage(this.formBack, (Display.width - this.formBack.getWidth()) / 2, Display.height - 28, 36);
        painter.drawImage(this.titleImage, (Display.width - this.formBack.getWidth()) / 2, Display.height - 28 - this.formBack.getHeight() + 5, 0);
        painter.drawImage(this.formBackAlt, (Display.width - this.formBack.getWidth()) / 2, Display.height - 28, 36);
        Resources.whiteFont.drawString(painter, this.statA, (Display.width - this.formBack.getWidth()) / 2 + 42, Display.height - 28 - 20, 0);
        Resources.whiteFont.drawString(painter, this.statB, (Display.width - this.formBack.getWidth()) / 2 + 135, Display.height - 28 - 20, 0);
        Resources.whiteFont.drawString(painter, this.statC, (Display.width - this.formBack.getWidth()) / 2 + 192, Display.height - 28 - 20, 0);
        painter.drawImage(GameImages.music, Display.width / 2 - this.formBack.getWidth() / 2 + 22, Display.height - 28 - 33, 0);
        painter.drawImage(GameImages.pika, Display.width / 2 - 20, Display.height - 28 - 33, 0);
        painter.drawImage(GameImages.beat, Display.width / 2 + this.formBack.getWidth() / 2 - 60, Display.height - 28 - 33, 0);
        painter.drawImage(GameImages.level, (Display.width - this.formBack.getWidth()) / 2 + 26, Display.height - 28 - 51, 0);
        Resources.whiteFont.drawString(painter, this.titleText, (Display.width - this.formBack.getWidth()) / 2 + 40, Display.height - 28 - 53);
        if (this.leftIcon != null) {
            painter.drawImage(this.leftIcon, (Display.width - this.formBack.getWidth()) / 2 + 40 + this.leftIconOffset, Display.height - 28 - 53, 0);
        }
        Resources.whiteFont.drawString(painter, this.subtitleText, (Display.width + this.formBack.getWidth()) / 2 - 27, Display.height - 28 - 54, 24);
        if (this.rightIcon != null) {
            painter.drawImage(this.rightIcon, (Display.width + this.formBack.getWidth()) / 2 - 30 - this.rightIconOffset, Display.height - 28 - 55, 24);
        }
        painter.drawImage(GameImages.bucKey, Display.width / 2 + 15, Display.height - 125, 3);
        Resources.boldFont.drawString(painter, this.footerText, Display.width / 2 + 15, Display.height - 102, 3);
        // The count and badge are drawn only after setProgress has been called with showCount
        // true.
        if (this.showCount) {
            Resources.whiteFont.drawString(painter, new StringBuffer().append(this.countValue).toString(), Display.width / 2 - this.formBack.getWidth() / 2 + 36, Display.height - 28 - 35, 0);
            if (this.slotCol >= 0 && this.slotCol <= 3 && this.slotRow >= 0 && this.slotRow <= 4) {
                // The column picks the image from eloCards and the row picks the one from
                // enumCards, both drawn at almost the same centre point so they overlap.
                painter.drawImage(GameImages.eloCards[this.slotCol], Display.width / 2 - 47, Display.height - 142, 3);
                painter.drawImage(GameImages.enumCards[this.slotRow], Display.width / 2 - 48, Display.height - 140, 3);
            }
        }
        // Each sprite is drawn at the screen centre plus its own offset, 165 pixels above the
        // bottom; the bonus card ignores its offsets and uses a fixed position.
        if (this.revealed) {
            if (leftMidCard != null && leftMidCard.image != null) {
                painter.drawImage(leftMidCard.image, Display.width / 2 + leftMidCard.offsetX, Display.height - 165 + leftMidCard.offsetY, 0);
            }
            if (leftTopCard != null && leftTopCard.image  != null) {
                painter.drawImage(leftTopCard.image, Display.width / 2 + leftTopCard.offsetX, Display.height - 165 + leftTopCard.offsetY, 0);
            }
            if (rightTopCard != null && rightTopCard.image != null) {
                painter.drawImage(rightTopCard.image, Display.width / 2 + rightTopCard.offsetX, Display.height - 165 + rightTopCard.offsetY, 0);
            }
            if (rightLowCard != null && rightLowCard.image != null) {
                painter.drawImage(rightLowCard.image, Display.width / 2 + rightLowCard.offsetX, Display.height - 165 + rightLowCard.offsetY, 0);
            }
            if (rightMidAltCard != null && rightMidAltCard.image != null) {
                painter.drawImage(rightMidAltCard.image, Display.width / 2 + rightMidAltCard.offsetX, Display.height - 165 + rightMidAltCard.offsetY, 0);
            }
            if (rightMidCard != null && rightMidCard.image != null) {
                painter.drawImage(rightMidCard.image, Display.width / 2 + rightMidCard.offsetX, Display.height - 165 + rightMidCard.offsetY, 0);
            }
            if (leftLowCard != null && leftLowCard.image != null) {
                painter.drawImage(leftLowCard.image, Display.width / 2 + leftLowCard.offsetX, Display.height - 165 + leftLowCard.offsetY, 0);
            }
            if (bonusCard != null && bonusCard.image != null) {
                painter.drawImage(bonusCard.image, Display.width / 2 - 50 + 15, Display.height - 165 - 15, 0);
            }
            menu.paint(painter);
        }
    }
    
    /**
     * keyPressed and handleKey both forward to onKeyPressed and give the same result.
     */
    public final boolean keyPressed(final int n) { return onKeyPressed(n); }

    public final boolean handleKey(final int n) { return onKeyPressed(n); }

    /**
     * Always returns true, so callers treat every key as consumed, including codes that neither
     * branch handles.
     */
    public final boolean onKeyPressed(final int n) {
        if (this.inListMode) {
            this.pager.keyPressed(n);
        }
        else {
            if (n == -2 || n == -1) {
                this.menu.stopScroll();
                this.menu.moveFocus(n);
            }
            if (n == -8) {
                this.menu.stopScroll();
                int n2;
                // The number of -2 focus steps is 1 plus the count of left-middle and left-low
                // entries present: 1 with neither, 2 with one, 3 with both.
                if (leftMidView == null && leftLowView == null) {
                    n2 = 1;
                }
                else if (leftMidView != null && leftLowView != null) {
                    n2 = 3;
                }
                else {
                    n2 = 2;
                }
                for (int i = 0; i < n2; ++i) {
                    this.menu.moveFocus(-2);
                }
            }
            if (n == -4) {
                // Moves focus back by three -1 steps in a single key press.
                for (int j = 0; j < 3; ++j) {
                    this.menu.moveFocus(-1);
                }
            }
            if (n == -16) {
                this.menu.stopScroll();
            }
        }
        return true;
    }
    
    /**
     * Called with n each time the list needs updating; the pager is updated only in list mode and
     * only once it exists.
     */
    public final void moveSelection(final int n) {
        this.menu.update(n);
        if (this.inListMode && this.pager != null) {
            this.pager.update();
        }
    }
    
    /**
     * Parts map to slots this way: body to left top, right to left middle, top to left low, footer
     * to right top, header or else extra to right middle, tail to right low, and left to the bonus
     * sprite, which gets no list entry. The left column sits 38 pixels in from the form's left
     * edge, the right column 39 pixels in from its right edge, and rows are 153, 117 and 81 pixels
     * above the bottom margin. Entries are added in that slot order, which is the focus order of
     * the list.
     */
    public final void loadCards(final Outfit avatarData2) {
        try {
            if (avatarData2 != null) {
                if (avatarData2.body != null) {
                    final byte[] data = avatarData2.body.data;
                    this.leftTopCard = new Sprite(avatarData2.body.offset, avatarData2.body.stride, avatarData2.body.kind, avatarData2.body.checksum);
                    this.leftTopView = new LevelCard(leftTopCard.image, (Display.width - this.formBack.getWidth()) / 2 + 38, Display.height - 28 - 153, avatarData2.body.flags, avatarData2.body.label, avatarData2.body.kind);
                    this.menu.addItem(this.leftTopView);
                }
                if (avatarData2.right != null) {
                    final byte[] data = avatarData2.right.data;
                    this.leftMidCard = new Sprite(avatarData2.right.offset, avatarData2.right.stride, avatarData2.right.kind, avatarData2.right.checksum);
                    this.leftMidView = new LevelCard(leftMidCard.image, (Display.width - this.formBack.getWidth()) / 2 + 38, Display.height - 28 - 117, avatarData2.right.flags, avatarData2.right.label, avatarData2.right.kind);
                    this.menu.addItem(this.leftMidView);
                }
                if (avatarData2.top != null) {
                    final byte[] data = avatarData2.top.data;
                    this.leftLowCard = new Sprite(avatarData2.top.offset, avatarData2.top.stride, avatarData2.top.kind, avatarData2.top.checksum);
                    this.leftLowView = new LevelCard(leftLowCard.image, (Display.width - this.formBack.getWidth()) / 2 + 38, Display.height - 28 - 81, avatarData2.top.flags, avatarData2.top.label, avatarData2.top.kind);
                    this.menu.addItem(this.leftLowView);
                }
                if (avatarData2.footer != null) {
                    final byte[] data = avatarData2.footer.data;
                    this.rightTopCard = new Sprite(avatarData2.footer.offset, avatarData2.footer.stride, avatarData2.footer.kind, avatarData2.footer.checksum);
                    this.rightTopView = new LevelCard(rightTopCard.image, (Display.width + this.formBack.getWidth()) / 2 - 39, Display.height - 28 - 153, avatarData2.footer.flags, avatarData2.footer.label, avatarData2.footer.kind);
                    this.menu.addItem(this.rightTopView);
                }
                // When header is present, extra is ignored entirely, because both would fill the
                // same right-middle slot.
                if (avatarData2.header != null) {
                    final byte[] data = avatarData2.header.data;
                    this.rightMidCard = new Sprite(avatarData2.header.offset, avatarData2.header.stride, avatarData2.header.kind, avatarData2.header.checksum);
                    this.rightMidView = new LevelCard(rightMidCard.image, (Display.width + this.formBack.getWidth()) / 2 - 39, Display.height - 28 - 117, avatarData2.header.flags, avatarData2.header.label, avatarData2.header.kind);
                    this.menu.addItem(this.rightMidView);
                }
                else if (avatarData2.extra != null) {
                    final byte[] data = avatarData2.extra.data;
                    this.rightMidAltCard = new Sprite(avatarData2.extra.offset, avatarData2.extra.stride, avatarData2.extra.kind, avatarData2.extra.checksum);
                    this.rightMidView = new LevelCard(rightMidAltCard.image, (Display.width + this.formBack.getWidth()) / 2 - 39, Display.height - 28 - 117, avatarData2.extra.flags, avatarData2.extra.label, avatarData2.extra.kind);
                    this.menu.addItem(this.rightMidView);
                }
                if (avatarData2.tail != null) {
                    final byte[] data = avatarData2.tail.data;
                    this.rightLowCard = new Sprite(avatarData2.tail.offset, avatarData2.tail.stride, avatarData2.tail.kind, avatarData2.tail.checksum);
                    this.rightLowView = new LevelCard(rightLowCard.image, (Display.width + this.formBack.getWidth()) / 2 - 39, Display.height - 28 - 81, avatarData2.tail.flags, avatarData2.tail.label, avatarData2.tail.kind);
                    this.menu.addItem(this.rightLowView);
                }
                if (avatarData2.left != null) {
                    final byte[] data = avatarData2.left.data;
                    this.bonusCard = new Sprite(avatarData2.left.offset, avatarData2.left.stride, avatarData2.left.kind, avatarData2.left.checksum);
                }
            }
            // Runs even for a null outfit, so an empty list is still laid out and revealed becomes
            // true.
            this.menu.layout();
            this.menu.resetScroll();
            this.revealed = true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Every list entry whose level equals n gets the image shrunk to 40 pixels wide, and every
     * sprite whose imageId equals n gets it at full size; several entries can match the same id.
     * The cast assumes every item in the menu is a LevelCard.
     */
    public final void setCardImage(final int n, final Image image) {
        for (int i = 0; i < this.menu.items.size(); ++i) {
            final LevelCard levelCard;
            if ((levelCard = (LevelCard)this.menu.items.get(i)) != null && levelCard.level == n) {
                levelCard.image = GameImages.shrinkToWidth(image, 40);
            }
        }
        if (this.leftTopCard != null && this.leftTopCard.imageId == n) {
            this.leftTopCard.image = image;
        }
        if (this.rightTopCard != null && this.rightTopCard.imageId == n) {
            this.rightTopCard.image = image;
        }
        if (this.rightMidAltCard != null && this.rightMidAltCard.imageId == n) {
            this.rightMidAltCard.image = image;
        }
        if (this.rightLowCard != null && this.rightLowCard.imageId == n) {
            this.rightLowCard.image = image;
        }
        if (this.rightMidCard != null && this.rightMidCard.imageId == n) {
            this.rightMidCard.image = image;
        }
        if (this.leftMidCard != null && this.leftMidCard.imageId == n) {
            this.leftMidCard.image = image;
        }
        if (this.leftLowCard != null && this.leftLowCard.imageId == n) {
            this.leftLowCard.image = image;
        }
        if (this.bonusCard != null && this.bonusCard.imageId == n) {
            this.bonusCard.image = image;
        }
    }
    
    /**
     * array must not be null; an empty array still builds a pager with no tiles and switches to
     * list mode.
     */
    public final void loadEntries(final Profile[] array) {
        this.pager = new Menu(40, Display.height - 235, array.length, 40, 35);
        for (int i = 0; i < array.length; ++i) {
            final CardTile drawable;
            (drawable = new CardTile(array[i].id, array[i].wins, array[i].losses)).gapY = 0;
            drawable.gapX = 2;
            drawable.column = 40;
            drawable.row = 35;
            this.pager.addTile(drawable);
        }
        // Uses one column per 40 pixels of screen width, so a 240-pixel screen gives 6 columns.
        this.pager.setLayout(Display.width / 40, 1, 2, 0);
        this.inListMode = true;
    }
}
