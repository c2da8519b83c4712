/*
 * Stops the server under a logged-in city and checks that the client falls back to the login
 * screen, with GameData.disconnected set and a dialog showing.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class LostConnectionTest {
	@Test
	void whenTheServerGoesTheGameReturnsToTheLoginScreenWithTheNotice() throws Exception {
		GameServer server = GameServer.start(0);
		Game.login(server.getPort(), "demo", "123456");
		Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
		server.stop();
		Game.waitFor(() -> Game.current() instanceof LoginScreen, 10000);
		assertTrue(GameData.disconnected);
		assertNotNull(Game.current().dialog);
	}
}
