/*
 * Drives a shop panel with two modes over a grid of item cells. In mode 0 the player builds a
 * listing: from state 0 a cell is chosen, a quantity is entered (state 1) and a price (state 2),
 * which locks the cell and adds a RoomEntry to selectedItems; a name is then entered (state 3) and
 * the lines go out as a RoomList under message code 505. In mode 1 setShopInfo loads an existing
 * RoomList. A viewer there enters a quantity that is checked against the cell's limit and sends a
 * purchase with code 508, while the owner can send code 509. paint and update run each frame;
 * handleSetupKey runs the listing steps and handleMenuKey the viewing ones, and both share state,
 * inputBox and the selected cell of itemList.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.ObjectSerializer;
import screen.BeachScreen;
import screen.GameData;
import screen.Resources;

/**
 * RoomEntry fields carry one line of a listing: maxPlayers pairs it with a cell's imageId,
 * playerCount holds the quantity, createdAt the price and description the item name; setItems
 * reads them back the same way.
 */
public final class ShopSetupPanel
{
    /**
     * 0 selects the listing screens and 1 the viewing screens in paint and update; any other value
     * draws only the form and list.
     */
    public int mode = 1;
    /**
     * Holds one ItemList row per group of up to five cells; every key handler acts on the selected
     * row and that row's selected cell.
     */
    private core.ScrollList itemList;
    private Image formImage;
    /**
     * The ItemCell objects built by setItems, in input order, before they are grouped into rows.
     */
    private Vector items;
    /**
     * Shared by the quantity, price and name steps; it is cleared on each step change and only
     * edits while allowEdit is set.
     */
    private TextEditor inputBox;
    private int inputWidth;
    /**
     * True while a viewer types a purchase quantity; paint hides the info box while it is set.
     */
    private boolean inputFocused = false;
    private String shopName = "";
    private RoomList shopInfo;
    /**
     * Set by setShopInfo when the shop's version matches the player's id; it sends handleMenuKey
     * to the owner keys instead of the purchase steps.
     */
    private boolean isOwner = false;
    /**
     * Scratch text for price formatting in setItems.
     */
    private StringBuffer priceBuffer = new StringBuffer();
    private String shopNameInput = "";
    /**
     * Step of the current flow: 0 browsing, 1 quantity, 2 price, 3 shop name; paint picks the
     * dialog and soft key labels from it.
     */
    private int state = 0;
    /**
     * Milliseconds, summed from update's deltaTime, that the current selection has been held while
     * the info box is hidden.
     */
    private int tickCounter = 0;
    private boolean showInfo = false;
    private String priceText = "";
    private String quantityText = "";
    private String nameText = "";
    /**
     * Size and position of the info box, taken from the selected cell when the box is shown.
     */
    private int infoWidth;
    private int infoX;
    private int infoY;
    /**
     * The listing line being filled in: created when a cell is chosen for pricing, given a
     * quantity in state 1 and a price in state 2, then added to selectedItems.
     */
    private RoomEntry editingLine;
    /**
     * Priced lines of the listing; at most one per cell, because repricing a locked cell first
     * removes its old line.
     */
    private Vector selectedItems;
    /**
     * Set by the owner's -64 key; paint then skips the form, the list and all mode 1 drawing.
     */
    public boolean closed = false;
    
    /**
     * Builds the input box centred horizontally, as wide as one label measured in yellowFont, and
     * a list area 115 pixels tall placed 210 pixels above the bottom, matching the clip in paint.
     * Any exception, such as a missing form image, is printed and swallowed, so the fields after
     * the failing step stay unset.
     */
    public ShopSetupPanel(final int newMode) {
        try {
            this.mode = newMode;
            this.selectedItems = new Vector();
            this.inputWidth = Resources.yellowFont.getTextWidth("Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng");
            this.inputBox = new TextEditor((Display.width - this.inputWidth) / 2, (Display.height + 15) / 2, this.inputWidth, Resources.whiteFont);
            this.inputBox.setText("");
            this.itemList = new core.ScrollList(Display.height - 210, 115, GameApp.launcher.getDisplay().getCurrent());
            this.itemList.reset();
            this.itemList.layout();
            this.itemList.setEnabled(true);
            this.formImage = Image.createImage("/card/form.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws the form and list, then, by mode and state, the input dialog and soft key labels, and
     * finally the title line above the form.
     */
    public final void paint(final core.Painter g) {
        if (!this.closed) {
            g.drawImage(this.formImage, (Display.width - this.formImage.getWidth()) / 2, Display.height - 28, 36);
            // Clips to a 230 by 115 box at the list's position so rows scrolled outside it are cut
            // off; the clip goes back to the full display right after, so the dialogs and labels
            // drawn later are not cut.
            g.clipRect((Display.width - 230) / 2, Display.height - 210, 230, 115);
            this.itemList.render(g);
            g.setClip(0, 0, Display.width, Display.height);
        }
        if (this.mode == 0) {
            if (this.state == 0) {
                Display.drawSoftKeys(g, "\u0110\u1eb7t gi\u00e1", "\u0110\u00f3ng", "B\u00e1n");
            }
            else if (this.state == 1) {
                g.setColor(0);
                // The dialog is 15 pixels wider than the input box and 40 tall; the label sits 5
                // pixels below its top and the input box about 17 pixels lower, inside it.
                g.fillRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                g.setColor(14984967);
                g.drawRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                Resources.yellowFont.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng", (Display.width - this.inputWidth) / 2, (Display.height - 20) / 2 + 5);
                this.inputBox.render(g);
                Display.drawSoftKeys(g, "H\u1ee7y", "X\u00f3a", "Ti\u1ebfp");
            }
            else if (this.state == 2) {
                g.setColor(0);
                g.fillRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                g.setColor(14984967);
                g.drawRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                Resources.yellowFont.drawText(g, "Gold / 1 \u0111v", (Display.width - this.inputWidth) / 2, (Display.height - 20) / 2 + 5);
                this.inputBox.render(g);
                Display.drawSoftKeys(g, "H\u1ee7y", "X\u00f3a", "Ti\u1ebfp");
            }
            else if (this.state == 3) {
                g.setColor(0);
                g.fillRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                g.setColor(14984967);
                g.drawRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                Resources.yellowFont.drawText(g, "T\u00ean c\u1eeda h\u00e0ng", (Display.width - this.inputWidth) / 2, (Display.height - 20) / 2 + 5);
                this.inputBox.render(g);
                Display.drawSoftKeys(g, "H\u1ee7y", "X\u00f3a", "B\u00e0y b\u00e1n");
            }
            // Drawn in mode 0 even when closed is set, because only the form and list check that
            // flag.
            Resources.whiteFont.drawText(g, "Thi\u1ebft l\u1eadp c\u1eeda h\u00e0ng", Display.width / 2 - this.formImage.getWidth() / 2 + 10, Display.height - 25 - this.formImage.getHeight());
        }
        else if (this.mode == 1 && !this.closed) {
            // A viewer in state 0 gets an empty first label; an owner gets an empty last label in
            // any state, since handleMenuKey never moves an owner into the quantity state.
            if (this.state == 0 && !this.isOwner) {
                Display.drawSoftKeys(g, "", "\u0110\u00f3ng", "Nh\u1eadp s\u1ed1 l\u01b0\u1ee3ng");
            }
            else if (this.state == 1 && !this.isOwner) {
                g.setColor(0);
                g.fillRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                g.setColor(14984967);
                g.drawRoundRect((Display.width - this.inputWidth - 15) / 2, (Display.height - 20) / 2, this.inputWidth + 15, 40, 5, 5);
                Resources.yellowFont.drawText(g, "S\u1ed1 l\u01b0\u1ee3ng mua", (Display.width - this.inputWidth) / 2, (Display.height - 20) / 2 + 5);
                this.inputBox.render(g);
                Display.drawSoftKeys(g, "H\u1ee7y", "X\u00f3a", "Mua");
            }
            else if (this.isOwner) {
                Display.drawSoftKeys(g, "H\u1ee7y b\u00e1n", "\u0110\u00f3ng", "");
            }
            // The info box appears only after update has set showInfo and while no purchase
            // quantity is being typed.
            if (this.showInfo && !this.inputFocused) {
                final int boxX = this.infoX - 30 + 20;
                final int boxY = this.infoY + 20;
                final int boxHeight = 50;
                g.setColor(0);
                g.fillRoundRect(boxX, boxY + 120, this.infoWidth + 2, boxHeight, 8, 8);
                g.setColor(16777215);
                // The outline starts one pixel above and left of the fill so it frames it.
                g.drawRoundRect(boxX - 1, boxY - 1 + 120, this.infoWidth + 3, boxHeight + 1, 8, 8);
                Resources.yellowFont.drawText(g, this.nameText, boxX + 2, boxY + 3 + 120);
                Resources.whiteFont.drawText(g, this.quantityText, boxX + 2, boxY + 3 + 13 + 120);
                Resources.whiteFont.drawText(g, this.priceText, boxX + 2, boxY + 3 + 26 + 120);
            }
            Resources.whiteFont.drawText(g, new StringBuffer("C\u1eeda h\u00e0ng : ").append(this.shopName).toString(), Display.width / 2 - this.formImage.getWidth() / 2 + 10, Display.height - 25 - this.formImage.getHeight());
        }
    }
    
    /**
     * Called each frame with the elapsed time; it blinks the input cursor while editing and, in
     * mode 1, runs the hold timer for the info box.
     */
    public final void update(final int deltaTime) {
        if (this.inputBox.allowEdit) {
            this.inputBox.updateCursor();
        }
        // The info box of the selected item appears once the selection has been held long enough
        if (this.mode == 1 && !this.showInfo) {
            // With deltaTime 50 per call, 20 calls bring the counter to 1000 and the 21st shows
            // the box.
            if (this.tickCounter >= 1000) {
                this.tickCounter = 0;
                this.showInfo = true;
                // The text and position are refreshed only when a row and a cell in it are
                // selected.
                if (this.itemList.getSelected() != null) {
                    final ItemList selectedItem = (ItemList)this.itemList.getSelected();
                    if (selectedItem.getSelectedItem() != null) {
                        final ItemCell slot;
                        this.priceText = new StringBuffer("Gi\u00e1 : ").append((slot = (ItemCell)selectedItem.getSelectedItem()).priceText).toString();
                        this.quantityText = new StringBuffer("S\u1ed1 l\u01b0\u1ee3ng : ").append(slot.countText).toString();
                        this.nameText = slot.nameText;
                        final int priceWidth = Resources.yellowFont.getTextWidth(this.priceText);
                        final int quantityWidth = Resources.boldFont.getTextWidth(this.quantityText);
                        final int nameWidth = Resources.boldFont.getTextWidth(this.nameText);
                        // infoWidth is the widest of the three lines so the box fits all of them.
                        this.infoWidth = priceWidth;
                        if (this.infoWidth < quantityWidth) {
                            this.infoWidth = quantityWidth;
                        }
                        if (this.infoWidth < nameWidth) {
                            this.infoWidth = nameWidth;
                        }
                        this.infoX = slot.getDrawX();
                        this.infoY = slot.getDrawY();
                    }
                }
            }
            else {
                this.tickCounter += deltaTime;
            }
        }
        else if (this.mode == 1) {
            // While the box is shown the counter stays at 0, so after a key hides it the full
            // delay starts again.
            this.tickCounter = 0;
        }
    }
    
    /**
     * Loads a shop into the viewer: copies its entries into a fresh array for setItems, keeps the
     * previous name when the title is null, and marks the player as owner when the shop's version
     * equals the player's id. This method only sets isOwner, never clears it.
     */
    public final void setShopInfo(final RoomList shopInfo) {
        this.shopInfo = shopInfo;
        // A null or empty entry list leaves the current cells in place instead of clearing them.
        if (shopInfo.rooms != null && shopInfo.rooms.length > 0) {
            final RoomEntry[] items = new RoomEntry[shopInfo.rooms.length];
            for (int i = 0; i < items.length; ++i) {
                items[i] = shopInfo.rooms[i];
            }
            this.setItems(items);
        }
        if (shopInfo.title != null) {
            this.shopName = shopInfo.title;
        }
        if (shopInfo.version == GameData.ownCredentials.getId()) {
            this.isOwner = true;
        }
    }
    
    /**
     * Rebuilds all cells from the entries, skipping null ones: createdAt becomes the price text,
     * playerCount both the count text and the limit used to check quantities, and description the
     * name. The cells are then grouped into rows of five.
     */
    public final void setItems(final RoomEntry[] array) {
        this.itemList.clear();
        this.items = new Vector();
        if (array != null && array.length > 0) {
            for (int i = 0; i < array.length; ++i) {
                if (array[i] != null) {
                    // The entry's maxPlayers is the first constructor argument; the key handlers
                    // copy a cell's imageId back into maxPlayers, and setItemImage matches on
                    // imageId.
                    final ItemSlot slot = new ItemCell(array[i].maxPlayers, 0, 0, 0, 0, new SaveState(), 0);
                    this.priceBuffer.append(new StringBuffer(String.valueOf(array[i].createdAt)).toString());
                    slot.priceText = this.priceBuffer.toString();
                    // In viewing mode the cell is hidden and gets a short price in extraText,
                    // while priceText keeps the full number.
                    if (this.mode == 1) {
                        slot.visible = false;
                        // Shorten to thousands with a K marker, keeping one digit after it unless that digit is 0
                        if (this.priceBuffer.length() > 3) {
                            this.priceBuffer.insert(this.priceBuffer.length() - 3, 'K');
                            final char c;
                            if ((c = this.priceBuffer.charAt(this.priceBuffer.length() - 3)) == '0') {
                                this.priceBuffer.delete(this.priceBuffer.length() - 3, this.priceBuffer.length());
                            }
                            else {
                                this.priceBuffer.delete(this.priceBuffer.length() - 2, this.priceBuffer.length());
                            }
                        }
                        slot.extraText = this.priceBuffer.toString();
                        // Emptied so the next entry's price starts from a blank buffer.
                        this.priceBuffer.delete(0, this.priceBuffer.length());
                    }
                    if (array[i].description != null) {
                        slot.nameText = array[i].description;
                    }
                    slot.countText = new StringBuffer(String.valueOf(array[i].playerCount)).toString();
                    slot.limit = array[i].playerCount;
                    slot.locked = false;
                    this.items.addElement(slot);
                }
            }
        }
        // itemList was cleared at the start, so only the new rows remain.
        this.layoutItems(this.items);
        this.itemList.reset();
        this.itemList.layout();
    }
    
    /**
     * Splits the cells into consecutive ItemList rows of at most five and appends them to
     * itemList; 12 cells give rows of 5, 5 and 2. n3 ends equal to the row length, which advances
     * n to the first unused cell.
     */
    private void layoutItems(final Vector vector) {
        int n = 0;
        final int size = vector.size();
        while (n < vector.size()) {
            final int n2 = size - n;
            final ItemCell[] cells;
            int n3;
            for (n3 = (cells = new ItemCell[(n2 > 5) ? 5 : n2]).length, n3 = 0; n3 < cells.length; ++n3) {
                cells[n3] = (ItemCell)vector.elementAt(n + n3);
            }
            final ItemList list;
            (list = new ItemList()).layoutItems(5);
            list.setItems(cells);
            this.itemList.addItem(list);
            n += n3;
        }
        final int n4 = Display.height;
        this.itemList.scrollTo(38);
    }
    
    /**
     * Gives the loaded image to cells whose imageId equals n; the break leaves only the inner
     * loop, so every row is searched and at most its first matching cell is updated.
     */
    public final void setItemImage(final Image image, final int n) {
        for (int i = 0; i < this.itemList.items.size(); ++i) {
            final ItemList list = (ItemList)this.itemList.getItem(i);
            for (int j = 0; j < list.items.length; ++j) {
                if (list.items[j].imageId == n) {
                    list.items[j].setImage(image);
                    break;
                }
            }
        }
    }
    
    /**
     * Sets the current screen's dialog to a new one with the given text and one label tied to the
     * close action, replacing any dialog already set.
     */
    private static void showMessage(final String dialogText) {
        final core.BaseScreen current = GameApp.launcher.getDisplay().getCurrent();
        current.dialog = Display.createDialog(dialogText, current, "", "", "\u0110\u00f3ng", "close");
    }
    
    /**
     * Sends a purchase under message code 508. The payload is the serialized user key, the 4-byte
     * shopId, then the serialized entry; DataOutputStream writes through to the same byte stream,
     * so the parts land in that order. Without a user key the payload is empty but the message is
     * still sent, and exceptions are printed and dropped.
     */
    private void sendShopPurchase(final RoomEntry entry, final int shopId) {
        try {
            GameApp.launcher.getDisplay().getCurrent();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (GameData.userKey != null) {
                byteArrayOutputStream.write(ObjectSerializer.writeObject(GameData.userKey));
                dataOutputStream.writeInt(shopId);
                byteArrayOutputStream.write(ObjectSerializer.writeObject(entry));
            }
            NetworkClient.getInstance(false).send(508, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Sends the listing under code 505 as the serialized RoomList followed by the serialized user
     * key, then clears shopWindow when the current screen is a BeachScreen. Only IOException is
     * caught here.
     */
    private void sendShopSetup(final RoomList shop) {
        try {
            final core.BaseScreen current = GameApp.launcher.getDisplay().getCurrent();
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            if (GameData.userKey != null) {
                dataOutputStream.write(ObjectSerializer.writeObject(shop));
                dataOutputStream.write(ObjectSerializer.writeObject(GameData.userKey));
            }
            NetworkClient.getInstance(false).send(505, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
            if (current instanceof BeachScreen) {
                ((BeachScreen)current).shopWindow = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Handles keys while viewing a shop and returns true when the key is consumed. Owners get -64,
     * -32 and navigation; viewers move between state 0, browsing, and state 1, typing a quantity.
     */
    public final boolean handleMenuKey(final int n) {
        if (this.isOwner) {
            if (n == -64) {
                // Only sets closed, which stops paint drawing the list and the mode 1 content.
                this.closed = true;
                return true;
            }
            if (n == -32) {
                ((BeachScreen)GameApp.launcher.getDisplay().getCurrent()).shopWindow = null;
                try {
                    GameApp.launcher.getDisplay().getCurrent();
                    final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    final DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
                    // The 509 payload is just the serialized user key, empty when there is none.
                    if (GameData.userKey != null) {
                        dataOutputStream.write(ObjectSerializer.writeObject(GameData.userKey));
                    }
                    NetworkClient.getInstance(false).send(509, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            if (this.itemList.getSelected() != null) {
                // -8 and -4 go to the selected row and hide the info box, restarting the hold
                // timer.
                if (n == -8 || n == -4) {
                    this.itemList.getSelected().handleKey(n);
                    this.showInfo = false;
                    this.tickCounter = 0;
                    return true;
                }
                // -1 and -2 move to another row and keep the same column, clamped to the new row's
                // last cell: column 3 moving to a 2-cell row selects index 1.
                if (n == -1 || n == -2) {
                    final int selectedIndex = ((ItemList)this.itemList.getSelected()).getSelectedIndex();
                    this.itemList.scroll(n);
                    this.showInfo = false;
                    this.tickCounter = 0;
                    if (((ItemList)this.itemList.getSelected()).items.length > selectedIndex) {
                        ((ItemList)this.itemList.getSelected()).selectItem(selectedIndex);
                    }
                    else {
                        ((ItemList)this.itemList.getSelected()).selectItem(((ItemList)this.itemList.getSelected()).items.length - 1);
                    }
                    return true;
                }
                // Any other key is consumed while a row is selected; with no selection the method
                // falls through and returns false.
                return true;
            }
        }
        else if (this.state == 1) {
            if (n == -64) {
                // -64 is passed to the input box as key -128.
                this.inputBox.handleKey(-128);
                return true;
            }
            if (n == -16) {
                final String text = this.inputBox.getText();
                final ItemCell selectedItem = (ItemCell)((ItemList)this.itemList.getSelected()).getSelectedItem();
                try {
                    final int int1;
                    // The quantity must be from 1 to the cell's limit: with a limit of 4, input 4
                    // is sent and 5 gets a dialog. Text that does not parse, empty text included,
                    // also gets a dialog, and the quantity step stays open.
                    if ((int1 = Integer.parseInt(text)) <= selectedItem.limit && int1 > 0) {
                        final RoomEntry editingLine = new RoomEntry();
                        // The request line carries only the item's imageId and the quantity;
                        // shopInfo.version, the id that setShopInfo compares with the player's,
                        // identifies the shop.
                        editingLine.maxPlayers = selectedItem.imageId;
                        editingLine.playerCount = int1;
                        if (this.editingLine != null) {
                            this.editingLine.playerCount = int1;
                        }
                        this.sendShopPurchase(editingLine, this.shopInfo.version);
                    }
                    else {
                        showMessage("S\u1ed1 l\u01b0\u1ee3ng v\u1eadt ph\u1ea9m kh\u00f4ng \u0111\u1ee7");
                        return true;
                    }
                }
                catch (Exception ex) {
                    showMessage("S\u1ed1 l\u01b0\u1ee3ng kh\u00f4ng h\u1ee3p l\u1ec7");
                    return true;
                }
                // After sending, the panel goes back to browsing without waiting for a reply.
                this.inputBox.setText("");
                this.inputBox.allowEdit = false;
                this.state = 0;
                return true;
            }
            // -32 drops the quantity and shows the info box again at once.
            if (n == -32) {
                this.inputBox.setText("");
                this.state = 0;
                this.inputFocused = false;
                this.showInfo = true;
                return true;
            }
            // Other keys edit the quantity text, with no length cap in this mode.
            this.inputBox.handleKey(n);
            return true;
        }
        else if (this.state == 0) {
            if (n == -16) {
                // Opens the quantity step with empty, editable input and hides the info box.
                this.state = 1;
                this.inputBox.setText("");
                this.inputBox.allowEdit = true;
                this.inputFocused = true;
                this.showInfo = false;
                return true;
            }
            if (n == -64) {
                ((BeachScreen)GameApp.launcher.getDisplay().getCurrent()).shopWindow = null;
                return true;
            }
            if (this.itemList.getSelected() != null) {
                if (n == -8 || n == -4) {
                    this.itemList.getSelected().handleKey(n);
                    this.showInfo = false;
                    this.tickCounter = 0;
                    return true;
                }
                if (n == -1 || n == -2) {
                    final int selectedIndex2 = ((ItemList)this.itemList.getSelected()).getSelectedIndex();
                    this.itemList.scroll(n);
                    this.showInfo = false;
                    this.tickCounter = 0;
                    if (((ItemList)this.itemList.getSelected()).items.length > selectedIndex2) {
                        ((ItemList)this.itemList.getSelected()).selectItem(selectedIndex2);
                    }
                    else {
                        ((ItemList)this.itemList.getSelected()).selectItem(((ItemList)this.itemList.getSelected()).items.length - 1);
                    }
                    return true;
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * Handles keys while building a listing and returns whether the key was consumed. State 0 lets
     * the player choose a cell to price with -32 or go on to naming with -16; states 1, 2 and 3
     * take the quantity, price and name, with -32 going back to state 0 and -64 passed to the
     * input as -128.
     */
    public final boolean handleSetupKey(final int n) {
        if (this.state == 1) {
            if (n == -64) {
                this.inputBox.handleKey(-128);
                return true;
            }
            if (n == -16) {
                final String text = this.inputBox.getText();
                final ItemCell selectedItem = (ItemCell)((ItemList)this.itemList.getSelected()).getSelectedItem();
                try {
                    final int int1;
                    // Same range as a purchase: from 1 to the cell's limit, which setItems set
                    // from playerCount.
                    if ((int1 = Integer.parseInt(text)) > selectedItem.limit || int1 <= 0) {
                        showMessage("S\u1ed1 l\u01b0\u1ee3ng kh\u00f4ng h\u1ee3p l\u1ec7");
                        return true;
                    }
                    if (this.editingLine != null) {
                        this.editingLine.playerCount = int1;
                    }
                }
                catch (Exception ex) {
                    showMessage("S\u1ed1 l\u01b0\u1ee3ng kh\u00f4ng h\u1ee3p l\u1ec7");
                    return true;
                }
                // A valid quantity moves on to the price step; this path returns false, while the
                // other handled paths return true.
                this.inputBox.setText("");
                this.state = 2;
                return false;
            }
            if (n == -32) {
                this.inputBox.setText("");
                this.state = 0;
                return true;
            }
            // Keys reach the input only while its text has at most 10 characters, so typing stops
            // at 11.
            if (this.inputBox.getText().length() <= 10) {
                this.inputBox.handleKey(n);
                return true;
            }
            return true;
        }
        else {
            if (this.state == 2) {
                if (n == -64) {
                    this.inputBox.handleKey(-128);
                    return true;
                }
                if (n == -16) {
                    final String text2 = this.inputBox.getText();
                    try {
                        // Any whole number is taken as the price and stored in createdAt.
                        final int int2 = Integer.parseInt(text2);
                        if (this.editingLine != null) {
                            this.editingLine.createdAt = int2;
                        }
                    }
                    catch (Exception ex2) {
                        showMessage("Gi\u00e1 ti\u1ec1n kh\u00f4ng h\u1ee3p l\u1ec7");
                        return true;
                    }
                    this.inputBox.setText("");
                    this.inputBox.allowEdit = false;
                    this.state = 0;
                    final ItemCell selectedItem2;
                    (selectedItem2 = (ItemCell)((ItemList)this.itemList.getSelected()).getSelectedItem()).locked = true;
                    final long createdAt = this.editingLine.createdAt;
                    final int playerCount = this.editingLine.playerCount;
                    // Choosing a cell in state 0 always builds a new editingLine, so the setup
                    // steps do not edit this stored line through that field again.
                    this.selectedItems.addElement(this.editingLine);
                    return true;
                }
                if (n == -32) {
                    this.inputBox.setText("");
                    this.state = 0;
                    return true;
                }
                if (this.inputBox.getText().length() <= 10) {
                    this.inputBox.handleKey(n);
                    return true;
                }
                return true;
            }
            else if (this.state == 3) {
                if (n == -64) {
                    this.inputBox.handleKey(-128);
                    return true;
                }
                if (n == -16) {
                    // Names of 1 to 11 characters are accepted; empty and longer names get a
                    // dialog and the name step stays open.
                    if (this.inputBox.getText().length() <= 0) {
                        showMessage("B\u1ea1n ch\u01b0a nh\u1eadp t\u00ean c\u1eeda h\u00e0ng");
                        return true;
                    }
                    if (this.inputBox.getText().length() <= 11) {
                        this.shopNameInput = this.inputBox.getText();
                        this.inputBox.allowEdit = false;
                        this.inputBox.setText("");
                        // Copies selectedItems into the RoomList in the order they were priced,
                        // titled with the entered name and tagged with the player's name and id;
                        // version is what setShopInfo later compares to decide ownership.
                        final RoomEntry[] array = new RoomEntry[this.selectedItems.size()];
                        for (int i = 0; i < this.selectedItems.size(); ++i) {
                            array[i] = (RoomEntry)this.selectedItems.elementAt(i);
                        }
                        final RoomList list;
                        (list = new RoomList()).rooms = array;
                        list.title = this.shopNameInput;
                        list.description = GameData.ownCredentials.getName();
                        list.version = GameData.ownCredentials.getId();
                        this.sendShopSetup(list);
                        return true;
                    }
                    showMessage("T\u00ean c\u1eeda h\u00e0ng qu\u00e1 d\u00e0i");
                    return true;
                }
                else {
                    if (n == -32) {
                        this.inputBox.setText("");
                        this.state = 0;
                        return true;
                    }
                    if (this.inputBox.getText().length() <= 10) {
                        this.inputBox.handleKey(n);
                        return true;
                    }
                    return true;
                }
            }
            else if (this.state == 0) {
                // -16 and -32 act only when the list has rows; with an empty list only -64 and the
                // navigation keys apply.
                if (this.itemList.items.size() != 0) {
                    if (n == -16) {
                        ((ItemList)this.itemList.getSelected()).getSelectedItem();
                        // Naming needs at least one priced line.
                        if (this.selectedItems.size() == 0) {
                            showMessage("B\u1ea1n ch\u01b0a c\u00f3 \u0111\u01a1n gi\u00e1 cho b\u1ea5t k\u1ef3 s\u1ea3n ph\u1ea7m n\u00e0o.");
                            return true;
                        }
                        this.state = 3;
                        this.inputBox.setText("");
                        this.inputBox.allowEdit = true;
                        return true;
                    }
                    else if (n == -32) {
                        final ItemCell selectedItem4;
                        // Repricing a locked cell first removes its earlier line, found by
                        // matching maxPlayers to the cell's imageId, and unlocks the cell, so each
                        // cell keeps at most one line.
                        if ((selectedItem4 = (ItemCell)((ItemList)this.itemList.getSelected()).getSelectedItem()).locked) {
                            for (int j = 0; j < this.selectedItems.size(); ++j) {
                                this.editingLine = (RoomEntry)this.selectedItems.elementAt(j);
                                if (this.editingLine.maxPlayers == selectedItem4.imageId) {
                                    this.selectedItems.removeElement(this.editingLine);
                                    selectedItem4.locked = false;
                                    break;
                                }
                            }
                        }
                        if (this.editingLine != null) {
                            this.editingLine = null;
                        }
                        // A fresh line gets the item's name and imageId; the next two steps fill
                        // in quantity and price.
                        this.editingLine = new RoomEntry();
                        this.editingLine.description = selectedItem4.nameText;
                        this.editingLine.maxPlayers = selectedItem4.imageId;
                        this.state = 1;
                        this.inputBox.setText("");
                        this.inputBox.allowEdit = true;
                        return true;
                    }
                }
                // -64 detaches the panel as in the viewer, with the same BeachScreen requirement.
                if (n == -64) {
                    ((BeachScreen)GameApp.launcher.getDisplay().getCurrent()).shopWindow = null;
                    return true;
                }
                if (this.itemList.getSelected() != null) {
                    // Navigation here leaves showInfo and the counter alone, since the hold timer
                    // runs only in mode 1.
                    if (n == -8 || n == -4) {
                        this.itemList.getSelected().handleKey(n);
                        return true;
                    }
                    if (n == -1 || n == -2) {
                        final int selectedIndex3 = ((ItemList)this.itemList.getSelected()).getSelectedIndex();
                        this.itemList.scroll(n);
                        // Keeps the column when changing rows, clamped to the last cell of a
                        // shorter row.
                        if (((ItemList)this.itemList.getSelected()).items.length > selectedIndex3) {
                            ((ItemList)this.itemList.getSelected()).selectItem(selectedIndex3);
                        }
                        else {
                            ((ItemList)this.itemList.getSelected()).selectItem(((ItemList)this.itemList.getSelected()).items.length - 1);
                        }
                        return true;
                    }
                    return true;
                }
            }
            // Reached by keys with nothing to act on, such as navigation with no selected row.
            return false;
        }
    }
}
