/*
 * Shows the player's mail. onShow requests the list with message 57, and a spinner is drawn until
 * loadMailList fills mailList from Record objects. Choosing a mail seeds messageList with its
 * title, a rule and a blank row, then asks for the body with message 51 carrying the mail id.
 * showMessageContent appends the wrapped body, with [IMG] markers turned into image rows, and
 * switches the view. Key -64 steps back from the message to the list, or off the screen. Deleting
 * goes through a confirm dialog to GameActions.deleteMail.
 */
package screen;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.InputEvent;
import core.Listener;
import core.MessageDialog;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.GameActions;
import unnamed.ItemMenu;
import unnamed.TextNode;
import unnamed.ItemRow;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.Record;
import unnamed.Streamable;

public final class MessageScreen extends BaseScreen
{
    /**
     * This screen's own busy flag, true from construction and after each request. While it is set,
     * keys are swallowed and a spinner replaces the lists. Only loadMailList and
     * showMessageContent clear it.
     */
    private boolean loading;
    private ScrollList mailList;
    private ScrollList messageList;
    private boolean showingMessage;
    private ItemMenu menu;
    /**
     * Id of the last mail opened; this is the mail deleted when a delete is confirmed from the
     * message view.
     */
    private int selectedMailId;
    private Vector lines;
    
    public MessageScreen() {
        this.loading = true;
        this.selectedMailId = 0;
        try {
            // Both lists share the same geometry, so switching views swaps them in place.
            this.mailList = new ScrollList(25, Display.height - 50, this);
            this.mailList.layoutItems();
            this.mailList.reset();
            this.messageList = new ScrollList(25, Display.height - 50, this);
            this.messageList.layoutItems();
            this.messageList.reset();
            (this.menu = new ItemMenu()).addItem(new MenuItem(2, "X\u00f3a th\u01b0"));
            this.menu.addItem(new MenuItem(1, "N\u1ea1p ti\u1ec1n"));
            this.menu.addItem(new MenuItem(3, "Quay v\u1ec1"));
            super.setMenu(this.menu);
            super.setListener((Listener)this);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Held keys repeat through handleKey, so holding up or down in the message view keeps moving
     * ten steps per repeat.
     */
    protected final boolean onKeyRepeat(final int keyCode) {
        return this.handleKey(keyCode);
    }
    
    public final void paint(final Painter painter, final boolean b) {
        painter.setColor(47809);
        painter.fillRect(0, 0, Display.width, Display.height);
        if (this.loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
        }
        else if (this.showingMessage) {
            this.messageList.render(painter);
        }
        else {
            this.mailList.render(painter);
        }
        Display.drawSoftKeys(painter, "Menu", "Quay v\u1ec1", "");
    }
    
    public final void onShow() {
        try {
            // Sends two zero bytes as payload. loading is set even if sending throws, which leaves
            // the spinner up.
            NetworkClient.connect(false).send(57, new byte[2], GameData.ownCredentials, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.loading = true;
    }
    
    public final void update(final int n) {
        this.mailList.tick(n);
        this.messageList.tick(n);
    }
    
    public final boolean handleKey(final int n) {
        if (super.handleKey(n)) {
            return true;
        }
        if (!this.loading) {
            // -64 leaves the message view, or else leaves the screen: to backScreen if set,
            // otherwise CityScreen2 for the "city" location, otherwise StadiumScreen. After
            // leaving the message view, the same key falls through to the mail list, because
            // showingMessage is checked again.
            if (n == -64) {
                if (this.showingMessage) {
                    this.showingMessage = false;
                }
                else if (super.backScreen != null) {
                    GameApp.launcher.getScreens().show(super.backScreen);
                }
                else if (super.locationId.equals("city")) {
                    final CityScreen2 cityScreen2 = new CityScreen2(true, 300, 200);
                    GameApp.launcher.getScreens().show(cityScreen2);
                }
                else {
                    final StadiumScreen stadiumScreen = new StadiumScreen();
                    GameApp.launcher.getScreens().show(stadiumScreen);
                }
            }
            if (this.showingMessage) {
                if (n == -1) {
                    // Up and down move the message ten steps per press.
                    for (int i = 0; i < 10; ++i) {
                        this.messageList.handleKey(n);
                    }
                }
                if (n == -2) {
                    for (int j = 0; j < 10; ++j) {
                        this.messageList.handleKey(n);
                    }
                    return true;
                }
            }
            else {
                // -32 or -16 on a selected mail opens it, but the view switches only when
                // showMessageContent arrives. The key is still passed to the mail list afterwards.
                if ((n == -32 || n == -16) && this.mailList.getSelected() != null) {
                    final ItemRow mailEntry = (ItemRow)this.mailList.getSelected();
                    this.messageList.clear();
                    this.selectedMailId = mailEntry.getId();
                    final TextNode listRow = new TextNode(false, mailEntry.title, null);
                    final TextNode listRow2 = new TextNode(false, "____________________________________", null);
                    final TextNode listRow3 = new TextNode(false, "", null);
                    this.messageList.addItem(listRow);
                    this.messageList.addItem(listRow2);
                    this.messageList.addItem(listRow3);
                    final int id = mailEntry.getId();
                    try {
                        // The id goes out as a 4-byte big-endian int, which is DataOutputStream's
                        // format.
                        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        new DataOutputStream(byteArrayOutputStream).writeInt(id);
                        NetworkClient.connect(false).send(51, byteArrayOutputStream.toByteArray(), GameData.ownCredentials, null);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    this.loading = true;
                }
                this.mailList.handleKey(n);
            }
            return true;
        }
        return true;
    }
    
    public final void onCallback(final String s, final Object[] data) {
        if ("close".equals(s)) {
            this.dialog = null;
            // Closing a dialog pops the newest queued one from GameData.dialogQueue, if any, and
            // makes this screen its listener.
            if (GameData.dialogQueue.size() > 0) {
                this.dialog = (MessageDialog)GameData.dialogQueue.elementAt(GameData.dialogQueue.size() - 1);
                this.dialog.listener = this;
                GameData.dialogQueue.removeElementAt(GameData.dialogQueue.size() - 1);
            }
        }
        if ("delete".equals(s)) {
            this.dialog = null;
            // While a message is being read, the open mail is deleted; otherwise the selected row
            // is deleted, if there is one.
            if (this.showingMessage) {
                GameActions.deleteMail(this.selectedMailId);
                return;
            }
            if (this.mailList.getSelected() != null) {
                GameActions.deleteMail(((ItemRow)this.mailList.getSelected()).getId());
            }
        }
    }
    
    public final void onMenuAction(final InputEvent inputEvent) {
        switch (((MenuItem)inputEvent.getItem()).getId()) {
            case 1: {
                // The back screen points here, so leaving the payment screen returns to the
                // mailbox.
                final PaymentScreen screen = new PaymentScreen();
                screen.setBackScreen(this);
                GameApp.launcher.getScreens().show(screen);
                break;
            }
            case 2: {
                this.dialog = Display.showDialog("B\u1ea1n mu\u1ed1n x\u00f3a th\u01b0 n\u00e0y?", this, "X\u00f3a", "delete", "H\u1ee7y", "close");
                break;
            }
            case 3: {
                // The same exits as key -64, except that the city screen is built with false, 0,
                // 0.
                if (super.backScreen != null) {
                    GameApp.launcher.getScreens().show(super.backScreen);
                    break;
                }
                if (super.locationId.equals("city")) {
                    GameApp.launcher.getScreens().show(new CityScreen2(false, 0, 0));
                    break;
                }
                final StadiumScreen stadiumScreen = new StadiumScreen();
                GameApp.launcher.getScreens().show(stadiumScreen);
                break;
            }
        }
    }
    
    public final void loadMailList(final Streamable[] array) {
        // Rebuilds the list from scratch. An empty array leaves it empty but still clears loading.
        this.mailList.clear();
        for (int i = 0; i < array.length; ++i) {
            final Record record = (Record)array[i];
            // Each row is titled "sender - time" with the content below it, and keeps the record
            // id for opening and deleting. Status 0 uses the yellow title font.
            final ItemRow mailEntry = new ItemRow(String.valueOf(record.sender) + " - " + record.time, record.content, "", record.id, 0);
            mailEntry.icon = GameImages.mail;
            final boolean isNew = record.isNew;
            if (record.status == 0) {
                mailEntry.titleFont = Resources.yellowFont;
            }
            this.mailList.addItem(mailEntry);
        }
        this.mailList.layoutItems();
        this.mailList.reset();
        this.loading = false;
    }
    
    public final void showMessageContent(final String s, final Image[] array) {
        // Wraps the body in the bold font to the screen width minus 10. Rows are added after the
        // three header rows set up when the mail was opened.
        this.lines = Resources.boldFont.wrap(s, Display.width - 10);
        int n = 0;
        for (int i = 0; i < this.lines.size(); ++i) {
            final String string = this.lines.elementAt(i).toString();
            // A line with [IMG] is split at its first marker into text, an image row and the
            // remaining text. n takes images from the array in order, so the second marked line
            // gets array[1].
            if (string.indexOf("[IMG]") != -1) {
                final TextNode listRow = new TextNode(false, string.substring(0, string.indexOf("[IMG]")), null);
                final TextNode listRow2 = new TextNode(true, "", array[n]);
                ++n;
                // The tail is the rest of the line after the marker; for "ab[IMG]cd" it gives "cd".
                final TextNode listRow3 = new TextNode(false, string.substring(string.indexOf("[IMG]") + 5, string.length()), null);
                this.messageList.addItem(listRow);
                this.messageList.addItem(listRow2);
                this.messageList.addItem(listRow3);
            }
            else {
                final TextNode listRow4 = new TextNode(false, string, null);
                this.messageList.addItem(listRow4);
            }
        }
        // Lays out and resets the list, then switches to the message view and drops the spinner.
        this.messageList.layoutItems();
        this.messageList.reset();
        this.showingMessage = true;
        this.loading = false;
    }
}
