/*
 * Opens the password form from the city menu. An empty form, and then a confirmation that does not
 * match, each raise a dialog and leave the server's password as it was. The test then corrects the
 * confirmation so it matches "abc" and waits for the server to store it.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class ChangePasswordTest {
	@Test
	void theFormIsCheckedThenTheServerTakesTheNewPassword() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.login(server.getPort(), "demo", "123456");
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
			Game.menu(6);
			Game.waitFor(() -> Game.current() instanceof ChangePasswordScreen, 5000);

			Game.press(-5);
			assertNotNull(Game.current().dialog);
			Game.press(-7);
			Game.type("123456");
			Game.press(-2);
			Game.type("abc");
			Game.press(-2);
			Game.type("abd");
			Game.press(-5);
			assertNotNull(Game.current().dialog);
			assertEquals("123456", server.password("demo"));
			Game.press(-7);

			// After -8 and a typed "c", the confirmation matches the new password "abc".
			Game.press(-8);
			Game.type("c");
			Game.press(-5);
			Game.waitFor(() -> "abc".equals(server.password("demo")), 10000);
			Game.waitFor(() -> !Game.current().loading && Game.current().dialog != null, 10000);
		} finally {
			server.stop();
		}
	}
}
