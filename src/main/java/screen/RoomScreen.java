/*
 * Shows one room's table list with a chat overlay. onShow builds the chat editor and asks
 * GameActions to open the room; setTables and updateSeat then fill the Menu of TableRow items as
 * data arrives. addChatMessage keeps a rolling list of at most ten TextBlocks. handleKey routes
 * keys to the table-number panel while SlidePanel.visible is set, to the chat editor while it is
 * open, and otherwise to table selection, joining and leaving; onCommand handles the options menu
 * and onCallback handles dialog buttons. The inherited loading flag is set when a request is sent
 * and cleared when tables arrive or a dialog closes.
 */
package screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import core.BaseScreen;
import core.InputEvent;
import core.MessageDialog;
import core.Painter;
import unnamed.TableState;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.ItemMenu;
import unnamed.Key;
import unnamed.Menu;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.TableInfo;
import unnamed.SlidePanel;
import unnamed.Streamable;
import unnamed.TableRow;
import unnamed.TextBlock;
import unnamed.TextEditor;

// Chat room / table lobby screen
public final class RoomScreen extends BaseScreen {
    /**
     * False until the first setTables call builds the rows; after that, setTables only refreshes
     * existing rows by position.
     */
    private boolean hasActiveTables;
    /**
     * handleKey acts on keys only while this is true.
     */
    private boolean isActive;
    private ItemMenu commandMenu;
    private Menu tableList;
    /**
     * TextBlocks in arrival order, capped at ten; every block's lineY is recomputed on each
     * insert.
     */
    private Vector chatMessages;
    private int fontHeight;
    private TextBlock latestMessage;
    private TextEditor chatInput;
    private boolean showChatInput;
    /**
     * Top of the chat input area; the input box itself is drawn 20 pixels below this value.
     */
    private int chatInputY;
    private int gapWidth;
    private int iconSize;
    private int chatWidth;
    private int frameCounter;
    private Image avatar1;
    private Image avatar2;
    private Image avatar3;
    private Image avatar4;
    private Image avatar0;
    private TableNumberDialog sideMenu;

    /**
     * Loads the five table icons, numbered 0 to 4, that setTables and updateSeat assign by table
     * number. A failed load is printed and the icons after it stay null.
     */
    public RoomScreen() {
        new StringBuffer().append(GameData.roomCaption).toString();
        GameData.roomName.toUpperCase();
        this.hasActiveTables = false;
        this.isActive = true;
        this.chatMessages = new Vector();
        this.fontHeight = 0;
        this.chatInputY = Display.height - 65 - 1;
        this.gapWidth = 40;
        this.iconSize = GameImages.chatArrow.getWidth();
        this.chatWidth = (this.iconSize << 1) + this.gapWidth + 6;
        this.frameCounter = 0;
        this.sideMenu = new TableNumberDialog();
        try {
                        this.avatar0 = Image.createImage("/room/san_choi_0.png");
            this.avatar1 = Image.createImage("/room/san_choi_1.png");
            this.avatar2 = Image.createImage("/room/san_choi_2.png");
            this.avatar3 = Image.createImage("/room/san_choi_3.png");
            this.avatar4 = Image.createImage("/room/san_choi_4.png");
        }
        catch(IOException ioe) {
            ioe.printStackTrace();
        }

        // The grid of this menu is sized later by setTables, once the number of tables is known.
        this.tableList = new Menu(0, 58, 1, Display.width, 30);

        // The item ids are the case labels dispatched in onCommand, including 99 and 333.
        this.commandMenu = new ItemMenu();
        this.commandMenu.addItem(new MenuItem(99, "\u0110\u00F3ng/ M\u1EDF Chat"));
        this.commandMenu.addItem(new MenuItem(3, "T\u1EF1 t\u00ECm b\u00E0n"));
        this.commandMenu.addItem(new MenuItem(4, "Nh\u1EADp s\u1ED1 b\u00E0n"));
        this.commandMenu.addItem(new MenuItem(333, "Tr\u1EE3 gi\u00FAp"));
        this.commandMenu.addItem(new MenuItem(1, "N\u1EA1p ti\u1EC1n"));
        this.commandMenu.addItem(new MenuItem(2, "Quay v\u1EC1"));
        setMenu(this.commandMenu);
        super.setListener(this);
    }

    public final void onShow() {
        // The editor's x offset is the pixel width of the digit 1 plus the player's suffix and ":
        // ", leaving room for the name that paintScreen draws in yellow at x 3. Because the editor
        // is rebuilt here, every showing of the screen starts with empty input.
        this.chatInput = new TextEditor(Resources.whiteFont.getStringWidth(new StringBuffer().append(1).append(GameData.ownCredentials.getSuffix()).append(": ").toString()), Display.height - 46, 150, Resources.whiteFont);
        GameActions.openRoom(GameData.roomKey);
    }

    protected final boolean consumeKey(int code) {
        return false;
    }

    /**
     * Layers are drawn in this order: background, the table list when it has rows, chrome, the
     * white divider at y 68 with the room name centered at y 52, the table-number panel, then the
     * loading spinner. The clip is reset to the full screen before the chat layers.
     */
    public final void paintScreen(Painter g, boolean flag) {
        g.setColor(47809);
        g.fillRect(0, 0, Display.width, Display.height);
        if(this.tableList.items.size() != 0) {
            this.tableList.paint(g);
        }
        drawChrome(g);
        g.setColor(47809);
        g.setColor(0xffffff);
        g.drawLine(0, 68, Display.width, 68);
        Resources.yellowFont.drawString(g, GameData.roomName, (Display.width - Resources.yellowFont.getStringWidth(GameData.roomName)) / 2, 52);
        this.sideMenu.paintContent(g);
        if(loading) {
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height / 2, true);
        }
        g.setClip(0, 0, Display.width, Display.height);
        // The full chat overlay draws the shadow image at every column across the top, then paints
        // all stored messages at their own lineY.
        if(GameData.chatVisible && this.chatMessages.size() > 0) {
            for(int i = 0; i < Display.width; i++)
            {
                g.drawImage(GameImages.shadow, i, 0, 0);
                g.drawImage(GameImages.shadow, i, 0, 0);
                g.drawImage(GameImages.shadow, i, 0, 0);
            }

            for(int i = 0; i < this.chatMessages.size(); i++) {
                ((TextBlock)this.chatMessages.elementAt(i)).paint(g);
            }
        }
        // The open editor gets a black rounded box at chatInputY + 20, the player's suffix in
        // yellow, and soft keys drawn over any earlier set.
        if (this.showChatInput) {
			for (int i = 0; i < Display.width; i++) {

				g.drawImage(GameImages.shadow, i, 0, 0);
			}
			g.setColor(0x000000);
			g.fillRoundRect(0, (this.chatInputY + 20), Display.width, 20, 5, 5);
			g.setColor(0x1699CD);
			g.drawRoundRect(0, (this.chatInputY + 20), Display.width - 1, 20, 5, 5);
			Resources.yellowFont.drawString(g, GameData.ownCredentials.getSuffix(), 3, Display.height - 44);
			this.chatInput.render(g);
			this.chatInput.allowEdit = true;
			Display.drawSoftKeys(g, "\u0110\u00F3ng", "X\u00F3a", "G\u1EEDi");
		}
        // While the table-number panel shows, its soft keys are drawn and the method returns
        // before the collapsed chat preview and default soft keys.
        if(SlidePanel.visible) {
            Display.drawSoftKeys(g, "", "H\u1EE7y", "V\u00E0o b\u00E0n");
            return;
        }
        // With chat hidden and the editor empty, only the newest one or two messages are shown in
        // a 34-pixel strip. addChatMessage already places the newest at Display.height - 42 and
        // the one before it at Display.height - 59, which is why the fill starts at those heights.
        if(!GameData.chatVisible && this.chatMessages.size() > 0 && this.chatInput.getText().length() <= 0) {
            if(this.chatMessages.size() == 1) {
                g.setColor(47809);
                g.fillRect(0, Display.height - 25 - 17, Display.width, 34);
                ((TextBlock)this.chatMessages.elementAt(this.chatMessages.size() - 1)).paint(g);
                g.setColor(9408399);
                g.drawLine(0, Display.height - 25 - 17, Display.width, Display.height - 25 - 17);
            } else {
                g.setColor(47809);
                g.fillRect(0, Display.height - 25 - 34, Display.width, 34);
                ((TextBlock)this.chatMessages.elementAt(this.chatMessages.size() - 1)).paint(g);
                ((TextBlock)this.chatMessages.elementAt(this.chatMessages.size() - 2)).paint(g);
                g.drawLine(0, Display.height - 25 - 34, Display.width, Display.height - 25 - 34);
            }
        }
        Display.drawSoftKeys(g, "Menu", "Quay v\u1EC1", "");
    }

    /**
     * The base screen handles the key first. After that, every key is reported as consumed,
     * whether or not it changed anything.
     */
    public final boolean handleKey(int code) {
        if(super.handleKey(code)) {
            return true;
        }
        if(this.isActive) {
            // The table-number panel sees every key first; code -64 also hides the panel and
            // clears its input.
            if(SlidePanel.visible) {
                this.sideMenu.isKeyAccepted(code);
                if(code == -64) {
                    SlidePanel.visible = false;
                    this.sideMenu.inputField.setText("");
                }
            } else {
                // Keyboard opens chat input
                if(code < 122 && code > 49) {
                    // Codes 50 to 121 open the editor, and the same key is then passed to it in
                    // the block below.
                    this.showChatInput = true;
                }
                if(super.handleKey(code)) {
                    return true;
                }
                if(this.showChatInput) {
                    // Keys reach the editor only while its text is under 25 characters, which caps
                    // typed input at 25. The -16 and -64 branches below still run at the cap.
                    if(this.chatInput.getText().length() < 25) {
                        this.chatInput.handleKey(code);
                    }
                    // Sending goes to the lobby key, empties the editor, closes it and switches on
                    // the full chat overlay.
                    if(code == -16) {
                        GameActions.sendChat(GameData.lobbyKey, this.chatInput.getText());
                        this.chatInput.setText("");
                        this.showChatInput = false;
                        GameData.chatVisible = true;
                    }
                    if(code == -64) {
                        // Code -64 is passed to the editor as -128 rather than closing the input.
                        this.chatInput.handleKey(-128);
                    }
                } else if(code == -16) {
                    // Joining uses the owner key of the highlighted row. loading stays set until a
                    // later setTables call or a "close" callback clears it.
                    GameData.chatVisible = false;
                    TableRow row = (TableRow)this.tableList.getSelected();
                    Runtime.getRuntime().gc();
                    GameActions.joinRoom(row.getOwner(), GameData.roomKey);
                    loading = true;
                } else if(code == -64) {
                    // GameActions.leaveRoom gets the lobby and room keys before the stadium screen
                    // replaces this one.
                    GameActions.leaveRoom(GameData.lobbyKey, GameData.roomKey);
                    GameApp.launcher.getDisplay().setScreen(new StadiumScreen());
                }
                else if(code == -8 || code == -4 || code == -1 || code == -2)  {
                    // An empty list ignores navigation, and any navigation key also collapses the
                    // full chat overlay.
                    if(this.tableList.items.size() != 0) {
                        this.tableList.handleKey(code);
                    }
                    GameData.chatVisible = false;
                }
            }
        }
        return true;
    }

    /**
     * A null key drops the message. A sender whose key index is 3 or lower has "(GM)" appended to
     * the name.
     */
    public final void addChatMessage(Key key, String message) {
        if(key != null) {
            if(key.getIndex() > 3) {
                this.latestMessage = new TextBlock(key.getSuffix(), message);
            } else {
                this.latestMessage = new TextBlock(new StringBuffer().append(key.getSuffix()).append("(GM)").toString(), message);
            }
            // Holds at most ten messages: the oldest is removed before the eleventh is appended.
            if(this.chatMessages.size() < 10) {
                this.chatMessages.addElement(this.latestMessage);
            } else {
                this.chatMessages.removeElementAt(0);
                this.chatMessages.addElement(this.latestMessage);
            }
            // Restacks every message upward from the bottom in 17-pixel lines, so the newest
            // always sits at Display.height - 42. With height 320 and three messages, the lines
            // sit at 244, 261 and 278.
            for(int i = 0; i < this.chatMessages.size(); i++) {
                ((TextBlock)this.chatMessages.elementAt(i)).lineY = Display.height - 25 - 17 * this.chatMessages.size() + i * 17;
            }
            return;
        }
    }

    /**
     * frameCounter grows by each delta until it reaches 10000, and the next tick resets it to 0
     * instead of adding. For example, 9990 plus 20 gives 10010, and the tick after that gives 0.
     * The table list and the table-number panel tick every frame; the editor cursor ticks only
     * while the editor is open.
     */
    public final void updateTick(int delta) {
        if (this.frameCounter < 10000) {
            this.frameCounter += delta;
        } else {
            this.frameCounter = 0;
        }
        this.tableList.update();
        this.sideMenu.tick(delta);
        if (this.showChatInput) {
            this.chatInput.updateCursor();
        }
    }

    /**
     * Dispatches on the ids given to commandMenu in the constructor. Any other id shows a dialog
     * whose button fires the "close" callback.
     */
    public final void onCommand(InputEvent evt) {
        MenuItem item = (MenuItem)evt.getItem();
        switch(item.getId()) {
            case 1:
                // The payment and tutorial screens are given this same instance through
                // setBackScreen.
                PaymentScreen payScreen = new PaymentScreen();
                payScreen.setBackScreen(this);
                GameApp.launcher.getDisplay().setScreen(payScreen);
                return;
            case 2:
                GameActions.leaveRoom(GameData.lobbyKey, GameData.roomKey);
                GameApp.launcher.getDisplay().setScreen(new StadiumScreen());
                return;
            case 3: // auto-find a table
                try {
                    if (false) {
                        throw (IOException) null;
                    }
                	// Auto-find sends request code 124 with a two-byte zero payload plus the room
                	// and lobby keys. A send failure is only printed, and loading is set either
                	// way.
                	var sock = NetworkClient.getInstance(false);
                    byte[] data = new byte[2];
                    sock.send(124, data, GameData.roomKey, GameData.lobbyKey);
                }
                catch(IOException ioe) {
                	ioe.printStackTrace();
                }
                loading = true;
                return;
                // Chat toggle
            case 4:
                // This case only makes the table-number panel visible; handleKey then routes keys
                // to it.
                SlidePanel.visible = true;
                return;
            case 99:
                // Toggles the full chat overlay on or off.
                if(GameData.chatVisible) {
                    GameData.chatVisible = false;
                    return;
                }
                GameData.chatVisible = true;
                return;
            case 333:
                TutorialScreen tutScreen = new TutorialScreen();
                tutScreen.setBackScreen(this);
                GameApp.launcher.getDisplay().setScreen(tutScreen);
                return;
            default:
                this.dialog = Display.showDialogOfType("Ch\u1EE9c n\u0103ng n\u00E0y s\u1EBD ho\u1EA1t \u0111\u1ED9ng trong phi\u00EAn b\u1EA3n t\u1EDBi", this, "", "", "\u0110\u00F3ng", "close", 0);
                return;
        }
    }

    /**
     * Overwrites rows by list position, so the arrays must be no longer than the rows built on the
     * first call. Row i takes the i-th entry of every array.
     */
    private void updateSeats(int[] tableNums, int[] areas, String[] names, TableState[] players, int[] playerCounts, boolean[] vips) {
        for(int i = 0; i < tableNums.length; i++) {
            ((TableRow)this.tableList.items.elementAt(i)).setSeatCount(tableNums[i]);
            ((TableRow)this.tableList.items.elementAt(i)).setStatus(players[i]);
            ((TableRow)this.tableList.items.elementAt(i)).setTableNumber(areas[i]);
            ((TableRow)this.tableList.items.elementAt(i)).setName(names[i]);
            ((TableRow)this.tableList.items.elementAt(i)).setMaxPlayers(playerCounts[i]);
            ((TableRow)this.tableList.items.elementAt(i)).setVip(vips[i]);
        }

    }

    /**
     * Unpacks each TableInfo into parallel arrays. The "qpname" attribute is read only when the
     * game type is "tcan"; other types get an empty tag.
     */
    public final void setTables(Streamable[] seatArray) {
        String[] names = new String[seatArray.length];
        Key[] keys = new Key[seatArray.length];
        int[] tableNums = new int[seatArray.length];
        int[] areas = new int[seatArray.length];
        int[] playerCounts = new int[seatArray.length];
        String[] qpNames = new String[seatArray.length];
        boolean[] vips = new boolean[seatArray.length];
        TableState[] players = new TableState[seatArray.length];
        for(int i = 0; i < seatArray.length; i++) {
            TableInfo info = (TableInfo)seatArray[i];
            names[i] = info.getTitle();
            keys[i] = info.getOwner();
            // The field mapping is: level to seat count, getCount to table number, phase to
            // status, getSize to maximum players, and ready to the VIP flag. updateSeat uses the
            // same mapping.
            tableNums[i] = info.level;
            areas[i] = info.getCount();
            players[i] = info.phase;
            playerCounts[i] = info.getSize();
            vips[i] = info.ready;
            if("tcan".equals(GameData.gameType)) {
                qpNames[i] = info.getAttribute("qpname").toString();
            } else {
                qpNames[i] = "";
            }
        }

        // Runs for the first batch only: it builds a TableRow for every table and sizes the
        // visible grid.
        if(!this.hasActiveTables) {
            boolean[] vipsCopy = vips;
            String[] qpNamesCopy = qpNames;
            int[] pcCopy = playerCounts;
            TableState[] playersCopy = players;
            int[] areasCopy = areas;
            int[] tNumCopy = tableNums;
            Key[] keysCopy = keys;
            String[] namesCopy = names;
            // Visible rows are limited to what fits below a 60-pixel header at 30 pixels each.
            // Height 320 gives 260 / 30 = 8, so 12 tables show 8 rows at once and 5 tables show 5.
            int localHeight = (Display.height - 60) / 30;
            int itemCount = areasCopy.length < localHeight ? areasCopy.length : localHeight;
            this.tableList.setGrid(1, itemCount, 0, 0);
            for(int j = 0; j < namesCopy.length; j++) {
                TableRow newRow = new TableRow(areasCopy[j], Display.width, 30, 0, 0, namesCopy[j], tNumCopy[j], keysCopy[j], playersCopy[j], pcCopy[j]);
                newRow.prependTag(qpNamesCopy[j]);
                newRow.setVip(vipsCopy[j]);
                // The icon is chosen by table number. Values outside 0 to 4 leave the row's icon
                // unassigned.
                switch(areasCopy[j]){
                case 0:
                	newRow.icon = this.avatar0;
                	break;
				case 1:
					newRow.icon = this.avatar1;
					break;
				case 2:
					newRow.icon = this.avatar2;
					break;
				case 3:
					newRow.icon = this.avatar3;
					break;
				case 4:
					newRow.icon = this.avatar4;
					break;
				default:
					break;
                }
                this.tableList.addItem(newRow);
            }

            // Clears loading and sets hasActiveTables, so later batches go through updateSeats.
            loading = false;
            this.hasActiveTables = true;
            new StringBuffer(String.valueOf(seatArray.length)).toString();
        } else {
            this.updateSeats(tableNums, areas, names, players, playerCounts, vips);
        }
        // Takes the most recently queued dialog, if any, makes this screen its listener and
        // removes it from the queue. One dialog is taken per call.
        if(GameData.dialogQueue.size() > 0) {
            this.dialog = (MessageDialog)GameData.dialogQueue.elementAt(GameData.dialogQueue.size() - 1);
            this.dialog.listener = this;
            GameData.dialogQueue.removeElementAt(GameData.dialogQueue.size() - 1);
        }
    }

    /**
     * Each known id is checked in turn. The ids are distinct, so at most one branch runs, and
     * "close" clears both the dialog and loading.
     */
    public final void onCallback(String id, Object[] params) {
        if("close".equals(id)) {
            this.dialog = null;
            loading = false;
        }
        if("goTable".equals(id)) {
            this.dialog = null;
            // "goTable" sends request code 138 with the room key and GameData.targetTableKey, then
            // sets loading.
            Key target = GameData.targetTableKey;
            Key room = GameData.roomKey;
            try {
                if (false) {
                    throw (IOException) null;
                }
            	var sock = NetworkClient.getInstance(false);
                byte[] data = new byte[2];
                sock.send(138, data, room, target);
            }
            catch(IOException ioe) {
            	ioe.printStackTrace();
            }
            loading = true;
        }
        if("active".equals(id)) {
            GameActions.refresh();
            loading = true;
        }
        // Update game
        if("update".equals(id)) {
            this.dialog = null;
            // Opens GameData.updateUrl through the platform, then restarts the launcher. If the
            // platform throws ConnectionNotFoundException, the error is printed and the restart is
            // skipped.
            try {
                ((MIDlet)GameApp.launcher.getMidlet()).platformRequest(GameData.updateUrl);
                GameApp.launcher.restart();
            } catch (ConnectionNotFoundException e) {
                e.printStackTrace();
            }
        }

        if("exit".equals(id)) {
            this.dialog = null;
            GameApp.launcher.getDisplay().setScreen(new LoginScreen());
        }
    }

    /**
     * Returns the parsed number, or -1 when the text is not an integer; zero and negative numbers
     * come back unchanged. For example, "12" gives 12, "x" gives -1 and "0" gives 0.
     */
    private static int parseNumber(String text) {
        int result = 0;

        try {
            int value = Integer.parseInt(text);
            if(value <= 0) {
                return value;
            }

            result = value;
        } catch (Exception e) {
            result = -1;
        }

        return result;
    }

    /**
     * Looks up the row whose owner key index equals the typed number, not its position in the
     * list. It joins through GameActions.joinRoom only when that row's canJoin allows it;
     * otherwise it shows a dialog with the "close" callback.
     */
    public final void joinTable(String tableText) {
        int tableIndex = parseNumber(tableText);
        boolean foundTable = false;
        if(tableIndex != -1) {
            for(int i = 0; i < this.tableList.items.size(); i++) {
                if(((TableRow)this.tableList.items.elementAt(i)).getOwner().getIndex() == tableIndex) {
                    foundTable = true;
                    TableRow table = (TableRow)this.tableList.items.elementAt(i);
                    if(table.canJoin()) {
                        GameActions.joinRoom(table.getOwner(), GameData.roomKey);
                        loading = true;
                    } else {
                        this.dialog = Display.showDialog("Kh\u00F4ng th\u1EC3 v\u00E0o ph\u00F2ng", this, "", "", "\u0110\u00F3ng", "close");
                    }
                    break;
                }
            }
        }

        // A non-numeric entry and a number matching no row both end here, with the invalid-number
        // dialog shown and loading cleared.
        if(!foundTable) {
            this.dialog = Display.showDialog("M\u00E3 s\u1ED1 b\u00E0n kh\u00F4ng h\u1EE3p l\u1EC7", this, "", "", "\u0110\u00F3ng", "close");
            loading = false;
        }

    }

    /**
     * Refreshes the first row whose owner key index matches the incoming TableInfo, using the same
     * field mapping and 0-to-4 icon choice as setTables. An index that matches no row is ignored.
     */
    public final void updateSeat(TableInfo info) {
        Key key = info.getOwner();
        int index = key.getIndex();

        for(int i = 0; i < this.tableList.items.size(); i++) {
            if(((TableRow)this.tableList.items.elementAt(i)).getOwner().getIndex() == index) {
                ((TableRow)this.tableList.items.elementAt(i)).setSeatCount(info.level);
                ((TableRow)this.tableList.items.elementAt(i)).setStatus(info.phase);
                ((TableRow)this.tableList.items.elementAt(i)).setTableNumber(info.getCount());
                switch(info.getCount()){
                case 0:
                    ((TableRow)this.tableList.items.elementAt(i)).icon = this.avatar0;
                    break;
    				case 1:
    					((TableRow)this.tableList.items.elementAt(i)).icon = this.avatar1;
    					break;
    				case 2:
    					((TableRow)this.tableList.items.elementAt(i)).icon = this.avatar2;
    					break;
    				case 3:
    					((TableRow)this.tableList.items.elementAt(i)).icon = this.avatar3;
    					break;
    				case 4:
    					((TableRow)this.tableList.items.elementAt(i)).icon = this.avatar4;
    					break;
    				default:
    					break;
                    }
                ((TableRow)this.tableList.items.elementAt(i)).setName(info.getTitle());
                ((TableRow)this.tableList.items.elementAt(i)).setMaxPlayers(info.getSize());
                if("tcan".equals(GameData.gameType)) {
                    ((TableRow)this.tableList.items.elementAt(i)).prependTag(info.getAttribute("qpname").toString());
                } else {
                    ((TableRow)this.tableList.items.elementAt(i)).prependTag("");
                }
                break;
            }
        }

    }
}
