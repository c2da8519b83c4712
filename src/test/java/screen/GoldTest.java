/*
 * Tests three ATM flows in a fixed order on one server and one logged-in client shared by all
 * tests: gems to gold, a gold transfer with a gem fee, and pet cash. The order matters, since each
 * test starts from the gold and gems the previous one left. atmRow opens door 112 and picks a row,
 * transfer fills that row's two inputs, and answered checks and closes the reply dialog.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.GameServer;
import standin.TopUp;
import support.Game;
import support.TopUpSupport;

/** At the ATM: gems to gold, gold to another player, the pet's cash. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GoldTest {
	/**
	 * Shared by the ordered tests; set once in start and stopped in stop.
	 */
	static GameServer server;
	static TopUp topUp;

	@BeforeAll
	static void start() throws Exception {
		server = GameServer.start(0);
		topUp = TopUp.of(server);
		Game.city(server.getPort(), "demo", "123456");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** The ATM's list, then its row at the index chosen. */
	static void atmRow(int index) throws Exception {
		// Waits for a PaymentScreen that has finished loading, then moves down index rows from the
		// top before selecting.
		TopUpSupport.cityDoor(112);
		Game.waitFor(() -> Game.current() instanceof PaymentScreen && !Game.current().loading, 10000);
		for (int i = 0; i < index; i++) {
			Game.press(-2);
		}
		Game.press(-5);
	}

	/**
	 * Waits up to 10 s for a dialog after loading ends, compares its text, then dismisses it with
	 * -7.
	 */
	static void answered(String text) throws Exception {
		Game.waitFor(() -> Game.current().dialog != null && !Game.current().loading, 10000);
		assertEquals(text, TopUpSupport.dialogText());
		Game.press(-7);
	}

	@Test
	@Order(1)
	void gemsBecomeGoldAtTheServersRate() throws Exception {
		int gold = server.gold("demo");
		atmRow(3);
		Game.type("5");
		Game.press(-5);
		answered("B\u1ea1n \u0111\u00e3 \u0111\u1ed5i 5 Ng\u1ecdc l\u1ea5y 500 Gold");
		// 5 gems gave 500 gold, a rate of 100 gold per gem on this server.
		assertEquals(5, topUp.gems("demo"));
		assertEquals(gold + 500, server.gold("demo"));

		// -6 starts a new amount. 50 gems is more than the 5 left, so the request is refused and
		// neither balance moves.
		Game.press(-6);
		Game.type("50");
		Game.press(-5);
		answered("Kh\u00f4ng \u0111\u1ee7 Ng\u1ecdc");
		assertEquals(5, topUp.gems("demo"));
		assertEquals(gold + 500, server.gold("demo"));
		Game.press(-7);
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
	}

	/**
	 * Row 4 takes the amount, then the recipient's name, each confirmed with -5.
	 */
	static void transfer(String amount, String name) throws Exception {
		atmRow(4);
		Game.type(amount);
		Game.press(-5);
		Game.type(name);
		Game.press(-5);
	}

	@Test
	@Order(2)
	void goldGoesToAPlayerByNameForAGemFee() throws Exception {
		// The gem count is set to 10, so the one-gem fee shows as 10 falling to 9.
		topUp.load(new String[] {"gems", "demo", "10"});
		int gold = server.gold("demo");
		int theirs = server.gold("lan");
		transfer("1000", "lan");
		answered("B\u1ea1n \u0111\u00e3 chuy\u1ec3n 1000 Gold cho lan");
		// select again starts a new transfer rather than sending this one twice
		Game.press(-5);
		// A second with no new dialog and unchanged balances shows the repeated -5 did not resend
		// the transfer.
		Thread.sleep(1000);
		assertEquals("", TopUpSupport.dialogText());
		assertEquals(gold - 1000, server.gold("demo"));
		assertEquals(theirs + 1000, server.gold("lan"));
		assertEquals(9, topUp.gems("demo"));

		transfer("10", "nobody");
		answered("Kh\u00f4ng c\u00f3 ng\u01b0\u1eddi ch\u01a1i nobody");
		transfer("1000000000", "lan");
		answered("Kh\u00f4ng \u0111\u1ee7 Gold");
		assertEquals(gold - 1000, server.gold("demo"));
		assertEquals(theirs + 1000, server.gold("lan"));
		assertEquals(9, topUp.gems("demo"));

		// With zero gems the fee cannot be paid, so even 10 gold is not sent.
		topUp.load(new String[] {"gems", "demo", "0"});
		transfer("10", "lan");
		answered("Kh\u00f4ng \u0111\u1ee7 Ng\u1ecdc tr\u1ea3 ph\u00ed");
		assertEquals(gold - 1000, server.gold("demo"));
	}

	@Test
	@Order(3)
	void thePetsCashIsCollectedOnce() throws Exception {
		int gold = server.gold("demo");
		// Row 5 pays the pet's 300 gold the first time; a second -5 reports nothing to collect and
		// gold stays.
		atmRow(5);
		answered("B\u1ea1n nh\u1eadn \u0111\u01b0\u1ee3c 300 Gold t\u1eeb pet");
		assertEquals(gold + 300, server.gold("demo"));
		Game.press(-5);
		answered("Pet ch\u01b0a c\u00f3 ti\u1ec1n");
		assertEquals(gold + 300, server.gold("demo"));
	}
}
