/*
 * Exercises top-up from the city in a fixed order against one shared server and one logged-in
 * "demo" client. Each test reaches the payment screen through atm() and moves through rows with
 * row(). The tests cover the listed options and their drawing position, a card that stays unpaid
 * until the server marks it, a price list fetched only once, and SMS sends that credit nothing
 * until marked paid. Gold read at each test's start is compared afterwards, because earlier tests
 * change the shared account.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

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
import unnamed.ExchangeButton;
import unnamed.Menu;

/** Top-up from the city's ATM and menus: the options, SMS and card (unpaid), the price list. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class TopUpTest {
	/**
	 * One server for the whole class, started once and stopped once, so every test sees the state
	 * earlier ones left behind.
	 */
	static GameServer server;

	@BeforeAll
	static void start() throws Exception {
		server = GameServer.start(0);
		Game.city(server.getPort(), "demo", "123456");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/** The ATM's door: the top-up screen with the server's options listed. */
	static PaymentScreen atm() throws Exception {
		// Door 112 is the ATM; the wait also covers the screen loading its options from the
		// server.
		TopUpSupport.cityDoor(112);
		Game.waitFor(() -> Game.current() instanceof PaymentScreen && !Game.current().loading, 10000);
		return (PaymentScreen) Game.current();
	}

	/**
	 * Reads the rows through the screen's menu and its inner list by reflection.
	 */
	static Vector<?> rows(PaymentScreen screen) throws Exception {
		return ((Menu) TopUpSupport.field(TopUpSupport.field(screen, "menu"), "list")).getItems();
	}

	/**
	 * Presses -2 index times from the currently selected row, then confirms with -5.
	 */
	static void row(int index) {
		for (int i = 0; i < index; i++) {
			Game.press(-2);
		}
		Game.press(-5);
	}

	@Test
	@Order(1)
	void theAtmAndTheMenuOpenTheServersTopUpOptions() throws Exception {
		Vector<?> rows = rows(atm());
		// Six rows come from the server's data: three plus three.
		assertEquals(3 + 3, rows.size());
		ExchangeButton sms = (ExchangeButton) rows.get(0);
		assertEquals(1, sms.getGemCost());
		assertEquals("NAP MC", sms.label);
		assertEquals("8700", sms.hint);
		assertEquals("viettel", ((ExchangeButton) rows.get(1)).subtitle);
		assertEquals(9, ((ExchangeButton) rows.get(5)).getGemCost());
		// the first row is drawn inside the list's box
		Menu list = (Menu) TopUpSupport.field(TopUpSupport.field(Game.current(), "menu"), "list");
		// The pause lets the list draw once so drawX and drawY hold drawn positions.
		Thread.sleep(300);
		// The row's position is made relative to the list's origin and must fall within the bounds
		// that getPosX and getPosY return.
		int x = (Integer) TopUpSupport.field(sms, "drawX") - (Integer) TopUpSupport.field(list, "originX");
		int y = (Integer) TopUpSupport.field(sms, "drawY") - (Integer) TopUpSupport.field(list, "originY");
		assertTrue(x >= 0 && x < list.getPosX() && y >= 0 && y < list.getPosY(), x + "," + y);
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);

		// Door 124 opens a different screen whose first menu entry leads to the same six-row
		// payment list.
		TopUpSupport.cityDoor(124);
		Game.waitFor(() -> Game.current() instanceof TopUpScreen3, 5000);
		Game.menu(0);
		Game.waitFor(() -> Game.current() instanceof PaymentScreen && !Game.current().loading, 10000);
		assertEquals(6, rows((PaymentScreen) Game.current()).size());
		Game.press(-7);
		Game.waitFor(() -> Game.current() instanceof TopUpScreen3, 5000);
	}

	@Test
	@Order(2)
	void aCardIsCheckedSentAndAnsweredUnpaid() throws Exception {
		// Gold is read first to show that an unpaid card credits nothing.
		int gold = server.gold("demo");
		atm();
		row(1);
		// Confirming with empty fields gives the invalid-input dialog.
		Game.press(-5);
		Game.waitFor(() -> Game.current().dialog != null, 5000);
		assertEquals("D\u1eef li\u1ec7u nh\u1eadp v\u00e0o kh\u00f4ng h\u1ee3p l\u1ec7", TopUpSupport.dialogText());
		Game.press(-7);
		// The first typed value becomes the card code and the second the serial, as the stored
		// payment checked below shows.
		Game.type("123456789");
		Game.press(-5);
		Game.type("5555");
		Game.press(-5);
		Game.waitFor(() -> Game.current().dialog != null && !Game.current().loading, 10000);
		assertEquals("Th\u1ebb c\u1ee7a b\u1ea1n \u0111ang \u0111\u01b0\u1ee3c x\u1eed l\u00fd", TopUpSupport.dialogText());

		TopUp topUp = TopUp.of(server);
		TopUp.Payment card = topUp.payments().get(0);
		assertEquals("viettel/5555/123456789/card", card.provider + "/" + card.serial + "/" + card.code + "/" + card.kind);
		assertFalse(card.paid);
		assertEquals(gold, server.gold("demo"));
		// Marking the card paid credits 10000 gold, the price list's card amount.
		topUp.markPaid(card.id);
		assertEquals(gold + 10000, server.gold("demo"));
		Game.press(-7);
	}

	@Test
	@Order(3)
	void thePriceListComesFromTheServerOnce() throws Exception {
		PaymentScreen screen = atm();
		// The left key switches the screen to text mode, showing the price list.
		Game.press(-6);
		Game.waitFor(() -> {
			try {
				return (Boolean) TopUpSupport.field(screen, "textMode");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}, 10000);
		Vector<?> lines = (Vector<?>) TopUpSupport.field(screen, "lines");
		assertEquals(java.util.List.of("SMS 15.000\u0111", "1.500 Gold", "Th\u1ebb 10.000\u0111", "10.000 Gold"), lines);
		Game.press(-7);
		assertFalse((Boolean) TopUpSupport.field(screen, "textMode"));
		assertSame(screen, Game.current());
		// Reopening keeps four lines, so the list is fetched once and not appended again.
		Game.press(-6);
		Thread.sleep(500);
		assertTrue((Boolean) TopUpSupport.field(screen, "textMode"));
		assertEquals(4, lines.size());
		Game.press(-7);
	}

	@Test
	@Order(4)
	void anSmsGoesToTheDeviceAndCreditsNothing() throws Exception {
		int gold = server.gold("demo");
		TopUpSupport.smsLog();
		atm();
		row(0);
		// The sent text is the option's label "NAP MC" plus " 0", addressed to its hint number
		// 8700.
		Game.waitFor(() -> TopUpSupport.smsLog().contains("[sms] to=sms://8700 text=NAP MC 0"), 10000);
		Game.waitFor(() -> Game.current().dialog != null, 5000);
		assertEquals("G\u1eedi tin nh\u1eafn th\u00e0nh c\u00f4ng", TopUpSupport.dialogText());
		// Sending credits no gold until the server marks the message paid.
		assertEquals(gold, server.gold("demo"));
		Game.press(-7);

		// An option with no number: the send fails and nothing reaches the device.
		TopUp.of(server).load("topup|1|SMS|NAP X||mobifone|1500".split("\\|"));
		atm();
		row(3);
		Game.waitFor(() -> Game.current().dialog != null, 10000);
		assertEquals("G\u1eedi tin nh\u1eafn th\u1ea5t b\u1ea1i", TopUpSupport.dialogText());
		assertFalse(TopUpSupport.smsLog().contains("NAP X"));
		Game.press(-7);

		// The server matches the user and the sent text and credits 1500, matching the price
		// list's "1.500 Gold" for SMS.
		TopUp.of(server).markSmsPaid("demo", "NAP MC 0");
		assertEquals(gold + 1500, server.gold("demo"));
	}
}
