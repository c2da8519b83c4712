package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import core.ObjectSerializer;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.Peer;
import unnamed.Key;
import unnamed.RoomEntry;
import unnamed.RoomList;

/** The beach's stalls: browsing and buying from another's, opening and cancelling one's own. */
class StallTest {
	static final String REFUSAL = "B\u1ea1n ph\u1ea3i t\u1eaft c\u1eeda h\u00e0ng m\u1edbi s\u1eed d\u1ee5ng \u0111\u01b0\u1ee3c ch\u1ee9c n\u0103ng n\u00e0y";

	@Test
	void stallsAreOpenedBrowsedBoughtFromAndCancelled() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		try {
			lan.enter("lan", "123456", "beach");
			// lan owns 3 of item 602 and demo owns 5 of item 601.
			ParkSupport.give(server, "lan", 602, 3);
			ParkSupport.give(server, "demo", 601, 5);
			// lan's stall: 3 pears at 100 G each
			RoomEntry line = new RoomEntry();
			// The stall line reuses RoomEntry fields: maxPlayers carries the item (602),
			// playerCount the quantity (3) and createdAt the price (100).
			line.maxPlayers = 602;
			line.playerCount = 3;
			line.createdAt = 100;
			RoomList wanted = new RoomList();
			wanted.title = "Lan";
			wanted.description = "lan";
			// The stall is tied to lan's key index, and the key names the beach zone it opens in.
			wanted.version = lan.key.getIndex();
			wanted.rooms = new RoomEntry[] {line};
			ByteArrayOutputStream payload = new ByteArrayOutputStream();
			payload.write(ObjectSerializer.writeObject(wanted));
			payload.write(ObjectSerializer.writeObject(new Key(1, "T$F$", "r1#z1#beach")));
			lan.send(505, payload.toByteArray(), null);
			lan.await(505);

			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			BeachScreen beach = ExchangeTest.beach(city);

			// "DS cửa hàng", lan's stall, buy 2 (5 is more than it holds)
			int[] gold = {server.gold("demo"), server.gold("lan")};
			Game.menu(1);
			Game.waitFor(() -> ParkSupport.field(beach, "popupMenu2") != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> beach.shopWindow != null && !beach.loading, 5000);
			Game.press(-5);
			// 5 is more than the 3 on offer, so the client refuses. Its dialog and the quantity
			// field are closed before typing 2.
			Game.type("5");
			Game.press(-5);
			Game.waitFor(() -> beach.dialog != null, 5000);
			Game.press(-7);
			Game.press(-7);
			Game.type("2");
			Game.press(-5);
			Game.waitFor(() -> ParkSupport.bag(server, "demo", 602) == 2, 5000);
			assertEquals(gold[0] - 200, server.gold("demo"));
			assertEquals(gold[1] + 200, server.gold("lan"));
			// lan's 3 pears are now 2 sold and 1 left, whether that one sits in lan's bag or on
			// the stall.
			assertEquals(1, ParkSupport.bag(server, "lan", 602) + stallCount(beach));
			Game.waitFor(() -> beach.dialog != null, 5000);
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> beach.shopWindow == null, 5000);

			// "Mở cửa hàng": no priced line is refused; 9 of 5 is refused; 3 at 50 G named "Demo"
			Game.menu(3);
			Game.waitFor(() -> beach.shopWindow != null, 5000);
			// Confirming with no line priced is refused. Then 9 out of demo's 5 is refused too.
			Game.press(-5);
			Game.waitFor(() -> beach.dialog != null, 5000);
			Game.press(-7);
			Game.press(-6);
			Game.type("9");
			Game.press(-5);
			Game.waitFor(() -> beach.dialog != null, 5000);
			Game.press(-7);
			Game.press(-7);
			Game.type("3");
			Game.press(-5);
			Game.type("50");
			Game.press(-5);
			Game.press(-5);
			Game.type("Demo");
			Game.press(-5);
			Game.waitFor(() -> ParkSupport.hasStall(server, "demo"), 5000);
			// Putting 3 on the stall takes them from the bag: 5 - 3 = 2.
			assertEquals(2, ParkSupport.bag(server, "demo", 601));
			Game.waitFor(() -> beach.shopWindow != null && (Boolean) ParkSupport.field(beach.shopWindow, "isOwner"), 5000);

			// the stall minimised: the list refuses until it is put away
			Game.press(-7);
			assertTrue(beach.shopWindow.closed);
			Game.menu(1);
			// Spaces are dropped from both sides, so the check does not depend on how the dialog
			// lays out its text.
			Game.waitFor(() -> REFUSAL.replace(" ", "").equals(ParkSupport.dialogText(beach)), 5000);
			Game.press(-7);

			// "Mở cửa hàng" shows it again, and "Hủy bán" gives the goods back
			Game.menu(3);
			assertFalse(beach.shopWindow.closed);
			Game.press(-6);
			Game.waitFor(() -> !ParkSupport.hasStall(server, "demo"), 5000);
			// Cancelling puts the 3 back: 2 + 3 = 5. The window is then gone.
			assertEquals(5, ParkSupport.bag(server, "demo", 601));
			assertNull(beach.shopWindow);

			// with no stall open the list is empty, and the keys still work afterwards
			lan.send(509, ObjectSerializer.writeObject(new Key(1, "T$F$", "r1#z1#beach")), null);
			Game.waitFor(() -> !ParkSupport.hasStall(server, "lan"), 5000);
			Game.menu(1);
			// With no list to show, nothing becomes true to wait for, so a fixed pause comes
			// before checking the popup is absent.
			Thread.sleep(500);
			assertNull(ParkSupport.field(beach, "popupMenu2"));
			Game.menu(3);
			Game.waitFor(() -> beach.shopWindow != null, 5000);
		} finally {
			lan.close();
			server.stop();
		}
	}

	static int stallCount(BeachScreen beach) throws Exception {
		RoomList shown = (RoomList) ParkSupport.field(beach.shopWindow, "shopInfo");
		// The remaining quantity on the stall's first line, read from the client's own copy.
		return shown.rooms[0].playerCount;
	}
}
