/*
 * Logs in with a wrong password and checks that the form shows a dialog and is no longer loading.
 * It then replaces the password and reaches the city as "demo".
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.RecordStorage;
import standin.GameServer;
import support.Game;

class LoginTest {
	@Test
	void wrongPasswordIsRefusedThenTheRightOneOpensTheCity() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.login(server.getPort(), "demo", "nope");
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			LoginScreen form = (LoginScreen) Game.current();
			assertFalse(form.loading);
			Game.press(-7);
			// Four presses of key -8 erase the four characters of "nope" before the right password
			// is typed.
			for (int i = 0; i < 4; i++) {
				Game.press(-8);
			}
			Game.type("123456");
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
			assertEquals("demo", GameData.ownCredentials.getSuffix());
			// The stored password must differ from the typed text, so the record store does not
			// hold it as typed.
			assertNotEquals("123456", RecordStorage.getInstance().readPass());
		} finally {
			server.stop();
		}
	}
}
