/*
 * Shows a centred item panel with two views: a scrolling list of item names for exchange, and a
 * grid of item images with counts. setItems must run first, since it creates the id, name, image
 * and count arrays and the image cache and asks for each image; cacheImage then files each image
 * as it arrives. onKeyPressed moves the selection through the list, sends an exchange request,
 * switches between the views or closes the panel by clearing the current screen's itemBag. paint
 * draws whichever view isOpen selects.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

import core.Font2;
import core.Painter;
import screen.GameData;
import screen.Resources;

public final class ItemBagScreen
{
    /**
     * Panel bounds are 224 pixels wide and 203 pixels tall around the screen centre, fixed at
     * construction.
     */
    private int top;
    private int bottom;
    private int left;
    private int right;
    private TextWrapper actionPanel;
    private Font2 font;
    private Image blockImage;
    private Image formImage;
    /**
     * Selection state keeps selectedIndex equal to firstVisible plus cursorOffset, with the cursor
     * moving inside a window of visibleCount rows that scrolls at its edges.
     */
    private int cursorOffset;
    private int firstVisible;
    private int visibleCount;
    private int selectedIndex;
    /**
     * True for the name list, false for the image grid.
     */
    private boolean isOpen;
    private int accumulated;
    /**
     * Only true when setItems got a non-empty id array; until then the list ignores the navigation
     * and exchange keys.
     */
    private boolean inBagMode;
    private int columns;
    private int rowCount;
    /**
     * Kept between frames; the grid loop in paint leaves it at 0 once it has walked past the last
     * image.
     */
    private int imageIndex;
    private Hashtable imageCache;
    private boolean active;
    private int[] itemIds;
    private String[] itemNames;
    private Image[] itemImages;
    private int[] itemCounts;
    private boolean loaded;
    
    public ItemBagScreen() {
        this.cursorOffset = 0;
        this.firstVisible = 0;
        this.visibleCount = 0;
        this.selectedIndex = 0;
        this.isOpen = true;
        this.accumulated = 0;
        this.inBagMode = false;
        this.columns = 5;
        this.rowCount = 0;
        this.imageIndex = 0;
        this.active = true;
        this.loaded = false;
        try {
            this.formImage = Image.createImage("/card/form.png");
            this.blockImage = Image.createImage("/card/block.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.right = Display.width / 2 + 112;
        this.left = Display.width / 2 - 112;
        this.bottom = Display.height / 2 + 100;
        this.top = Display.height / 2 - 103;
        this.actionPanel = new TextWrapper();
        this.font = Resources.whiteFont;
    }
    
    public final void paint(final Painter painter) {
        if (this.active) {
            painter.drawImage(this.formImage, Display.width / 2 - this.formImage.getWidth() / 2, this.top - 7, 0);
            if (this.isOpen) {
                Resources.whiteFont.drawString(painter, "Đổi vật phẩm", this.left + 113, this.top + 3, 3);
                painter.setColor(12628870);
                painter.setClip(0, 0, Display.width, Display.height);
                // Highlights the row under the cursor; each row is 30 pixels tall, starting 19
                // pixels below the top edge.
                painter.fillRect(this.left, this.top + this.cursorOffset * 30 + 4 + 15, this.right - this.left + 2, 30);
                for (int i = 0; i < this.visibleCount; ++i) {
                    painter.setColor(268435455);
                    if (i != 0) {
                        painter.drawLine(this.left, this.top + i * 30 + 18, this.right, this.top + i * 30 + 18);
                    }
                    this.font.drawString(painter, this.itemNames[this.firstVisible + i], this.left, this.top + i * 30 + 4 + 17 + 5);
                }
                Display.drawSoftKeys(painter, "Túi quả", "Thoát", "Đổi");
            }
            else {
                Resources.whiteFont.drawString(painter, "Túi quả", this.left + 113, this.top + 3, 3);
                if (this.itemImages.length > 0) {
                    // imageIndex advances through the images across rows and columns and wraps to
                    // 0 after the last one, breaking out of the row. The loop runs up to rowCount + 1
                    // times so that a final partial row is still drawn, and stops once it wraps.
                    for (int j = 0; j <= this.rowCount && (j == 0 || this.imageIndex != 0); ++j) {
                        for (int k = 0; k < this.columns; ++k) {
                            painter.drawImage(this.blockImage, this.left + 5 + 20 + k * 42, this.top + 5 + 35 + j * 42, 3);
                            if (this.itemImages[this.imageIndex] != null) {
                                painter.drawImage(this.itemImages[this.imageIndex], this.left + 5 + 20 + k * 42, this.top + 5 + 35 + j * 42, 3);
                                // The count label is drawn only for slots whose image has arrived.
                                Resources.whiteFont.drawString(painter, new StringBuffer().append("x").append(this.itemCounts[this.imageIndex]).toString(), this.left + 20 + k * 42 + 28, this.top + 5 + 56 + j * 42, 40);
                            }
                            if (this.imageIndex < this.itemImages.length - 1) {
                                ++this.imageIndex;
                            }
                            else {
                                this.imageIndex = 0;
                                break;
                            }
                        }
                    }
                }
                Display.drawSoftKeys(painter, "", "Quay lại", "");
            }
        }
    }
    
    /**
     * Adds n until the total reaches 3000; the next call then clears the action panel and sets the
     * total to 3000 minus itself, so exactly 3000 becomes 0 and 3200 becomes -200.
     */
    public final void addProgress(final int n) {
        if (this.accumulated >= 3000) {
            this.actionPanel.clearLines();
            this.accumulated = 3000 - this.accumulated;
        }
        else {
            this.accumulated += n;
        }
    }
    
    public final boolean onKeyPressed(final int n) {
        // An open dialog on the current screen takes every key first.
        if (GameApp.launcher.getDisplay().getCurrentScreen().dialog != null) {
            GameApp.launcher.getDisplay().getCurrentScreen().dialog.keyPressed(n);
            return true;
        }
        if (this.isOpen) {
            if (this.inBagMode) {
                // Moving up at the top of the window scrolls it instead of moving the cursor; with
                // visibleCount 6 and cursorOffset 5, moving down scrolls firstVisible by one.
                if (this.selectedIndex > 0 && n == -1) {
                    if (this.cursorOffset != 0) {
                        --this.cursorOffset;
                    }
                    else {
                        --this.firstVisible;
                    }
                    --this.selectedIndex;
                    return true;
                }
                if (this.selectedIndex < this.itemIds.length - 1 && n == -2) {
                    if (this.cursorOffset != this.visibleCount - 1) {
                        ++this.cursorOffset;
                    }
                    else {
                        ++this.firstVisible;
                    }
                    ++this.selectedIndex;
                    return true;
                }
                // Sends the selected id as a four-byte big-endian int with request 504, then
                // closes the panel and asks GameActions to refresh the bag. Any exception from the
                // send is swallowed, and loading ends up true either way.
                if (n == -16) {
                    final int itemId = this.itemIds[this.selectedIndex];
                    try {
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        final DataOutputStream dataOutputStream;
                        (dataOutputStream = new DataOutputStream(byteArrayOutputStream)).writeInt(itemId);
                        NetworkClient.getInstance(false).send(504, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
                        GameApp.launcher.getDisplay().getCurrentScreen().loading = false;
                    }
                    catch (Exception ex) {}
                    GameApp.launcher.getDisplay().getCurrentScreen().loading = true;
                    this.actionPanel.clearLines();
                    GameApp.launcher.getDisplay().getCurrentScreen().itemBag = null;
                    GameActions.refreshBag();
                    return true;
                }
            }
            // Closes the panel by removing it from the current screen.
            if (n == -64) {
                this.actionPanel.clearLines();
                GameApp.launcher.getDisplay().getCurrentScreen().itemBag = null;
                return true;
            }
            if (n == -32) {
                this.isOpen = false;
                return true;
            }
        }
        else if (n == -64) {
            this.isOpen = true;
            return true;
        }
        return false;
    }
    
    /**
     * setItems must have run, since it creates the cache and image array. A repeated id is
     * ignored; a new one is stored at the next free slot, so images fill itemImages in arrival
     * order rather than by the position of their entry.
     */
    public final void cacheImage(final Image image, final int n) {
        if (!this.imageCache.containsKey(Integer.toString(n))) {
            this.imageCache.put(Integer.toString(n), image);
            this.itemImages[this.imageCache.size() - 1] = (Image)this.imageCache.get(Integer.toString(n));
        }
    }
    
    public final void setItems(final RoomEntry[] array, final int[] itemIds, final String[] itemNames) {
        this.itemIds = itemIds;
        if (this.itemIds.length > 0) {
            this.inBagMode = true;
        }
        for (int i = 0; i < this.itemIds.length; ++i) {}
        this.firstVisible = 0;
        final int[] ids = this.itemIds;
        // The window fits (203 - 17) / 30 = 6 rows, so visibleCount is the item count or 6,
        // whichever is smaller.
        if (this.itemIds.length < (this.bottom - this.top - 17) / 30) {
            this.visibleCount = this.itemIds.length;
        }
        else {
            this.visibleCount = (this.bottom - this.top - 17) / 30;
        }
        final int bottomEdge = this.bottom;
        final int topEdge = this.top;
        this.imageCache = new Hashtable();
        this.itemIds = itemIds;
        this.itemNames = itemNames;
        this.itemImages = new Image[array.length];
        this.itemCounts = new int[array.length];
        // Asks for a 50 by 50 image for each entry's maxPlayers id not yet cached, and takes its
        // count from playerCount.
        for (int j = 0; j < array.length; ++j) {
            if (!this.imageCache.containsKey(Integer.toString(array[j].maxPlayers))) {
                GameActions.requestImage(array[j].maxPlayers, 50, 50);
            }
            this.itemCounts[j] = array[j].playerCount;
        }
        // Counts only full rows; 12 images with 5 columns gives 2, and paint draws one extra row
        // for the last 2 images.
        this.rowCount = this.itemImages.length / this.columns;
    }
}
