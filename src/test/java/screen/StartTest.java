/*
 * Starts the client against a local server on a free port. It must show the loading screen at once
 * and then reach the login screen within twenty seconds.
 */
package screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class StartTest {
	@Test
	void loadingScreenConnectsAndOpensTheLoginScreen() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.launch(server.getPort());
			assertTrue(Game.current() instanceof LoadingScreen);
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
		} finally {
			server.stop();
		}
	}
}
