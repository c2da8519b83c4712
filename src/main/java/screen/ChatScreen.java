/*
 * Keeps a strip of conversation tabs (MenuItem2 entries) and shows the chosen tab's wrapped text
 * above a text input. addMessage classifies each message by its key into a type stored in offset,
 * word-wraps it into ListNode lines, and appends them to the tab with the same key index and type,
 * or builds a new tab through addConversation. The fields selectedIndex, selectedItem, lineCount
 * and scrollY are shared by drawing, key handling and list edits; after selectedIndex or the list
 * changes, updateSelection must run to re-point selectedItem and jump to the last line. The scroll
 * target is lineCount*15-135, and animateScroll eases scrollY toward it on each update.
 */
package screen;

import java.io.IOException;

import core.BaseScreen;
import core.ItemList;
import core.Painter;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.ListNode;
import unnamed.MenuItem2;
import unnamed.NetworkClient;
import unnamed.Rect;
import unnamed.TextEditor;

/**
 * Tab order is held in each item's position field, not in list order; code here reads tabs by
 * matching position against selectedIndex.
 */
public final class ChatScreen {

    private Rect bounds;

    private int marginX = 20;
    private int marginY = 20;
    private int refreshCount = 0;
    /**
     * Doubling the margin with a shift removes it from both sides, e.g. width 240 with margin 20
     * gives 200, the input field's width.
     */
    private int innerWidth = Display.width - (marginX << 1);
    private int innerHeight = Display.height - (marginY << 1);
    private ItemList conversations;
    /**
     * Estimates how many characters fit in the width less 10 px from the width of four 'a' glyphs,
     * e.g. width 240 and a 24 px "aaaa" give 4*230/24 = 38; being static, it is fixed when the
     * class loads.
     */
    private static int charsPerLine =
            4 * (Display.width - 10) / Resources.whiteFont.stringWidth("aaaa");
    /**
     * With width 240 this is 200 - 400/3 = 200 - 133 = 67.
     */
    private static int rowHeight =
            Display.width - 40 - ((Display.width - 40) << 1) / 3;
    private int itemSpacing;
    private int itemHeight;
    private MenuItem2 selectedItem;
    private TextEditor inputField;
    /**
     * Position of the shown tab, or -1 when there are no tabs.
     */
    private int selectedIndex;
    /**
     * Count of 60 px tabs that fit across, e.g. 240/60 = 4; past this the strip switches to
     * squeezed tabs.
     */
    private int maxVisibleItems;
    /**
     * One-based index of the highlighted line in the shown conversation.
     */
    private int lineCount;
    private String draftText;
    /**
     * Pixel offset subtracted from every text row's y.
     */
    private int scrollY;

    public ChatScreen() {
        itemSpacing = 20;
        itemHeight = rowHeight;
        selectedIndex = -1;

        maxVisibleItems = Display.width / 60;
        lineCount = 1;
        draftText = "";
        scrollY = 0;

        bounds = new Rect(marginX, marginY + 32, 0);
        bounds.left = itemHeight;
        bounds.width = itemSpacing;
        bounds.top = 0;
        bounds.height = 0;

        // The input field sits 45 px above the screen bottom, and the frame drawn in draw is
        // measured from that edge.
        inputField = new TextEditor(Resources.whiteFont.stringWidth(draftText), Display.height - 45, innerWidth, Resources.whiteFont);

        conversations = new ItemList();
        selectedIndex = -1;
    }

    public final void draw(Painter g) {
        // GameData.inputLocked is cleared on every frame this panel draws.
        GameData.inputLocked = false;
        // -- KHUNG CHAT
        g.setClip(0, (Display.height - 45) - 160, Display.width, 40 + 135 + 10);
        g.setColor(0x60CBC5);
        g.fillRect(0, (Display.height - 45) - 160, Display.width, 20 + 135 + 3);
        g.setColor(0x045FBC);
        g.fillRect(0, (Display.height - 45) - 160, Display.width, 2);
        g.setColor(0x045FBC);
        g.fillRect(0, Display.height - 48, Display.width, 2);
        g.setColor(0x60CBC5);
        g.fillRect(0, (Display.height - 45) - 138, Display.width, 1);
        g.setColor(0x089890);
        g.fillRect(0, (Display.height - 45) - 137, Display.width, 20 + 110 + 5);

        // -- Vẽ list chat
        int len = conversations.size();
        for (int i = 0; i < conversations.size(); i++) {
            MenuItem2 item = (MenuItem2) conversations.get(i);
            // When all tabs fit, each takes a 60 px slot at position*60; the selected one is
            // painted highlighted and the loop skips its slot for the others.
            if (len <= maxVisibleItems) {
                if (selectedItem != null) {
                    selectedItem.paint(g, true, selectedIndex * 60, (Display.height - 45) - 160, 60);
                }
                if (item.position != selectedIndex) {
                    item.paint(g, false, item.position * 60, (Display.height - 45) - 160, 60);
                }
            } else {
                // When crowded, the width less 60 is split among the other len-1 tabs, and tabs
                // after the selected one shift right by 60 to leave room for it; e.g. width 240
                // and 5 tabs give 45 px slots, so with tab 1 selected tab 3 starts at 45*2+60 =
                // 150.
                if (item.position < selectedIndex) {
                    item.paint(g, false, ((Display.width - 60) / (len - 1)) * (item.position), (Display.height - 45) - 160, ((Display.width - 60) / (len - 1)));
                } else if (item.position > selectedIndex) {
                    item.paint(g, false, ((Display.width - 60) / (len - 1)) * (item.position - 1) + 60, (Display.height - 45) - 160, ((Display.width - 60) / (len - 1)));
                }
            }
        }

        if (len > maxVisibleItems) {
            // Painted after the loop so the full-width selected tab lies over its narrow
            // neighbours.
            selectedItem.paint(g, true, ((Display.width - 60) / (len - 1)) * (selectedIndex), (Display.height - 45) - 160, 60);
        }

        // -- Vẽ nội dung
        if (conversations.size() != 0) {
            // The text area is 135 px tall and ends just above the input row; at 15 px per row it
            // shows 9 rows.
            int contentY = (Display.height - 46) - 135;
            int contentHeight = 135;

            g.setClip(0, contentY, Display.width, contentHeight);

            if (selectedItem != null) {

                // -- Tô màu dòng đang chọn
                g.setColor(0xBFB9B9);
                // Highlight bar for row lineCount-1, moved by the same scrollY as the text.
                g.fillRect(0, contentY + (lineCount - 1) * 15 - scrollY, Display.width, 15);

                // -- Render + scroll đoạn chat
                for (int i = 0; i < selectedItem.layout.size(); i++) {
                    for (ListNode str = (ListNode) selectedItem.layout.first(); str != null; str = (ListNode) str.getNext()) {
                        Resources.whiteFont.drawText(g, str.label, 5, contentY + i * 15 - scrollY);
                        i++;
                    }
                }

            }

            // Widens the clip again so the input row outside the text area can be drawn.
            g.setClip(0, (Display.height - 45) - 160, Display.width, 40 + 135 + 10);
            g.setColor(0x000000);
            g.fillRect(0, Display.height - 46, Display.width, 20);
            g.setColor(0xF58500);
            g.drawRect(1, Display.height - 46 + 1, Display.width - 2, 18);
            inputField.allowEdit = true;
            inputField.render(g);
            Display.drawSoftKeys(g, "Đóng", "Xóa", "Gửi");

        } else {

            // Shown when no tab exists; only the close label is offered and input editing is not
            // enabled here.
            Resources.whiteFont.drawText(g, "Hiện không có người tán gẫu cùng bạn", 5, ((Display.height - 46) - 135) - scrollY);
            g.setClip(0, (Display.height - 45) - 160, Display.width, 40 + 135 + 10);
            g.setColor(0x000000);
            g.fillRect(0, Display.height - 46, Display.width, 20);
            g.setColor(0xF58500);
            g.drawRect(1, Display.height - 46 + 1, Display.width - 2, 18);
            inputField.render(g);
            Display.drawSoftKeys(g, "Đóng", "", "");
        }
    }

    public final void paint(Painter g) {
        draw(g);
    }

    public final boolean keyPressed(int key) {
        return handleKey(key);
    }

    /**
     * Returns true on every path, so every key counts as consumed.
     */
    public final boolean handleKey(int key) {
        // With no tabs, keys are swallowed without effect.
        if (conversations.size() == 0) {
            return true;
        }
        // Keys other than the four navigation codes go to the input field only while its text is
        // under 50 characters.
        if (key != -4 && key != -8 && key != -1 && key != -2 && inputField.getText().length() < 50) {
            inputField.handleKey(key);
        }
        if (key == -1) {
            if (lineCount > 1) {
                lineCount--;
            } else if (selectedItem != null && selectedItem.layout.size() != 0) {

                lineCount = selectedItem.layout.size();
                if (lineCount > 8) {
                    scrollY = lineCount * 15 - 135;
                }
            }
        }
        if (key == -2 && (selectedItem != null & selectedItem.layout.size() != 0)) {
            if (lineCount < selectedItem.layout.size()) {
                lineCount++;
            } else {

                lineCount = 1;
                scrollY = 0;
            }
        }
        // Forwards -128 to the input field first, then asks to end the conversation only if the
        // field is left empty.
        if (key == -64) {
            inputField.handleKey(-128);
            if (inputField.getText().equals("") && selectedIndex != -1) {
                BaseScreen c = GameApp.launcher.getRoot().getCurrentScreen();
                c.dialog = Display.createConfirm("Bạn có muốn kết thúc đoạn hội thoại không ?", c, "Có", "dchat", "Không", "close");
            }
        }
        // --- Xóa đoạn chat
        if (key == -128 && inputField.getText().equals("") && selectedIndex != -1) {
            // With an empty input the same confirm dialog is attached to the current screen,
            // naming "dchat" and "close" as its two choices.
            BaseScreen c = GameApp.launcher.getRoot().getCurrentScreen();

            c.dialog = Display.createConfirm("Bạn có muốn kết thúc đoạn hội thoại không ?", c, "Có", "dchat", "Không", "close");
        }
        if (key == -32) {

            inputField.setText("");
        }
        // Gửi tin
        if (key == -16 && selectedItem != null && !inputField.getText().equals("")) {
            // The send uses message type 2 for every tab; an IOException is only printed and the
            // steps below still run.
            Key recipient = selectedItem.data;
            String text = inputField.getText();
            try {
                NetworkClient.getInstance(false).sendMessage(2, text, GameData.ownCredentials, recipient);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only type-0 tabs get a local copy of the sent text, prefixed with the own name
            // through addMessage.
            if (selectedItem.offset == 0) {

                addMessage(selectedItem.data, inputField.getText(), GameData.ownCredentials.getSuffix(), false);
            }
            BaseScreen current = GameApp.launcher.getRoot().getCurrentScreen();
            // Room tabs also pass the text to TableRoomScreen.sendChat when that screen is the
            // current one.
            if (selectedItem.offset == 2 && (current instanceof TableRoomScreen)) {

                TableRoomScreen.sendChat(inputField.getText());
            }
            inputField.setText("");
            // After sending, the highlight moves to the last line.
            lineCount = selectedItem.layout.size();

        }


        // -4 picks the previous tab and -8 the next, each wrapping around the ends, then jumps to
        // the last line.
        if (key == -4) {
            if (selectedIndex > 0) {
                selectedIndex--;
            } else {
                selectedIndex = conversations.size() - 1;
            }

            updateSelection();
            resetScroll();
        }

        if (key == -8) {
            if (selectedIndex < conversations.size() - 1) {

                selectedIndex++;
            } else {

                selectedIndex = 0;
            }

            updateSelection();
            resetScroll();
        }

        return true;
    }

    /**
     * Tabs with offset 1 are never removed here; for others, the selected tab is dropped, later
     * positions are shifted down by one and the selection moves back one, e.g. closing tab 2 of 4
     * selects tab 1.
     */
    public final void removeSelected() {
        if (selectedItem.offset != 1) {
            // For a lone tab the selection becomes -1, so updateSelection finds an empty list and
            // clears selectedItem.
            if (conversations.size() == 1) {
                for (int i = 0; i < conversations.size(); i++) {
                    MenuItem2 item = (MenuItem2) conversations.get(i);
                    if (item.position == selectedIndex) {
                        conversations.remove(item);
                    }
                }
                selectedIndex = -1;
            } else {
                for (int i = 0; i < conversations.size(); i++) {
                    MenuItem2 item = (MenuItem2) conversations.get(i);
                    if (item.position == selectedIndex) {
                        conversations.remove(item);
                    }
                    if (item.position > selectedIndex) {
                        item.position--;
                    }
                }
            }
            if (selectedIndex > 0) {
                selectedIndex--;
            }

            updateSelection();
        }
    }

    public final void close() {
        removeSelected();
    }

    public final void clear() {
        removeSelected();
    }

    /**
     * Jumps straight to the last line with no easing; empty layouts count as one line at the top.
     */
    private void resetScroll() {
        if (selectedItem != null) {
            lineCount = selectedItem.layout.size();
            if (lineCount == 0) {
                lineCount = 1;
                scrollY = 0;
            } else if (lineCount > 8) {
                scrollY = lineCount * 15 - 135;
            } else {
                scrollY = 0;
            }
        }
    }

    /**
     * A tab counts as present when both the key index and offset match; a new tab goes to position
     * 0, shifting the rest, and selectedIndex rises by one so the same tab stays selected (from -1
     * to 0 for the first).
     */
    private void addConversation(MenuItem2 conv, boolean setCurrent) {
        this.refreshCount++;
        boolean add = false;
        for (int i = 0; i < this.conversations.size(); i++) {
            MenuItem2 item = (MenuItem2) this.conversations.get(i);
            if (item.data.getIndex() == conv.data.getIndex() && item.offset == conv.offset) {
                add = true;
                break;
            }
        }
        if (!add) {
            for (MenuItem2 item2 = (MenuItem2) this.conversations.first(); item2 != null; item2 = (MenuItem2) item2.getNext()) {
                item2.position++;
            }
            this.conversations.first();
            if (conv.offset == 2) {
                conv.title = "Phòng chơi";
            }
            conv.position = 0;
            this.conversations.add(conv);
            this.selectedIndex++;
        }

        // With setCurrent the new tab is selected and scrolled to its end.
        if (setCurrent == true) {
            this.selectedIndex = conv.position;

            this.lineCount = conv.layout.size();
            if (this.lineCount == 0) {
                this.lineCount = 1;
                this.scrollY = 0;
            } else if (this.lineCount > 8) {
                this.scrollY = this.lineCount * 15 - 135;
            } else {
                this.scrollY = 0;
            }
        }

        // Tabs that are not the shown one get selected set to true; updateSelection clears it on
        // the tab it picks.
        if (conv.position != this.selectedIndex) {
            conv.selected = true;
        }
        updateSelection();
    }

    public final void update() {
        animateScroll();
    }

    /**
     * Moves scrollY 5 px per call toward lineCount*15-135 and snaps once within 5; e.g. 10 lines
     * give target 15, so 0 goes to 5, 10, then 15. Nothing moves at 8 lines or fewer.
     */
    public final void animateScroll() {
        this.inputField.updateCursor();
        if (lineCount > 8 && scrollY != lineCount * 15 - 135) {
            if (scrollY < lineCount * 15 - 135) {
                if (scrollY + 5 >= lineCount * 15 - 135) {
                    scrollY = lineCount * 15 - 135;
                    return;
                }

                scrollY += 5;
            } else if (scrollY > lineCount * 15 - 135) {
                if (scrollY - 5 <= lineCount * 15 - 135) {
                    scrollY = lineCount * 15 - 135;
                    return;
                }

                scrollY -= 5;
            }
        }
    }

    public final void open(Key key, String text, String sender, boolean setCurrent) {
        addMessage(key, text, sender, setCurrent);
    }

    public final void addMessage(Key key, String text, String sender, boolean setCurrent) {

        int type;
        // Tagged keys give type 2, a name of "grp" gives type 1, anything else type 0; this type
        // is stored as the tab's offset.
        if (key.isTagged()) {
            type = 2;
        } else if (key.getName().equals("grp")) {
            type = 1;
        } else {
            type = 0;
        }
        // Only type 0 prefixes the sender; empty text becomes null, so no lines are added but the
        // tab is still found or created.
        if (!text.equals("")) {
            if (type == 0) {
                text = sender + ": " + text;
            }
        } else {
            text = null;
        }

        // Slots start as "" so the later scans can skip unused ones by comparing with "".
        String[] result = new String[20];

        for (int i = 0; i < 20; i++) {
            result[i] = "";
        }
        int k = 0;
        int j = 0;
        while (text != null && j < text.length()) {
            // When all slots are used the buffer doubles and the new slots are filled with "".
            if (k == result.length) {
                String[] grown = new String[result.length * 2];
                System.arraycopy(result, 0, grown, 0, k);
                for (int i = k; i < grown.length; i++) {
                    grown[i] = "";
                }
                result = grown;
            }
            String sub;
            // The rest fits in one line, so it becomes the final line.
            if (text.length() - charsPerLine <= j) {
                result[k] = text.substring(j, text.length());
                j = text.length();
            } else {
                sub = text.substring(j, j + charsPerLine);
                // A chunk not ending in a space is cut after its last space, or hard-cut if it has
                // none; e.g. with 10 chars per line "hi there friend" gives "hi there " and then
                // "friend".
                if (sub.charAt(charsPerLine - 1) != ' ') {
                    int idx = -1;
                    for (int i = 0; i < sub.length(); i++) {
                        if (sub.charAt(i) == ' ') {
                            idx = i;
                        }
                    }

                    if (idx == -1) {
                        result[k] = sub;
                        j += charsPerLine;
                    } else {
                        result[k] = sub.substring(0, idx + 1);
                        j = j + idx + 1;
                    }
                } else {

                    result[k] = sub;
                    j += charsPerLine;
                }

            }
            k++;
        }
        MenuItem2 item2;
        boolean newMessage = false;
        // Lines go to every tab with the same key index and type, and each is flagged with
        // selected = true.
        for (int i = 0; i < this.conversations.size(); i++) {
            item2 = (MenuItem2) this.conversations.get(i);
            if (item2.data.getIndex() == key.getIndex() && item2.offset == type) {
                item2.selected = true;
                for (int j2 = 0; j2 < result.length; j2++) {
                    if (!result[j2].equals("")) {
                        item2.addChild(new ListNode(result[j2]));
                    }
                }
                newMessage = true;
            }
        }

        // A new tab takes its title from the key's suffix; addConversation then renames room tabs.
        if (!newMessage) {
            MenuItem2 item = new MenuItem2(key);
            item.offset = type;
            item.title = key.getSuffix();

            // Khởi tạo hộp chat mới cho cả 3 loại
            for (int i = 0; i < result.length; i++) {
                if (!result[i].equals("")) {
                    item.addChild(new ListNode(result[i]));
                }
            }
            addConversation(item, setCurrent);
        }
        // Makes sure a tab is selected once any tab exists.
        if (selectedIndex == -1) {
            selectedIndex = 0;
        }
        for (int s = 0; s < conversations.size(); s++) {
        }
        updateSelection();
    }

    /**
     * Picks the tab whose position equals selectedIndex; if none matches, the previous
     * selectedItem is kept, and an empty list clears it.
     */
    private void updateSelection() {

        if (this.conversations.size() != 0) {
            for (int i = 0; i < conversations.size(); i++) {
                MenuItem2 item = (MenuItem2) conversations.get(i);
                if (item.position == selectedIndex) {
                    selectedItem = item;
                    selectedItem.selected = false;
                    break;
                }
            }
        } else {
            selectedItem = null;
        }
        if (selectedItem != null) {
            lineCount = selectedItem.layout.size();
            if (lineCount == 0) {
                lineCount = 1;
                scrollY = 0;
            } else if (lineCount > 8) {
                scrollY = lineCount * 15 - 135;
            } else {
                scrollY = 0;
            }

        }
    }

    /** A place screen being entered drops the table-room ("Phòng chơi") tabs. */
    public final void reset() {
        removeGameRooms();
    }

    /**
     * Drops the offset-2 tabs it meets, remembering the last removed position to renumber later
     * tabs and pull the selection back.
     */
    public final void removeGameRooms() {
        int removedPos = 0;
        boolean foundAny = false;

        for (MenuItem2 item = (MenuItem2) conversations.first(); item != null; item = (MenuItem2) item.getNext()) {
            if (item.offset == 2) {
                removedPos = item.position;
                conversations.remove(item);
                foundAny = true;
            }
        }

        if (foundAny) {

            for (MenuItem2 item = (MenuItem2) conversations.first(); item != null; item = (MenuItem2) item.getNext()) {
                if (item.position > removedPos) {
                    item.position--;
                }
            }

            if (selectedIndex > removedPos) {
                selectedIndex--;

            }
            // Keeps the selection within range, and sets it to -1 when no tab is left.
            if (selectedIndex >= conversations.size()) {
                selectedIndex = conversations.size() - 1;
            }
            if (conversations.size() == 0) {
                selectedIndex = -1;
            }
            updateSelection();
        }
    }
}
