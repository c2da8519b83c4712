/*
 * Drives the city's action bar against a second client, lan. It opens lan's card, then sends a
 * friend request that lan accepts with chunk 64. It accepts lan's couple request, chunk 261, and
 * finally throws a brick, whose chunk 1100 carries lan's key as its end key. Each step waits on a
 * dialog or on the server's records, and -7 closes the dialog.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ItemsSupport;
import support.Peer;

/** Profile cards, friend requests, couple and brick. */
class CityPeopleTest {
	@Test
	void cardsFriendsCouplesAndBricksBetweenTwoPlayers() throws Exception {
		GameServer server = GameServer.start(0);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");

			Game.actionBar(0);
			Game.waitFor(() -> city.cardDialog != null && "lan".equals(city.cardDialog.footerText), 5000);
			Game.press(-7);
			Game.waitFor(() -> city.cardDialog == null, 5000);

			Game.actionBar(3);
			// The friend request reaches lan as chunk 63, with this player's key as its start key.
			assertEquals(GameData.ownCredentials, peer.await(63).getStartKey());
			Game.waitFor(() -> city.dialog != null, 5000);
			Game.press(-7);
			peer.send(64, new byte[2], GameData.ownCredentials);
			Game.waitFor(() -> server.friends("demo", "lan") && city.dialog != null, 5000);
			Game.press(-7);

			peer.send(261, new byte[2], GameData.ownCredentials);
			Game.waitFor(() -> city.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> "lan".equals(server.partner("demo")), 5000);
			// Accepting the couple request also sends lan a chunk 264.
			peer.await(264);
			// the answer replaces the request's box, so "Đồng ý" cannot be pressed twice
			Game.waitFor(() -> city.dialog != null && "B\u1ea1n \u0111\u00e3 gh\u00e9p c\u1eb7p \u0111\u00f4i v\u1edbi lan".equals(ItemsSupport.text(city.dialog)), 5000);
			Game.press(-7);

			Game.actionBar(5);
			assertEquals(peer.key, peer.await(1100).getEndKey());
		} finally {
			peer.close();
			server.stop();
		}
	}
}
