/*
 * Lists profiles as MusicPackRow entries with a headphone icon, then either hands the chosen row
 * back to the TableRoomScreen that opened this screen or opens TopUpScreen2 for a row of type 3.
 * show calls GameActions.openScreen(4, -1) each time the screen appears, and loadServers fills the
 * rows and clears the waiting spinner. handleKey acts on the back and select keys and then passes
 * the key on to the list.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.MusicPackRow;
import unnamed.Profile;

public final class ServerSelectScreen extends BaseScreen {
    private boolean waiting;
    private ScrollList list;

    public ServerSelectScreen() {
        this.waiting = true;
        try {
            this.list = new ScrollList(25, Display.height - 50, this);
            this.list.reset();
            this.list.layout();
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    public final void paint(Painter g, boolean transparent) {
        g.setColor(0xBAC1);
        g.fillRect(0, 0, Display.width, Display.height);
        this.list.render(g);
        Display.drawSoftKeys(g, "Chọn", "Quay về", "");
        if (this.waiting) {
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height / 2, true);
        }
    }

    public final void show() {
        GameActions.openScreen(4, -1);
    }

    public final void update(int delta) {
        this.list.update(delta);
    }

    public final boolean handleKey(int keyCode) {
        if (keyCode == -64) {
            GameApp.launcher.getDisplay().show(this.backScreen);
        }
        // For rows whose type is not 3, backScreen must be a TableRoomScreen or the cast throws.
        // The row's price goes to sendJoinSeat before the back screen is shown again.
        if ((keyCode == -32) || (keyCode == -16)) {
            if (this.list.getSelected() != null) {
                MusicPackRow profile = (MusicPackRow)this.list.getSelected();
                if (profile.type == 3) {
                    TopUpScreen2 callback = new TopUpScreen2();
                    callback.setBackScreen(this);
                    GameApp.launcher.getDisplay().show(callback);
                } else {
                    ((TableRoomScreen)this.backScreen).sendJoinSeat(profile.price);
                    GameApp.launcher.getDisplay().show(this.backScreen);
                }
            }
        }
        // Back and select keys also reach the list here, after their own handling.
        this.list.handleKey(keyCode);
        return true;
    }

    public final void onSelect(InputEvent eventInfo) {
    }

    public final void loadServers(Profile[] profiles) {
        this.list.clear();
        for (int i = 0; i < profiles.length; ++i) {
            Profile profile = profiles[i];
            // status must hold a decimal integer. Otherwise Integer.parseInt throws
            // NumberFormatException, which nothing here catches, so the list stays cleared and
            // waiting stays true.
            int type = Integer.parseInt(profile.status);
            MusicPackRow item = new MusicPackRow(GameImages.headphone, type, 2, profile.login, 0);
            this.list.addItem(item);
        }
        // A fixed row with constant arguments and an empty label is appended after all the profile
        // rows.
        MusicPackRow serverCreate = new MusicPackRow(GameImages.headphone, 1, 3, "", 0);
        this.list.addItem(serverCreate);
        this.list.reset();
        this.list.layout();
        this.waiting = false;
    }
}
