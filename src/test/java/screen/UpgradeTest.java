package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Items;
import unnamed.UpgradeCard;
import support.Game;
import support.ItemsSupport;

class UpgradeTest {
	/** The upgrade menu's first item put on the card, for the account. */
	static UpgradeMenuScreen firstItem(GameServer server, String name) throws Exception {
		Game.city(server.getPort(), name, "123456");
		UpgradeMenuScreen menu = Game.open(new UpgradeMenuScreen(0));
		Game.press(-2);
		Game.press(-5);
		// Waits until the sub-menu has its slots from the server before the select that puts the
		// first item on the card.
		Game.waitFor(() -> !menu.loading && ItemsSupport.field(menu.subMenu, "slots") != null, 10000);
		Game.press(-5);
		return menu;
	}

	@Test
	void theServerDecidesAnUpgrade() throws Exception {
		// data.txt: "shopper" (500 gold) owns the shirt 1001 at level 1; level 1 upgrades always
		// work (20 gold a level), level 2 never (30 gold a level).
		GameServer server = GameServer.start(0);
		try {
			UpgradeMenuScreen menu = firstItem(server, "shopper");
			UpgradeCard card = menu.subMenu.upgrader;
			// the item's picture comes from the server
			Game.waitFor(() -> ((unnamed.ItemList) ((core.ScrollList) ItemsSupport.field(menu.subMenu, "itemList")).getCurrent()).getSelectedItem().image != null, 5000);
			assertEquals("100%", card.rateText);
			Game.press(-6);
			// -6 raises the shown rate by two points: 100% becomes 102%.
			assertEquals("102%", card.rateText);

			Game.press(-5);
			Game.waitFor(() -> card.done, 10000);
			assertEquals(2, Items.of(server).level("shopper", 1001));
			// 500 gold less 20 for one level gives 480.
			assertEquals(480, server.gold("shopper"));
			assertSame(ItemsSupport.field(card, "successImage"), ItemsSupport.field(card, "resultImage"));
			// The card must finish its result before the next upgrade press is taken.
			Game.waitFor(() -> card.finished, 20000);

			Game.press(-5);
			Game.waitFor(() -> card.done, 10000);
			assertSame(ItemsSupport.field(card, "failImage"), ItemsSupport.field(card, "resultImage"));
			assertEquals(2, Items.of(server).level("shopper", 1001));
			// The failed try at level 2 still costs two levels at 30 gold: 480 - 60 = 420.
			assertEquals(420, server.gold("shopper"));

			// "Đóng" closes the card after the upgrades and the keys still work: select opens it again
			Game.waitFor(() -> card.finished, 20000);
			Game.press(-7);
			assertNull(menu.subMenu.upgrader);
			Game.press(-5);
			assertNotNull(menu.subMenu.upgrader);
		} finally {
			server.stop();
		}
	}
}
