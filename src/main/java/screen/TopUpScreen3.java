/*
 * Lists linked entries received from the server and offers a two-item menu for topping up or
 * returning. On first entry onEnter sends request 190 and shows the loading animation.
 * populateItems turns each complete Link into a list entry whose icon is picked by init, then
 * clears loading. -16 opens a ClanScreen for the selected link; -64 returns to the city.
 */
package screen;

import core.BaseScreen;
import core.InputEvent;
import core.MenuListener;
import core.Painter;
import core.ScrollList;
import unnamed.Display;
import unnamed.GameApp;
import unnamed.IconLabel2;
import unnamed.ItemMenu;
import unnamed.Link;
import unnamed.MenuItem;
import unnamed.NetworkClient;
import unnamed.Streamable;

public final class TopUpScreen3 extends BaseScreen {

	private ScrollList menuList;
	/**
	 * Limits request 190 to entries before any results arrive; re-entering after populateItems
	 * sends nothing.
	 */
	private boolean firstLoad = true;

	public TopUpScreen3() {
		GameData.ownCredentials.getName().toUpperCase();
		new StringBuffer().append(GameData.userName).toString();
	
		try {
			menuList = new ScrollList(0, Display.height - 25, this);
			menuList.layout();
			menuList.resetSelection();

			ItemMenu menu = new ItemMenu();
			menu.addItem(new MenuItem(0, "Nạp tiền"));
			menu.addItem(new MenuItem(1, "Quay về"));
			setMenu(menu);
			super.setMenuListener((MenuListener) this);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final void updateTimer(int elapsedTime) {
		menuList.update(elapsedTime);
	}

	public final void onEnter() {
		if (this.firstLoad){
			try {
				NetworkClient.getInstance(false).send(
						190, new byte[2], GameData.ownCredentials, null);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
		
		// Set even when the send throws, so the animation keeps showing until populateItems runs.
		loading = true;
		}
	}

	public final void paint(Painter painter, boolean isActive) {
		painter.setColor(0x000000);
		painter.fillRect(0, 0, Display.width, Display.height);

		menuList.paint(painter);
		Display.drawSoftKeys(painter, "Menu", "Quay về", "Chọn");

		painter.setClip(0, 0, Display.width, Display.height);
		if (loading) {
			LoadingAnimation.drawLoading(painter, Display.width / 2, 200, true);
		}
	}

	public final boolean handleKey(int _cmd) {
		// The base handler, which owns the menu, gets the key first; a key it consumes never
		// reaches the list or the navigation below.
		if (super.handleKey(_cmd)) {
			return true;
		}

		menuList.handleKey(_cmd);

		if (_cmd == -64) {
			CityScreen2 cityScreen = new CityScreen2(true,460,220);
			GameApp.launcher.getNavigator().show(cityScreen);
		}

		if (_cmd == -16) {
			IconLabel2 item = (IconLabel2) menuList
					.getSelected();
			// An empty list has no selection, so -16 does nothing.
			if (item == null) {
				return true;
			}
			ClanScreen clanScreen = new ClanScreen();
			clanScreen.setBackScreen(this);
			clanScreen.setClanInfo(item.extra,
					item.extra.init);
			// init values start at 1: init 1 selects icons[0].
			clanScreen.icon = GameImages.icons[item.extra.init - 1];
			GameApp.launcher.getNavigator().show(clanScreen);
		}
		return true;
	}

	public final void onItemSelected(InputEvent event) {
		switch (((MenuItem) event.getSource()).getId()) {
		case 0:
			PaymentScreen payment = new PaymentScreen();
			payment.setBackScreen(this);
			GameApp.launcher.getNavigator().show(payment);
			break;
		case 1:
			// The menu's return uses CityScreen2(false, 0, 0), while -64 uses (true, 460, 220).
			GameApp.launcher.getNavigator().show(new CityScreen2(false, 0, 0));
			break;
		default:
			break;
		}
	}

	public final void populateItems(Streamable[] items) {
		this.firstLoad = false;

		// Entries that are null or lack root or source are skipped. The list is not cleared first,
		// so a second call appends to the earlier rows.
		for (int j = 0; j < items.length; ++j) {
			Link link = (Link) items[j];
			if (link == null || link.root == null || link.source == null) {
				continue;
			}
			IconLabel2 item = new IconLabel2(link.root, link.source);
			item.extra = link;
			item.icon = GameImages.icons[link.init - 1];

			menuList.addItem(item);
		}
		menuList.layout();
		menuList.resetSelection();
		loading = false;
	}
}
