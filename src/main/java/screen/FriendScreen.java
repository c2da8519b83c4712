/*
 * Shows the user's friend list and layers several modal states over it: editing the user's own
 * status, a four-entry action menu for the chosen friend, a profile panel and a chat view. Key
 * handling tests these states in a fixed order (status edit, chat, base-class handling, profile,
 * friend menu, list), so only the first active one consumes a key. onListReceived fills the list
 * and clears the loading flag. After that, update asks for a fresh list about every 10000 time
 * units. Profile data arrives through showProfile and setProfileInfo, and both do nothing once the
 * panel is closed and its avatar dropped.
 */
package screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import core.BaseScreen;
import core.CommandListener;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Avatar;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.UserRecord;
import unnamed.Key;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.PlayerEntry;
import unnamed.TextBlock;
import unnamed.TextEditor;
import unnamed.UserInfo;
import unnamed.Streamable;

public final class FriendScreen extends BaseScreen {
    /**
     * True until onListReceived first runs. While it is set, paint draws the loading animation and
     * update sends no periodic refresh.
     */
    private boolean loading = true;
    private ScrollList friendList;
    private ItemMenu friendMenu;
    private boolean statusEditing;
    private boolean chatting = false;
    private Vector messages = new Vector();
    /**
     * Picks the screen that key -64 returns to when backScreen is null: 0, 1, 3 and 4 each open a
     * screen, and any other value leaves this screen showing.
     */
    private int returnType;
    private int scrollPos = 0;
    /**
     * Top edge of the 40-pixel status box, e.g. 320 - 65 - 1 = 254 on a 320-pixel-high display.
     */
    private int bottomY = (Display.height - 65) - 1;
    /**
     * Time summed from update deltas since the last automatic refresh.
     */
    private int idleTicks;
    /**
     * Painted top to bottom in this order. handleKey treats index 0 as profile, 1 as chat, 2 as
     * invite and 3 as delete, so the order must match.
     */
    private String[] menuItems = {"Thông tin", "Tán gẫu", "Chơi cùng", "Xóa"};
    /**
     * Highlighted menu row, kept within 0..3 by handleKey and reset to 0 whenever the menu closes.
     */
    private int menuIndex = 0;
    private TextEditor inputField;
    private boolean friendMenuOpen;
    /**
     * Null whenever the profile panel is closed, which makes the profile callbacks return early.
     */
    private Avatar profile;
    private boolean profileOpen;
    private TextBlock chatMessage;
    /**
     * Friend that the menu's profile, chat, invite and delete actions work on. It is set when a
     * list entry is confirmed.
     */
    private Key selectedFriend;
    /**
     * Set by either profile callback. paint draws the panel only after that.
     */
    private boolean profileLoaded;
    /**
     * Lines of the profile panel, built by setProfileInfo.
     */
    private String levelText = "";
    private String groupText = "";
    private String coupleText = "";
    private String goldText = "";
    private String accountText = "";

    public FriendScreen(int type) {
        try {
            inputField = new TextEditor(3, Display.height - 46, 200, Resources.whiteFont);
            friendList = new ScrollList(25, Display.height - 50, this);
            // The empty list is laid out so it can paint before any data arrives. onListReceived
            // repeats both calls after filling it.
            friendList.layout();
            friendList.resetScroll();
            friendMenu = new ItemMenu();
            friendMenu.addItem(new MenuItem(1, "Đổi status"));
            // The menu's only entry has id 1, which onMenuSelect maps to status editing.
            setMenu(friendMenu);
            inputField = new TextEditor(1, Display.height - 46, 200, Resources.whiteFont);
            super.setCommandListener((CommandListener) this);
            returnType = type;
            return;
        } catch (Exception e) {
            Exception e2 = e;
            e.printStackTrace();
            return;
        }
    }

    protected final boolean handleKeyHold(int keyCode) {
        // A held key is passed to the list only while the selection is strictly between the first
        // and last entries, so holding stops at either end.
        if (!(friendList.getSelected() == friendList.getFirst() || friendList.getSelected() == friendList.getLast())) {
            friendList.handleKey(keyCode);
        }
        return false;
    }

    /**
     * Paints back to front: background, list, a header strip over the list's top 25 pixels, then
     * each active overlay, the chat view and the loading animation last.
     */
    public final void paint(Painter painter, boolean fullRepaint) {
        painter.setColor(47809);
        painter.fillRect(0, 0, Display.width, Display.height);
        friendList.paint(painter);
        // The header is filled after the list so that scrolled rows do not show through the top 25
        // pixels.
        painter.setColor(47809);
        painter.fillRect(0, 0, Display.width, 25);
        painter.setColor(16777215);
        painter.drawLine(0, 25, Display.width, 25);
        // The user's own status is centred: x = (width - textWidth) / 2, e.g. (240 - 100) / 2 =
        // 70.
        Resources.yellowFont.drawString(painter, GameData.userInfo.guild, (Display.width - Resources.yellowFont.stringWidth(GameData.userInfo.guild)) / 2, 5);
        Display.drawSoftKeys(painter, "Menu", "Quay về", "Chọn");
        if (statusEditing) {
            painter.setColor(0);
            painter.fillRoundRect(0, bottomY, Display.width, 40, 5, 5);
            painter.setColor(1481165);
            painter.drawRoundRect(0, bottomY, Display.width - 1, 40, 5, 5);
            Resources.yellowFont.drawString(painter, "Status mới", 2, bottomY + 5);
            inputField.render(painter);
            // Editing is re-enabled on every frame while the box is shown.
            inputField.allowEdit = true;
            // These labels are drawn over the earlier soft-key labels while editing.
            Display.drawSoftKeys(painter, "Hủy", "Xóa", "Đổi");
        }
        if (friendMenuOpen) {
            painter.setColor(0);
            // An 80x80 box centred on the screen.
            painter.fillRoundRect((Display.width / 2) - 40, (Display.height / 2) - 40, 80, 80, 5, 5);
            painter.setColor(14984967);
            painter.drawRoundRect((Display.width / 2) - 40, (Display.height / 2) - 40, 80, 80, 5, 5);
            painter.setColor(5329233);
            // Rows are 19 pixels apart. For example, menuIndex 2 on a 320-pixel-high screen puts
            // the highlight at 160 - 40 + 2 + 38 = 160.
            painter.fillRect((Display.width / 2) - 38, ((Display.height / 2) - 40) + 2 + (19 * menuIndex), 77, 18);
            for (int i = 0; i < 4; i++) {
                // Each label's y is its row top plus 9, the middle of a 19-pixel row.
                Resources.whiteFont.drawString(painter, menuItems[i], Display.width / 2, (((Display.height / 2) - 40) + 2) + (i * 19) + 9, 3);
            }
        }
        if (profileOpen) {
            Painter pane = painter;
            FriendScreen self = this;
            // The panel is 160 pixels tall and centred vertically. The text column sits 50 pixels
            // right of profile.x2, with rows 15 pixels apart starting 40 below the panel top.
            if (profileLoaded) {
                pane.setColor(0);
                pane.fillRect(0, (Display.height - 160) / 2, Display.width, 160);
                self.profile.render(pane, true);
                Resources.yellowFont.drawString(pane, self.profile.detail, self.profile.x2 + 50, ((Display.height - 160) / 2) + 20);
                Resources.whiteFont.drawString(pane, self.accountText, self.profile.x2 + 50, ((Display.height - 160) / 2) + 40);
                Resources.whiteFont.drawString(pane, self.levelText, self.profile.x2 + 50, ((Display.height - 160) / 2) + 55);
                Resources.whiteFont.drawString(pane, self.goldText, self.profile.x2 + 50, ((Display.height - 160) / 2) + 70);
                Resources.whiteFont.drawString(pane, self.groupText, self.profile.x2 + 50, ((Display.height - 160) / 2) + 85);
                Resources.whiteFont.drawString(pane, self.coupleText, self.profile.x2 + 50, ((Display.height - 160) / 2) + 100);
            }
        }
        if (chatting) {
            GameData.chatScreen.paint(painter);
        }
        if (loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
        }
    }

    /**
     * Only sends the request. The list changes only when onListReceived is given the entries.
     */
    public final void requestData() {
        GameActions.requestFriendList();
    }

    public final void update(int delta) {
        friendList.update(delta);
        if (statusEditing) {
            inputField.updateCursor();
        }
        // Sums delta up to 10000, then resets and requests a fresh list unless the first list is
        // still pending. With delta 50, the reset falls on the 201st call and then every 201
        // calls.
        if (idleTicks < 10000) {
            idleTicks += delta;
        } else {
            idleTicks = 0;
            if (!loading) {
                GameActions.requestFriendList();
            }
        }
        if (chatting) {
            GameData.chatScreen.update();
        }
    }

    /**
     * Handles the button commands of dialogs opened by this screen. All three commands dismiss the
     * current dialog.
     */
    public final void onCommand(String command, Object[] args) {
        if ("deleteFriend".equals(command)) {
            Key key1 = selectedFriend;
            try {
                if (false) {
                    throw new IOException();
                }
                // Request 65 carries a two-byte zero payload and the selected friend's key. A send
                // failure is only printed, and the dialog is still closed.
                NetworkClient.getInstance(false).send(65, new byte[2], GameData.ownCredentials, key1);
            } catch (IOException e) {
                IOException e2 = e;
                e.printStackTrace();
            }
            FriendScreen self = this;
            dialog = null;
        }
        if ("dchat".equals(command)) {
            // The chat screen is closed before the dialog is dismissed.
            GameData.chatScreen.close();
            FriendScreen self = this;
            dialog = null;
        }
        if ("close".equals(command)) {
            FriendScreen self = this;
            dialog = null;
        }
    }

    /**
     * Keeps at most the ten newest messages, dropping the oldest first, then restacks them so the
     * newest sits 17 pixels above height - 42. For example, with height 320 and three messages,
     * the lineY values are 227, 244 and 261.
     */
    public final void addChatMessage(Key key, String text) {
        chatMessage = new TextBlock(key.getName(), text);
        if (messages.size() < 10) {
            messages.addElement(chatMessage);
        } else {
            messages.removeElementAt(0);
            messages.addElement(chatMessage);
        }
        for (int i = 0; i < messages.size(); i++) {
            ((TextBlock) messages.elementAt(i)).lineY = (Display.height - 42) - (17 * messages.size()) + (i * 17);
        }
    }

    /**
     * Every path returns true, so this screen reports every key as handled.
     */
    public final boolean handleKey(int keyCode) {
        if (statusEditing) {
            // The editor gets every key first, including the keys handled just below.
            inputField.handleKey(keyCode);
            // Key -16 commits only non-empty text. The text is stored as the user's own status,
            // sent, and the box is closed. With empty text the box stays open.
            if (keyCode == -16 && inputField.getText().length() > 0) {
                UserInfo userInfo;
                (userInfo = GameData.userInfo).guild = inputField.getText();
                GameActions.updateStatus(userInfo);
                inputField.setText("");
                statusEditing = false;
                return true;
            } else if (keyCode == -64) {
                // After the editor has already received -64, it is also given -128.
                inputField.handleKey(-128);
                return true;
            } else if (keyCode == -32) {
                // Key -32 closes the box without clearing the text, so the text reappears the next
                // time the box opens.
                statusEditing = false;
                return true;
            }
        } else if (chatting) {
            if (chatting) {
                // An open dialog takes every key. Otherwise -32 hides the chat view without
                // closing the chat screen, and any other key goes to the chat screen.
                if (dialog != null) {
                    dialog.handleKey(keyCode);
                } else if (keyCode == -32) {
                    chatting = false;
                } else {
                    GameData.chatScreen.handleKey(keyCode);
                }
            }
            return true;
        } else if (!profileOpen && super.handleKey(keyCode)) {
            return true;
        } else {
            if (profileOpen) {
                if (keyCode == -64) {
                    // Dropping the avatar makes late profile callbacks return early.
                    profileOpen = false;
                    profile = null;
                }
            } else if (friendMenuOpen) {
                if (keyCode == -16) {
                    if (menuIndex == 0) {
                        // The panel opens at once but stays blank until a profile callback sets
                        // profileLoaded.
                        profile = new Avatar(selectedFriend);
                        GameActions.requestUserInfo(selectedFriend);
                        GameActions.requestUserDetails(selectedFriend);
                        profileOpen = true;
                        profileLoaded = false;
                    }
                    if (menuIndex == 1) {
                        GameData.chatScreen.open(selectedFriend, "", "", true);
                        chatting = true;
                        // Opening a chat clears the new-message flag.
                        GameData.hasNewMessage = false;
                    }
                    if (menuIndex == 2) {
                        GameActions.inviteToPlay(selectedFriend);
                    }
                    if (menuIndex == 3) {
                        // Asks for confirmation. The two buttons send "deleteFriend" or "close" to
                        // onCommand.
                        dialog = Display.showDialog("Bạn định xóa " + selectedFriend.getSuffix() + " ra khỏi danh sách bạn bè sao T_T", this, "Xóa thôi", "deleteFriend", "Lỡ tay", "close");
                    }
                    // Any confirmed action closes the menu and resets the highlight to the top.
                    menuIndex = 0;
                    friendMenuOpen = false;
                    return true;
                } else if (keyCode == -1) {
                    // Key -1 moves the highlight up and stops at 0. Key -2 moves it down and stops
                    // at 3.
                    if (menuIndex == 0) {
                        menuIndex = 0;
                    } else {
                        menuIndex--;
                    }
                    return true;
                } else if (keyCode == -64) {
                    friendMenuOpen = false;
                    menuIndex = 0;
                    return true;
                } else if (keyCode == -2) {
                    if (menuIndex == 3) {
                        menuIndex = 3;
                    } else {
                        menuIndex++;
                    }
                    return true;
                }
            } else {
                // Once any chat message exists, key codes 50 to 121 open the chat view and prefill
                // the input field with an @-mention of the selected friend.
                if (messages.size() > 0 && keyCode < 122 && keyCode > 49) {
                    chatting = true;
                    inputField.setText("@" + selectedFriend.getName() + " ");
                }
                if (keyCode == -64) {
                    if (backScreen != null) {
                        GameApp.launcher.getScreenManager().setScreen(backScreen);
                    } else if (returnType == 0) {
                        GameApp.launcher.getScreenManager().setScreen(new CityScreen2(false, 0, 0));
                    } else if (returnType == 1) {
                        GameApp.launcher.getScreenManager().setScreen(new StadiumScreen());
                    } else if (returnType == 3) {
                        GameApp.launcher.getScreenManager().setScreen(new BeachScreen());
                    } else if (returnType == 4) {
                        GameApp.launcher.getScreenManager().setScreen(new GardenScreen());
                    }
                }
                // Key -32 or -16 on a selected entry opens the menu for that friend. The key is
                // still passed to the list afterwards.
                if ((keyCode == -32 || keyCode == -16) && friendList.getSelected() != null) {
                    selectedFriend = ((PlayerEntry) friendList.getSelected()).owner;
                    friendMenuOpen = true;
                }
                friendList.handleKey(keyCode);
            }
            return true;
        }
        return true;
    }

    public final void onMenuSelect(InputEvent event) {
        // Only id 1 has an action. Other ids are ignored.
        switch (((MenuItem) event.getSource()).getId()) {
            case 1:
                statusEditing = true;
                break;
        }
    }

    public final void onListReceived(Streamable[] els) {
        // The selection is restored by position, not by friend. If the old index is past the end
        // of the new list, no selection is restored.
        int selected = 0;
        if (friendList.getSelected() != null) {
            selected = friendList.getSelectedIndex();
        }
        friendList.clear();
        int i = 0;
        try {
            // entries of kind 1 are listed first, then all others
            while (i < els.length) {
                UserRecord slot;
                UserInfo info;
                // Every element must be a UserRecord. Any other type throws, and the exception is
                // caught below, leaving the entries added so far in the list.
                if ((info = (slot = (UserRecord) els[i]).user).kind == 1) {
                    PlayerEntry entry;
                    (entry = new PlayerEntry(info.credentials, false, new StringBuffer(String.valueOf(info.losses)).toString(), info.rank)).state = info.kind;
                    entry.statusText = info.guild;
                    // the status text may carry a second part after the delimiter
                    if (entry.statusText.indexOf(UserInfo.DELIMITER) != -1) {
                        // The text is split at the first delimiter. For example, "abc" + DELIMITER
                        // + "xyz" gives status "abc" and message "xyz". Later delimiters stay in
                        // the message.
                        entry.statusText = info.guild.substring(0, info.guild.indexOf(UserInfo.DELIMITER));
                        entry.messageText = info.guild.substring(info.guild.indexOf(UserInfo.DELIMITER) + UserInfo.DELIMITER.length(), info.guild.length());
                    }
                    friendList.addItem(entry);
                }
                i++;
            }
            // The second pass adds every other kind, keeping their order of arrival.
            for (int j = 0; j < els.length; j++) {
                UserRecord slot;
                UserInfo info;
                if ((info = (slot = (UserRecord) els[j]).user).kind != 1) {
                    PlayerEntry entry;
                    (entry = new PlayerEntry(info.credentials, false, new StringBuffer(String.valueOf(info.losses)).toString(), info.rank)).state = info.kind;
                    entry.statusText = info.guild;
                    if (entry.statusText.indexOf(UserInfo.DELIMITER) != -1) {
                        entry.statusText = info.guild.substring(0, info.guild.indexOf(UserInfo.DELIMITER));
                        entry.messageText = info.guild.substring(info.guild.indexOf(UserInfo.DELIMITER) + UserInfo.DELIMITER.length(), info.guild.length());
                    }
                    friendList.addItem(entry);
                }
            }
        } catch (Exception e) {
            Exception e2 = e;
            e.printStackTrace();
        }
        // Layout and the loading flag run even after a caught exception.
        friendList.layout();
        friendList.resetScroll();
        if (selected < friendList.items.size()) {
            friendList.setSelected(friendList.getItem(selected));
        }
        loading = false;
    }

    public final void showProfile(UserInfo userInfo) {
        // Returns early if the panel was closed before the reply arrived.
        if (profile == null) {
            return;
        }
        String levelString;
        int level;
        if ((level = userInfo.losses) < 10) {
            // The level text is the losses count written in decimal.
            levelString = new StringBuilder().append(level).toString();
        } else {
            levelString = new StringBuilder().append(level).toString();
        }
        profile.setFlags(userInfo.flags);
        profile.detail = userInfo.guild;
        if (profile.detail.indexOf(UserInfo.DELIMITER) != -1) {
            // As in the list, only the part before the first delimiter is shown.
            profile.detail = userInfo.guild.substring(0, userInfo.guild.indexOf(UserInfo.DELIMITER));
        }
        profile.tooltip = userInfo.title;
        profile.rank = userInfo.points;
        profile.compact = true;
        profile.name = profile.source.getSuffix();
        profile.price = levelString;
        Avatar avatar = profile;
        // The level text's width is kept as the badge offset.
        profile.badgeOffset = Resources.whiteFont.stringWidth(levelString);
        profile.tag = GameImages.getRangeImage(userInfo.sessionId);
        profileLoaded = true;
    }

    public final void setProfileInfo(String s1, String s2) {
        if (profile == null) {
            return;
        }
        // Places the avatar, e.g. on a 320x240 display x2 = (320 - 240) / 2 + 40 = 80, putting the
        // text column at 130.
        profile.x2 = (Display.width - 240) / 2 + 40;
        profile.y2 = ((Display.height - 160) / 2) + 60;
        profile.kind = 1;
        // These lines read name, price and tooltip from the avatar when this method runs, so they
        // show the values from showProfile only if showProfile ran first.
        accountText = new StringBuffer("Tài khoản : ").append(profile.name).toString();
        levelText = new StringBuffer("Level : ").append(profile.price).toString();
        groupText = new StringBuffer("Nhóm : ").append(profile.tooltip).toString();
        coupleText = "Couple : ";
        // The two arguments are joined with " - ".
        goldText = new StringBuffer("Music Gold : ").append(s1).append(" - ").append(s2).toString();
        profileLoaded = true;
    }

    public final void setProfileImage(Image image, int userId) {
        // The image is applied only if it belongs to the avatar on screen. Images for another user
        // or null images are dropped.
        if (profile != null && userId == profile.source.getId() && image != null) {
            profile.icon = image;
        }
    }
}
