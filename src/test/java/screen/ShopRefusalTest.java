/*
 * Checks that "poor" cannot buy the first wings. After the buy confirmation, the dialog must
 * contain the refusal wording, the server must keep 10 gold and no item 4501, and closing the
 * dialog must leave the shop's purchased flag false.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import standin.Items;
import unnamed.GameApp;
import unnamed.GiftShop;
import unnamed.ItemList;
import unnamed.ItemSlot;
import support.Game;
import support.ItemsSupport;

class ShopRefusalTest {
	@Test
	void tooLittleGoldIsRefused() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			GiftShop shop = ShopTest.openWings("poor", server);
			CityScreen city = (CityScreen) Game.current();
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> city.dialog != null, 5000);
			Game.press(-5);
			// A dialog is already up from the confirmation, so this wait also requires the refusal
			// text.
			Game.waitFor(() -> city.dialog != null && ItemsSupport.text(city.dialog).contains("kh\u00f4ng \u0111\u1ee7"), 10000);
			assertEquals(10, server.gold("poor"));
			assertEquals(0, Items.of(server).owns("poor", 4501));
			Game.press(-7);
			Game.waitFor(() -> city.dialog == null, 5000);
			assertFalse(shop.purchased);
		} finally {
			server.stop();
		}
	}

}
