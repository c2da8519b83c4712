/*
 * Walks the register form through a mismatched confirmation, then the name "demo", which the
 * server answers with a dialog, and then the new name "mai". The first login of "mai" asks for the
 * gender and lands in the city with the story dialog, while the server stores rank 1.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** Registering and the new account's first login with its gender choice. */
class RegisterTest {
	/**
	 * Types the three fields with key -2 between them and submits with key -5.
	 */
	private static void fill(String name, String password, String confirm) throws Exception {
		Game.type(name);
		Game.press(-2);
		Game.type(password);
		Game.press(-2);
		Game.type(confirm);
		Game.press(-5);
	}

	private static void clear(int characters) {
		for (int i = 0; i < characters; i++) {
			Game.press(-8);
		}
	}

	@Test
	void aNewNameRegistersAndItsFirstLoginAsksTheGender() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.launch(server.getPort());
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
			Game.menu(0);
			Game.waitFor(() -> Game.current() instanceof LoginScreen2, 5000);

			// Differing passwords bring the dialog at once, without a server round trip, so it is
			// checked without waiting.
			fill("demo", "pw1", "pw2");
			assertNotNull(Game.current().dialog);
			Game.press(-7);
			// Erases the three characters of "pw2" so the confirmation matches, before the form is
			// sent with "demo".
			clear(3);
			Game.type("pw1");
			Game.press(-5);
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			Game.press(-7);

			// Two presses of key -1 return to the name field, where four erasures clear "demo".
			Game.press(-1);
			Game.press(-1);
			clear(4);
			Game.type("mai");
			Game.press(-5);
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			// Key -6 on this dialog leads to the first login's gender choice.
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof GenderSelectScreen, 10000);

			Game.press(-4);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
			assertNotNull(Game.current().storyDialog);
			Game.waitFor(() -> server.profile("mai") != null && server.profile("mai").rank == 1, 5000);
		} finally {
			server.stop();
		}
	}
}
