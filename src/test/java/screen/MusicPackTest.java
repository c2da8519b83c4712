package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import standin.Items;
import unnamed.MusicPackRow;
import support.Game;
import support.ItemsSupport;
import support.StadiumSupport;

class MusicPackTest {
	/**
	 * The seat's list and the shop's list are both kept in a private field named list.
	 */
	private static ScrollList list(Object screen) {
		return (ScrollList) ItemsSupport.field(screen, "list");
	}

	@Test
	void aMusicPackIsBoughtAndChosenForTheSeat() throws Exception {
		// data.txt: the pack 9001 costs 200 gold (5 for sale), 9002 is sold out; "shopper" has 500.
		GameServer server = GameServer.start(0);
		try {
			// at a stadium table, '3' picks the seat's music pack
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "shopper"), 110));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			Game.press('3');
			// The seat screen fetches the owned packs; waiting on its flag keeps the row count
			// from being read too early.
			Game.waitFor(() -> Game.current() instanceof ServerSelectScreen && !(Boolean) ItemsSupport.field(Game.current(), "waiting"), 10000);
			ServerSelectScreen seat = (ServerSelectScreen) Game.current();
			assertEquals(1, list(seat).items.size());

			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TopUpScreen2 && !Game.current().loading, 10000);
			TopUpScreen2 shop = (TopUpScreen2) Game.current();
			assertEquals(2, list(shop).items.size());
			MusicPackRow first = (MusicPackRow) list(shop).items.get(0);
			// the row shows the pack's price, and the price shown is what is taken
			int shown = first.count;
			Game.press(-5);
			Game.waitFor(() -> shop.dialog != null, 10000);
			assertEquals("Mua th\u00e0nh c\u00f4ng", ItemsSupport.text(shop.dialog));
			assertTrue(Items.of(server).hasPack("shopper", 9001));
			assertEquals(300, server.gold("shopper"));
			assertEquals(500 - 300, shown);
			assertEquals(0, first.count);
			Game.press(-7);
			Game.waitFor(() -> shop.dialog == null, 5000);

			// the sold-out pack shows its price, but the server sells none
			Game.press(-2);
			// The sold-out pack still shows its price of 100; confirming it brings a dialog but no
			// pack.
			assertEquals(100, ((MusicPackRow) list(shop).getSelected()).count);
			Game.press(-5);
			Game.waitFor(() -> shop.dialog != null, 10000);
			assertFalse(shop.loading);
			assertFalse(Items.of(server).hasPack("shopper", 9002));
			Game.press(-7);

			Game.press(-7);
			// Back on the seat screen, the bought pack is listed, so there are two rows where
			// there was one.
			Game.waitFor(() -> Game.current() == seat && list(seat).items.size() == 2, 10000);
			MusicPackRow owned = (MusicPackRow) list(seat).items.get(0);
			assertEquals(9001, owned.price);
			// chosen for the seat: the table shows it
			Game.press(-5);
			Game.waitFor(() -> Game.current() == table && "Nh\u1ea1c tr\u1ebb".equals(table.board.getRows()[0].user.note), 5000);
		} finally {
			server.stop();
		}
	}
}
