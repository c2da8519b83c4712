/*
 * Shows a scrollable list of players read from a server response and sends an invite packet for
 * the chosen one. The screen starts in a waiting state with a spinner, and loadInvites replaces
 * the rows and clears that state. Key handling gives an open dialog priority, then acts on the
 * back and select keys, and passes the key on to the list for scrolling and selection.
 */
package screen;

import java.io.IOException;

import core.BaseScreen;
import core.InputEvent;
import core.ObjectSerializer;
import core.Painter;
import core.ScrollList;
import unnamed.Chunk;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.Display;
import unnamed.Key;
import unnamed.NetworkClient;
import unnamed.NewItemRow;
import unnamed.Streamable;
import unnamed.UserInfo;

public final class InviteScreen extends BaseScreen {
    private boolean waiting;
    private ScrollList list;

    public InviteScreen() {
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
        Display.drawSoftKeys(g, "M\u1eddi", "Quay v\u1ec1", "");
        if (this.waiting) {
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height / 2, true);
        }
    }

    public final void show() {
        GameActions.goBack();
    }

    public final void update(int delta) {
        this.list.update(delta);
    }

    public final boolean handleKey(int keyCode) {
        if (this.dialog != null) {
            this.dialog.handleKey(keyCode);
            return true;
        }
        if (keyCode == -64) {
            GameApp.launcher.getDisplay().show(this.backScreen);
        }
        if ((keyCode == -32) || (keyCode == -16)) {
            if (this.list.getSelected() != null) {
                NewItemRow item = (NewItemRow)this.list.getSelected();
                // The trailing row added by loadInvites is the only one with isNew set, so
                // choosing it calls GameActions.goBack instead of sending an invite.
                if (item.isNew) {
                    GameActions.goBack();
                } else {
                    Key target = item.item;
                    try {
                        // Packet 136 carries a two-byte zero payload, then the local player's
                        // credentials, then the selected row's key.
                        NetworkClient.getInstance(false).sendPacket(136,
                            new byte[2], GameData.ownCredentials, target);
                    } catch (IOException error) {
                        error.printStackTrace();
                    }
                }
            }
        }
        // Every key that no dialog took reaches the list, back and select included, so the list
        // sees them after their own handling.
        this.list.handleKey(keyCode);
        return true;
    }

    public final void onSelect(InputEvent eventInfo) {
    }

    public final void loadInvites(Chunk response) {
        this.list.clear();
        try {
            byte[] payload = response.getPayload();
            // Each decoded element is a UserInfo, and its row shows the losses count as text plus
            // one of two labels, chosen by whether rank equals UserInfo.FLAG_ACTIVE.
            Streamable[] invites = ObjectSerializer.readObjectArrayFromBytes(payload, UserInfo.class);
            for (int i = 0; i < invites.length; ++i) {
                UserInfo player = (UserInfo)invites[i];
                NewItemRow row = new NewItemRow(player.credentials, false, new StringBuffer().append(player.losses).toString(), (player.rank == UserInfo.FLAG_ACTIVE) ? "Nam" : "N\u1eef");
                this.list.addItem(row);
            }
            // trailing row built from the response's own key
            NewItemRow newCreate = new NewItemRow(response.getStartKey(), true, "", "");
            this.list.addItem(newCreate);
        } catch (Exception error) {
            error.printStackTrace();
        }
        this.list.reset();
        this.list.layout();
        this.waiting = false;
    }
}
