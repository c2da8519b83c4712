package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.BaseSprite;
import unnamed.GameApp;

/** The park and the beach from the city, with the other players there. */
class ParkTest {

	/**
	 * The room's items are read under the screen manager's lock. Returns null when no sprite has
	 * the id.
	 */
	static BaseSprite sprite(MiniGameScreen place, int id) {
		synchronized (GameApp.launcher.getScreenManager()) {
			for (Object item : place.room.items) {
				if (item != null && ((BaseSprite) item).id == id) {
					return (BaseSprite) item;
				}
			}
		}
		return null;
	}

	/** In the place: the peer is drawn, walks where the peer says, and the menu's "Quay về" leads back to the city. */
	static void walkWithPeerAndLeave(GameServer server, Peer peer, int back) throws Exception {
		MiniGameScreen place = (MiniGameScreen) Game.current();
		// Both must hold before the peer's move is sent, or the move could arrive before its
		// sprite exists.
		Game.waitFor(() -> place.curtainClosed && sprite(place, peer.key.getIndex()) != null, 10000);
		peer.send(182, Peer.ints(0, 300, 250), null);
		Game.waitFor(() -> sprite(place, peer.key.getIndex()).touchX == 300, 5000);
		Game.menu(back);
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
		// Leaving must also put the account back in main on the server, not only change the
		// screen.
		Game.waitFor(() -> "main".equals(server.placeOf("demo")), 5000);
	}

	@Test
	void theParkAndTheBeachFromTheCityWithOtherPlayersAndBack() throws Exception {
		GameServer server = GameServer.start(0);
		Peer park = new Peer(server.getPort());
		try {
			park.enter("lan", "123456", "park");
			Game.city(server.getPort(), "demo", "123456");
			Game.hold(-3, 2500);
			Game.waitFor(() -> Game.current() instanceof GardenScreen && "park".equals(server.placeOf("demo")), 5000);
			// the peer hears of the one who came
			park.await(180);
			walkWithPeerAndLeave(server, park, 6);
			park.await(183);

			// The same connection is reused and moved to the beach channel.
			Peer beach = park;
			beach.send(180, Peer.ints(-1, -1), new unnamed.Key(0, "T$F$", "z1#beach"));
			beach.await(180);
			Game.waitFor(() -> ((MiniGameScreen) Game.current()).curtainClosed, 10000);
			MiniGameScreen city = (MiniGameScreen) Game.current();
			Game.walkInto(city, 31, () -> Game.current() instanceof BeachScreen && "beach".equals(server.placeOf("demo")));
			walkWithPeerAndLeave(server, beach, 7);
		} finally {
			park.close();
			server.stop();
		}
	}

}
