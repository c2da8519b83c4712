/*
 * Ticks the remember option on the login screen, logs in and logs out through menu item 9. It then
 * checks that a single key -5 on the returned login form reaches the city again with the kept name
 * and password.
 */
package screen;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class RememberTest {
	@Test
	void theTickKeepsTheFormForTheNextLoginAfterLoggingOut() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.launch(server.getPort());
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
			// Key -2 twice then -5 set the tick before the form is filled.
			Game.press(-2);
			Game.press(-2);
			Game.press(-5);
			Game.fillLogin("demo", "123456");
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
			Game.menu(9);
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 10000);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
		} finally {
			server.stop();
		}
	}
}
