/*
 * Uses a bag potion three times from the city's item list. After each use, the shown count and the
 * server's owned count drop together, from 3 to 0. With none left, pressing use again changes
 * nothing.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import core.ScrollList;
import standin.GameServer;
import standin.Items;
import unnamed.ItemList;
import unnamed.ItemSlot;
import support.Game;
import support.ItemsSupport;

class BagTest {
	@Test
	void aPotionIsUsedUpOnBothSides() throws Exception {
		// data.txt: "shopper" has 3 of the potion 5001, a usable item of the bag.
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "shopper", "123456");
			Game.press(-7);
			// Waits until the bag's listener exists and holds its slots, so the first item of the
			// list can be read.
			Game.waitFor(() -> city.listener != null && ItemsSupport.field(city.listener, "slots") != null, 10000);
			ItemSlot potion = ((ItemList) ((ScrollList) ItemsSupport.field(city.listener, "itemList")).items.get(0)).items[0];
			assertEquals(3, potion.count);

			Game.press(-5);
			Game.waitFor(() -> Items.of(server).owns("shopper", 5001) == 2, 10000);
			assertEquals(2, potion.count);
			assertEquals("x2", potion.countText);
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> Items.of(server).owns("shopper", 5001) == 0, 10000);
			assertEquals(0, potion.count);
			// nothing is left to use: no more is asked of the server
			Game.press(-5);
			// There is no server change to wait for here, so the test pauses for a fixed time.
			Thread.sleep(300);
			assertEquals(0, potion.count);
		} finally {
			server.stop();
		}
	}
}
