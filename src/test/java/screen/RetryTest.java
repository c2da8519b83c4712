/*
 * Launches the client at a port with nothing listening and waits for the dialog on the
 * LoadingScreen. It then starts the server on that port and checks that one press of key -6
 * connects and reaches the login screen.
 */
package screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class RetryTest {
	@Test
	void withNoServerTheRetryDialogConnectsOnceTheServerListens() throws Exception {
		int port;
		// A ServerSocket on port 0 obtains a free port and is closed at once, so the client finds
		// nothing listening there until GameServer.start takes the port.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Game.launch(port);
		Game.waitFor(() -> Game.current().dialog != null, 20000);
		assertTrue(Game.current() instanceof LoadingScreen);
		GameServer server = GameServer.start(port);
		try {
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
		} finally {
			server.stop();
		}
	}
}
