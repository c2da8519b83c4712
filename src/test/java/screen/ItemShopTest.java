/*
 * Buys the one potion in the item shop behind city door 128, then checks the server. shopper must
 * own 4 potions after having 3, and gold must drop from 500 to 480. The first -5 asks for
 * confirmation in a dialog, and the second confirms.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import core.ScrollList;
import standin.GameServer;
import standin.Items;
import unnamed.GiftShop;
import support.Game;
import support.ItemsSupport;

class ItemShopTest {
	@Test
	void theItemShopSellsAtOnce() throws Exception {
		// data.txt: the item shop (34) sells the potion 5001 for 20 gold; "shopper" has 3 and 500 gold.
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "shopper", "123456");
			// walking into the item seller
			Game.walkInto(city, 128, () -> Game.current() instanceof CityScreen);
			CityScreen shop = (CityScreen) Game.current();
			GiftShop items = (GiftShop) ItemsSupport.field(shop, "subScreen");
			// Waits up to 10 s for the shop's list to hold exactly one item.
			Game.waitFor(() -> ((ScrollList) ItemsSupport.field(items, "itemList")).items.size() == 1, 10000);

			Game.press(-5);
			Game.waitFor(() -> shop.dialog != null, 5000);
			assertEquals("B\u1ea1n c\u00f3 \u0111\u1ed3ng \u00fd mua B\u00ecnh m\u00e1u ?", ItemsSupport.text(shop.dialog));
			Game.press(-5);
			// 3 potions plus the one bought make 4, and 500 gold less the 20 price leaves 480.
			Game.waitFor(() -> Items.of(server).owns("shopper", 5001) == 4, 10000);
			assertEquals(480, server.gold("shopper"));
		} finally {
			server.stop();
		}
	}
}
