/*
 * Shows a list of items for sale and buys the selected one through GameActions.buyItem. show
 * requests category 6 and turns on the spinner; loadItems later fills the rows and turns it off.
 * markPurchased finishes a purchase by zeroing the selected row's count and showing a success
 * dialog. A row with a count of 0 or less cannot be bought: paint hides the buy soft key for it
 * and handleKey ignores select on it.
 */
package screen;

import java.util.Vector;

import core.BaseScreen;
import core.InputEvent;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameActions;
import unnamed.GameApp;
import unnamed.ItemMenu;
import unnamed.MenuItem;
import unnamed.MusicPackRow;
import unnamed.Profile;

public final class TopUpScreen2 extends BaseScreen {
    private ScrollList list;
    /**
     * Holds one string per loaded row, with that row's price. loadItems appends without clearing,
     * so labels from earlier loads remain.
     */
    private Vector itemLabels;

    public TopUpScreen2() {
        this.itemLabels = new Vector();
        ItemMenu menu = new ItemMenu();
        menu.addItem(new MenuItem(0, "Nạp tiền"));
        this.setMenu(menu);
        this.list = new ScrollList(25, Display.height - 50, this);
        this.list.reset();
        this.list.layout();
        this.setListener(this);
    }

    public final void paint(Painter g, boolean transparent) {
        g.setColor(0xBAC1);
        g.fillRect(0, 0, Display.width, Display.height);
        this.list.render(g);
        // With no selection the buy label is still drawn, though handleKey then does nothing on
        // select.
        if (this.list.getSelected() != null) {
            this.list.getSelected();
            if (((MusicPackRow)this.list.getSelected()).count <= 0) {
                Display.drawSoftKeys(g, "Menu", "Quay về", "");
            } else {
                Display.drawSoftKeys(g, "Menu", "Quay về", "Mua");
            }
        } else {
            Display.drawSoftKeys(g, "Menu", "Quay về", "Mua");
        }
        if (this.loading) {
            LoadingAnimation.drawLoading(g, Display.width / 2, Display.height / 2, true);
        }
    }

    public final void show() {
        // The items are requested again each time the screen is shown, and loading stays set until
        // loadItems or markPurchased clears it.
        GameActions.loadCategory(6);
        this.loading = true;
    }

    public final void update(int delta) {
        this.list.update(delta);
    }

    public final boolean handleKey(int keyCode) {
        // The base class gets each key first, and a key it consumes goes no further.
        if (super.handleKey(keyCode)) {
            return true;
        }
        if (keyCode == -64) {
            GameApp.launcher.getDisplay().show(this.backScreen);
        }
        if ((keyCode == -16) || (keyCode == -32)) {
            MusicPackRow selectedItem = (MusicPackRow)this.list.getSelected();
            // nothing to buy when the list is empty or the item is already owned
            if (selectedItem == null || selectedItem.count <= 0) {
                return true;
            }
            // The selected row's price is passed to buyItem, and the spinner then stays on until
            // markPurchased or loadItems clears it.
            GameActions.buyItem(((MusicPackRow)this.list.getSelected()).price);
            this.loading = true;
        }
        this.list.handleKey(keyCode);
        return true;
    }

    public final void onSelect(InputEvent eventInfo) {
        switch (((MenuItem)eventInfo.getSource()).getId()) {
            case 0: {
                PaymentScreen callback = new PaymentScreen();
                callback.setBackScreen(this);
                GameApp.launcher.getDisplay().show(callback);
                return;
            }
        }
        // Any other menu id falls through to a notice dialog whose close button returns the id
        // close, which onAction handles.
        this.dialog = Display.showDialog("Chức năng này sẽ hoạt động trong phiên bản tới", this, "", "", "Đóng", "close", 0);
    }

    public final void onAction(String actionId, Object[] data) {
        if ("close".equals(actionId)) {
            this.dialog = null;
        }
    }

    public final void loadItems(Profile[] profiles) {
        this.list.clear();
        for (int i = 0; i < profiles.length; ++i) {
            Profile profile = profiles[i];
            int type = profile.id;
            MusicPackRow item = new MusicPackRow(GameImages.headphone, type, 2, profile.login, profile.points);
            // A banned profile gets a count of 0, which hides the buy key in paint and blocks
            // select in handleKey.
            if (profile.banned) {
                item.count = 0;
            }
            this.list.addItem(item);
            this.itemLabels.addElement(new StringBuffer().append(item.price).toString());
        }
        this.list.reset();
        this.list.layout();
        this.loading = false;
    }

    /**
     * Requires a selected row. It zeroes whichever row is selected when the call arrives, after
     * which that item can no longer be bought.
     */
    public final void markPurchased() {
        ((MusicPackRow)this.list.getSelected()).count = 0;
        this.dialog = Display.showDialog("Mua thành công", this, "", "close", "Đóng", "close");
        this.loading = false;
    }
}
