/*
 * Logs into the city while a second client, lan, is already there. The test checks that lan's
 * sprite is shown and that lan is told of the arrival. While this player holds -4, lan must
 * receive a position with a larger x. A move from lan, chunk 182, must shift lan's sprite, and
 * lan's leave, chunk 181, must remove it.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.BaseSprite;

/** Entering the city with another player there, walking and leaving. */
class CityTest {
	/**
	 * Finds a sprite of the place by id, skipping null slots. Null means no sprite with that id is
	 * shown.
	 */
	private static BaseSprite item(MiniGameScreen place, int id) {
		for (BaseSprite item : place.room.items) {
			if (item != null && item.id == id) {
				return item;
			}
		}
		return null;
	}

	@Test
	void theCityShowsWhoIsThereAndRelaysEveryMove() throws Exception {
		GameServer server = GameServer.start(0);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			Game.login(server.getPort(), "demo", "123456");
			Game.waitFor(() -> Game.current() instanceof CityScreen2 && ((MiniGameScreen) Game.current()).curtainClosed, 30000);
			CityScreen2 city = (CityScreen2) Game.current();
			assertEquals("KV: 1", city.statusText);
			assertNotNull(item(city, peer.key.getIndex()));
			assertEquals(1, peer.await(180).getStartKey().getIndex());

			int x = city.room.player.x;
			Game.hold(-4, 600);

			int movedTo;
			// Skips 182 chunks that still carry the starting x, so the check sees the first
			// position after the walk. The third int of each chunk is the x.
			do {
				DataInputStream moved = peer.await(182).openReader();
				moved.readInt();
				moved.readInt();
				movedTo = moved.readInt();
			} while (movedTo == x);
			assertTrue(movedTo > x);

			peer.send(182, Peer.ints(0, 300, 210), null);
			Game.waitFor(() -> item(city, peer.key.getIndex()).touchX == 300, 5000);
			peer.send(181, new byte[2], null);
			Game.waitFor(() -> item(city, peer.key.getIndex()) == null, 5000);
		} finally {
			peer.close();
			server.stop();
		}
	}
}
