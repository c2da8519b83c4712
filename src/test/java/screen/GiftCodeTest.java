/*
 * Checks that a gift code pays out once. It opens menu entry 8 in the city and sends an empty
 * code, MUNGXUAN twice, then an unknown code. After the sends it checks gold, and diamonds after
 * the first payout, on the server.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ItemsSupport;

class GiftCodeTest {
	/**
	 * Types the code, presses -5, waits up to 10 s for a dialog and reads its text. It then closes
	 * the dialog with -7 and waits for it to go, so the next send starts without one.
	 */
	private static String send(MiniGameScreen city, String code) throws Exception {
		Game.type(code);
		Game.press(-5);
		Game.waitFor(() -> city.dialog != null, 10000);
		String text = ItemsSupport.text(city.dialog);
		Game.press(-7);
		Game.waitFor(() -> city.dialog == null, 5000);
		return text;
	}

	@Test
	void aGiftCodeGivesItsRewardOnce() throws Exception {
		// data.txt: the code MUNGXUAN gives 300 gold and 2 diamonds; "shopper" has 500 gold.
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "shopper", "123456");
			Game.menu(8);
			assertEquals("\u0110i\u1ec1n GiftCode \u0111i b\u1ea1n", send(city, ""));
			assertEquals(500, server.gold("shopper"));

			assertTrue(send(city, "MUNGXUAN").contains("300 Gold"));
			// 500 gold plus the code's 300 gives 800.
			assertEquals(800, server.gold("shopper"));
			// 7 diamonds after the code's 2 means shopper started with 5.
			assertEquals(7, standin.Items.of(server).diamonds("shopper"));

			String again = send(city, "MUNGXUAN");
			assertFalse(again.contains("300 Gold"), again);
			// The unknown code pays nothing, and gold stays at 800.
			assertFalse(send(city, "KHONGCO").contains("Gold"));
			assertEquals(800, server.gold("shopper"));
		} finally {
			server.stop();
		}
	}
}
