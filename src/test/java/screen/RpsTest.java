/*
 * Drives a rock-paper-scissors round between the logged-in client "demo" and a second connection
 * "lan". The client's key presses send challenge 1060 with a 50 stake. The peer answers with that
 * stake and choice 0, and the server's gold totals then show 50 moving from lan to demo. A later
 * 100 challenge from the peer is turned down with the -7 key, which sends message 2 carrying 0.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.Peer;

/** Rock-paper-scissors for a stake. */
class RpsTest {
	@Test
	void paperBeatsRockAndTheStakeChangesHands() throws Exception {
		GameServer server = GameServer.start(0);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			Game.actionBar(4);
			Game.press(-4);
			Game.press(-5);
			Game.press(-4);
			Game.press(-5);
			DataInputStream challenge = peer.await(1060).openReader();
			assertEquals(50, challenge.readInt());

			peer.send(1060, Peer.ints(50, 0), GameData.ownCredentials);
			// Waiting for reply 149 gives the server time to settle the stake before gold is read.
			peer.await(149);
			assertEquals(1050, server.gold("demo"));
			assertEquals(950, server.gold("lan"));

			peer.send(1060, Peer.ints(100, 2), GameData.ownCredentials);
			Game.waitFor(() -> city.dialog != null, 5000);
			Game.press(-7);
			DataInputStream declined = peer.await(2).openReader();
			assertEquals(0, declined.readInt());
		} finally {
			peer.close();
			server.stop();
		}
	}
}
