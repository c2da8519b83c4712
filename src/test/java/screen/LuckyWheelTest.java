package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import unnamed.GameApp;
import unnamed.LuckyWheel;
import support.Game;
import support.ItemsSupport;

class LuckyWheelTest {
	/**
	 * Reads the wheel's private state; the test waits for it to reach 3 after each spin.
	 */
	private static int state(LuckyWheel wheel) {
		return (Integer) ItemsSupport.field(wheel, "state");
	}

	@Test
	void theWheelSpinsPaysAndOpensAgain() throws Exception {
		// data.txt: a spin costs 100 gold; the even cells give 2000 gold, the odd ones the wings 4601,
		// which "shopper" (500 gold) owns already, so they give its price, 1500 gold.
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "shopper", "123456");
			// walking into the hat seller
			synchronized (GameApp.launcher.getScreenManager()) {
				support.ParkSupport.set(city, "keyHeld", true);
				city.room.keyHandled = true;
				city.handleSpecialKey(117);
			}
			Game.waitFor(() -> city.popup != null, 10000);
			LuckyWheel wheel = city.popup;

			Game.press(-5);
			Game.waitFor(() -> state(wheel) == 3, 20000);
			int index = (Integer) ItemsSupport.field(wheel, "resultIndex");
			// Even cells pay 2000 and odd ones 1500, so gold ends at 400 + 2000 = 2400 or 400 +
			// 1500 = 1900.
			int prize = index % 2 == 0 ? 2000 : 1500;
			assertEquals(prize + " Gold", ItemsSupport.field(wheel, "rewardText"));
			assertEquals(500 - 100 + prize, server.gold("shopper"));

			// "Tiếp tục": a new wheel; a fast spin; "Đóng"
			Game.press(-5);
			Game.waitFor(() -> city.popup != null && city.popup != wheel, 10000);
			LuckyWheel again = city.popup;
			Game.press(-6);
			Game.waitFor(() -> state(again) == 3, 20000);
			// The second prize is not computed; any prize leaves more gold than the first spin
			// did.
			assertTrue(server.gold("shopper") > 500 - 100 + prize);
			Game.press(-7);
			Game.waitFor(() -> city.popup == null, 5000);
		} finally {
			server.stop();
		}
	}
}
