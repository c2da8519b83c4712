/*
 * Plays "demo" as a guest at the wedding of lan and hoa, two Peer connections driven by raw
 * messages. Lan asks with message 264, hoa agrees with 269, and lan gets the wedding's key back.
 * Demo walks into the park and accepts lan's invitation, which leads to the hall. There demo gives
 * 1000 gold, split evenly between the couple, and returns to the city. Demo then enters again
 * through the wedding NPC and, making no choice, is sent back without paying again.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.Peer;
import unnamed.Key;

/** A guest's visit to a wedding: the invitation in the park, the gift, leaving. */
class WeddingGuestTest {

	/**
	 * Waits until the park is current, its curtain has closed and the user key is set, the state
	 * in which the player can walk.
	 */
	static GardenScreen park() throws Exception {
		Game.waitFor(() -> Game.current() instanceof GardenScreen && ((MiniGameScreen) Game.current()).curtainClosed && GameData.userKey != null, 10000);
		return (GardenScreen) Game.current();
	}

	@Test
	void aGuestIsInvitedGivesAndLeaves() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		Peer hoa = new Peer(server.getPort());
		try {
			ParkSupport.couple(server, "lan", "hoa", true);
			lan.enter("lan", "123456", "main");
			hoa.enter("hoa", "123456", "main");
			// Each send is matched by an await on the other connection, so the proposal, the
			// question to hoa and the acceptance happen in order.
			lan.send(264, new byte[] {1}, null);
			hoa.await(44);
			hoa.send(269, new byte[] {1}, null);
			Key wedding = lan.await(269).getStartKey();

			Game.city(server.getPort(), "demo", "123456");
			Game.hold(-3, 2500);
			GardenScreen park = park();

			// lan's invitation: "Tham dự" takes demo to the hall, giving
			lan.send(265, WeddingTest.flagged(2, false), GameData.ownCredentials);
			// The payload is an int 2 followed by false, built by WeddingTest.flagged, and it is
			// sent under demo's own credentials.
			Game.waitFor(() -> park.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof WeddingScreen && ((WeddingScreen) Game.current()).playerId == wedding.getIndex(), 5000);
			WeddingScreen hall = (WeddingScreen) Game.current();
			assertTrue(hall.giftMode);
			// Seat 2 of the server's wedding seats now holds demo.
			assertEquals("demo", ParkSupport.seats(server)[2]);
			lan.await(265);

			// 1000 G, shared by the couple
			int[] before = {server.gold("demo"), server.gold("lan"), server.gold("hoa")};
			Game.press(-4);
			Game.press(-5);
			Game.waitFor(() -> server.gold("demo") == before[0] - 1000, 5000);
			assertEquals(before[1] + 500, server.gold("lan"));
			assertEquals(before[2] + 500, server.gold("hoa"));
			assertFalse(hall.giftMode);

			// "Quay về": the city, and the seat is free
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
			// The seat is freed on the server some time after the screen changes, so this is
			// polled separately.
			Game.waitFor(() -> ParkSupport.seats(server)[2] == null, 10000);

			// again through the wedding NPC: without a choice, the hall is left by itself
			Game.waitFor(() -> ((MiniGameScreen) Game.current()).curtainClosed && GameData.userKey != null, 10000);
			Game.hold(-3, 2500);
			GardenScreen again = park();
			Game.walkInto(again, 130, () -> again.dialog != null);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof WeddingScreen, 5000);
			Game.waitFor(() -> "demo".equals(ParkSupport.seats(server)[2]), 5000);
			// With no choice made, the hall closes by itself within the wait and the player
			// returns to the city.
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 15000);
			Game.waitFor(() -> ParkSupport.seats(server)[2] == null, 10000);
			// Demo's gold is still at the value left after the first gift, so the second visit
			// cost nothing.
			assertEquals(before[0] - 1000, server.gold("demo"));
		} finally {
			lan.close();
			hoa.close();
			server.stop();
		}
	}
}
