/*
 * Lists the rooms of one type and moves the player into the chosen room's screen. The caller sets
 * roomType before requestData, which sends request 184 with a key built from that type.
 * onListReceived turns each returned entry into a row holding the room's owner and clears the
 * loading flag. Choosing a row stores that owner in GameData.selectedRoom and opens the screen
 * that matches roomType.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.Monster;
import unnamed.NetworkClient;
import unnamed.ProgressBar;
import unnamed.Streamable;

public final class RoomSelectScreen extends BaseScreen {
    private boolean loading = true;
    private ScrollList roomList;
    public String roomType = "";

    public RoomSelectScreen() {
        try {
            roomList = new ScrollList(25, Display.height - 50, this);
            roomList.layout();
            roomList.resetScroll();
            return;
        } catch (Exception e) {
            Exception e2 = e;
            e.printStackTrace();
            return;
        }
    }

    public final void paint(Painter painter, boolean fullRepaint) {
        roomList.paint(painter);
        Display.drawSoftKeys(painter, "Chọn", "Quay về", "");
        if (loading) {
            LoadingAnimation.drawLoading(painter, Display.width / 2, Display.height / 2, true);
        }
    }

    protected final boolean handleKeyHold(int keyCode) {
        // As on the friend screen, a held key stops moving the list at its first or last entry.
        if (!(roomList.getSelected() == roomList.getFirst() || roomList.getSelected() == roomList.getLast())) {
            roomList.handleKey(keyCode);
        }
        return false;
    }

    public final void requestData() {
        Key key1;
        // The key's third part is "z1#" followed by roomType, e.g. "z1#beach".
        Key key = key1 = new Key(0, "T$F$", new StringBuffer("z1#").append(roomType).toString());
        try {
            // A send failure is only printed, and loading stays set.
            NetworkClient.getInstance(false).send(184, new byte[2], GameData.ownCredentials, key);
        } catch (Exception e) {
            Exception e2 = e;
            e.printStackTrace();
        }
    }

    public final void update(int delta) {
        roomList.update(delta);
    }

    public final void onMenuSelect(InputEvent event) {
    }

    public final void onListReceived(Streamable[] rooms) {
        roomList.clear();
        for (int i = 0; i < rooms.length; i++) {
            Monster monster;
            // Every element must be a Monster. Rows keep the order in which the entries arrived.
            int id = (monster = (Monster) rooms[i]).getId();
            int mode = monster.getMode();
            String title = monster.getTitle();
            ProgressBar bar;
            (bar = new ProgressBar(title)).owner = monster.getOwner();
            // The row's progress is set from the room's mode and id.
            bar.setProgress(mode, id);
            roomList.addItem(bar);
        }
        roomList.layout();
        roomList.resetScroll();
        loading = false;
    }

    public final boolean handleKey(int keyCode) {
        // After going back, handling continues, so the key still reaches the list below.
        if (keyCode == -64) {
            GameApp.launcher.getScreenManager().setScreen(backScreen);
        }
        if ((keyCode == -32 || keyCode == -16) && roomList.getSelected() != null) {
            // Runs for any confirmed row. A type that matches no branch, such as "bar", leaves
            // this screen showing.
            GameActions.prepareJoin();
            if (roomType.equals("main")) {
                GameData.selectedRoom = ((ProgressBar) roomList.getSelected()).owner;
                GameApp.launcher.getScreenManager().setScreen(new CityScreen2(false, 0, 0));
            }
            roomType.equals("bar");
            if (roomType.equals("stadium")) {
                GameData.selectedRoom = ((ProgressBar) roomList.getSelected()).owner;
                GameApp.launcher.getScreenManager().setScreen(new StadiumScreen());
            }
            if (roomType.equals("park")) {
                GameData.selectedRoom = ((ProgressBar) roomList.getSelected()).owner;
                GameApp.launcher.getScreenManager().setScreen(new GardenScreen());
            }
            if (roomType.equals("beach")) {
                GameData.selectedRoom = ((ProgressBar) roomList.getSelected()).owner;
                GameApp.launcher.getScreenManager().setScreen(new BeachScreen());
            }
        }
        // The list receives every key, including keys that have just changed the screen.
        roomList.handleKey(keyCode);
        return true;
    }
}
