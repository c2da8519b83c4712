/*
 * Follows one account's wings through the wardrobe. The test puts them on, fails to sell the worn
 * item, takes them off, and sells another pair for gold. A second client, connected as "lan", then
 * reads the city's player list until it shows the new wings. The answer helper reads and closes
 * each result dialog, so the next key reaches the wardrobe again. The selected helper reads the
 * highlighted slot through the editor's item list.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import standin.GameServer;
import standin.Items;
import unnamed.Building;
import unnamed.Streamable;
import support.Game;
import support.ItemsSupport;
import support.Peer;

class WardrobeTest {
	/**
	 * Returns only after the dialog is closed and loading has stopped, so the caller's next press
	 * acts on the list and not on the dialog.
	 */
	private static String answer(WardrobeScreen wardrobe) throws Exception {
		Game.waitFor(() -> wardrobe.dialog != null, 10000);
		String text = ItemsSupport.text(wardrobe.dialog);
		Game.press(-7);
		Game.waitFor(() -> wardrobe.dialog == null && !wardrobe.loading, 5000);
		return text;
	}

	private static unnamed.ItemSlot selected(WardrobeScreen wardrobe) {
		Object editor = ItemsSupport.field(wardrobe, "editor");
		return ((unnamed.ItemList) ((core.ScrollList) ItemsSupport.field(editor, "itemList")).getCurrent()).getSelectedItem();
	}

	@Test
	void wingsArePutOnRefusedForSaleTakenOffSoldAndSeenByOthers() throws Exception {
		// data.txt: "shopper" (500 gold) owns the wings 4503, 4504 (sells for 90) and 4601; "lan" is in the city.
		GameServer server = GameServer.start(0);
		Peer other = new Peer(server.getPort());
		try {
			Items items = Items.of(server);
			other.enter("lan", "123456", "main");
			Game.city(server.getPort(), "shopper", "123456");
			Game.menu(5);
			Game.waitFor(() -> Game.current() instanceof WardrobeScreen && !Game.current().loading, 10000);
			WardrobeScreen wardrobe = (WardrobeScreen) Game.current();
			// Four presses of key -2 move the menu cursor, and select then opens that list, where
			// the owned wings are expected.
			for (int i = 0; i < 4; i++) {
				Game.press(-2);
			}
			Game.press(-5);
			Game.waitFor(() -> !wardrobe.loading, 10000);
			// the item's picture comes from the server
			Game.waitFor(() -> selected(wardrobe).image != null, 5000);

			Game.press(-5);
			assertEquals("\u0110\u1ed5i avatar th\u00e0nh c\u00f4ng", answer(wardrobe));
			assertEquals(4503, items.wears("shopper", 45));
			assertEquals(4503, GameData.myAvatar.outfit.right.kind);

			Game.press(-6);
			// Selling the item that is being worn is refused, so the account still owns one of
			// 4503.
			assertEquals("V\u1eadt ph\u1ea9m \u0111ang s\u1eed d\u1ee5ng kh\u00f4ng \u0111\u01b0\u1ee3c b\u00e1n", answer(wardrobe));
			assertEquals(1, items.owns("shopper", 4503));

			Game.press(-5);
			assertEquals("B\u1ecf th\u00e0nh c\u00f4ng", answer(wardrobe));
			assertEquals(0, items.wears("shopper", 45));
			assertNull(GameData.myAvatar.outfit.right);
			// it goes back on (the first select readies it) and off again
			Game.press(-5);
			Game.press(-5);
			assertEquals("\u0110\u1ed5i avatar th\u00e0nh c\u00f4ng", answer(wardrobe));
			assertEquals(4503, items.wears("shopper", 45));
			Game.press(-5);
			assertEquals("B\u1ecf th\u00e0nh c\u00f4ng", answer(wardrobe));

			// Key -4 moves the selection on to 4504, whose sale price of 90 the dialog quotes;
			// confirming it takes the gold from 500 to 590.
			Game.press(-4);
			Game.press(-6);
			Game.waitFor(() -> wardrobe.dialog != null, 10000);
			assertTrue(ItemsSupport.text(wardrobe.dialog).contains("v\u1edbi gi\u00e1 90G 0NN"), ItemsSupport.text(wardrobe.dialog));
			Game.press(-5);
			Game.waitFor(() -> items.owns("shopper", 4504) == 0 && !wardrobe.loading, 10000);
			assertEquals(590, server.gold("shopper"));

			// other wings on, then back in the city where the other player sees them
			while (selected(wardrobe).imageId != 4601) {
				Game.press(-4);
			}
			Game.press(-5);
			answer(wardrobe);
			assertEquals(4601, items.wears("shopper", 45));
			Game.press(-7);
			Game.press(-7);
			// (the first time shopper came into the city, no wings)
			Building seen = null;
			// The other client may first get the list from shopper's earlier entry, without wings.
			// It reads message 180 again and again until the first entry is shopper with a
			// right-hand outfit piece on.
			while (seen == null || !"shopper".equals(seen.label) || seen.outfit.right == null) {
				Streamable[] list = ObjectSerializer.readObjectArray(other.await(180).openReader(), Building.class);
				seen = (Building) list[0];
			}
			assertEquals(4601, seen.outfit.right.kind);
		} finally {
			other.close();
			server.stop();
		}
	}
}
