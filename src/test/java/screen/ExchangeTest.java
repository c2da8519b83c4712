/*
 * Checks the beach's fisherman exchange and shop. It gives demo fruit on the server and walks from
 * the city to the beach. There it trades at 131 once with enough fruit and once without, then
 * enters 120 and reads the shop's first item name. beach returns the screen only once its curtain
 * has closed and a user key is set.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ItemsSupport;
import support.ParkSupport;

/** The beach's shop building and the fisherman's exchange. */
class ExchangeTest {

	/**
	 * Walks into 31 from the given city, then waits up to 10 s for the beach's curtain and
	 * GameData.userKey.
	 */
	static BeachScreen beach(MiniGameScreen city) throws Exception {
		Game.walkInto(city, 31, () -> Game.current() instanceof BeachScreen);
		Game.waitFor(() -> ((BeachScreen) Game.current()).curtainClosed && GameData.userKey != null, 10000);
		return (BeachScreen) Game.current();
	}

	@Test
	void theFishermanTradesFruitForARewardAndTheShopOpens() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			ParkSupport.give(server, "demo", 601, 3);
			ParkSupport.give(server, "demo", 602, 1);
			BeachScreen beach = beach(Game.city(server.getPort(), "demo", "123456"));

			// the fisherman: his rewards, the first (2 peaches and a apple) taken
			Game.walkInto(beach, 131, () -> beach.itemBag != null);
			// The offer lists reward 701 before 702.
			assertArrayEquals(new int[] {701, 702}, (int[]) ParkSupport.field(beach.itemBag, "itemIds"));
			Game.press(-5);
			// After the trade the bag holds 601 at 3 down to 1 and 602 at 1 down to 0: the first
			// reward costs two of 601 and one of 602.
			Game.waitFor(() -> ParkSupport.bag(server, "demo", 701) == 1, 5000);
			assertEquals(1, ParkSupport.bag(server, "demo", 601));
			assertEquals(0, ParkSupport.bag(server, "demo", 602));
			Game.waitFor(() -> beach.dialog != null && !beach.loading, 5000);
			Game.press(-7);

			// a second time the fruits are short: refused, nothing taken
			Game.walkInto(beach, 131, () -> beach.itemBag != null);
			Game.press(-5);
			Game.waitFor(() -> beach.dialog != null && !beach.loading, 5000);
			assertEquals(1, ParkSupport.bag(server, "demo", 701));
			assertEquals(1, ParkSupport.bag(server, "demo", 601));
			Game.press(-7);

			// the shop building: the beach shop (40) sells its sunglasses 4701
			Game.walkInto(beach, 120, () -> Game.current() instanceof CityScreen);
			// The shop's ScrollList is reached through subScreen and then itemList by reflection;
			// the wait lasts until it holds a row.
			Game.waitFor(() -> ((core.ScrollList) ItemsSupport.field(ItemsSupport.field(Game.current(), "subScreen"), "itemList")).items.size() > 0, 5000);
			core.ScrollList items = (core.ScrollList) ItemsSupport.field(ItemsSupport.field(Game.current(), "subScreen"), "itemList");
			assertEquals("K\u00ednh r\u00e2m", ((unnamed.ItemList) items.items.get(0)).items[0].nameText);
		} finally {
			server.stop();
		}
	}
}
