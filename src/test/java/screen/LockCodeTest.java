/*
 * Checks the wardrobe lock code against a GameServer started on a free port. The code is first set
 * with a code and its confirmation, then gates the wardrobe, and is finally changed by giving the
 * old code first. Each step waits on the server's stored lockCode or on the screen's state, so a
 * key press only runs once the earlier request has been answered.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

class LockCodeTest {
	/**
	 * Types each field in turn with key -2 between fields and ends with key -5; ("1234", "5678",
	 * "5678") gives three fields and two -2 presses.
	 */
	private static void submit(String... fields) throws Exception {
		for (int i = 0; i < fields.length; i++) {
			if (i > 0) {
				Game.press(-2);
			}
			Game.type(fields[i]);
		}
		Game.press(-5);
	}

	@Test
	void theLockerCodeIsCreatedOpensTheLockerAndChanges() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.login(server.getPort(), "demo", "123456");
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 10000);
			Game.menu(5);
			Game.waitFor(() -> Game.current() instanceof WardrobeScreen && !Game.current().loading, 10000);
			// With no code stored the wardrobe opens without lockMode, and key -6 leads to the
			// code form.
			assertFalse(((WardrobeScreen) Game.current()).lockMode);

			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof ChangePasswordScreen, 5000);
			submit("1234", "1234");
			Game.waitFor(() -> "1234".equals(server.lockCode("demo")), 10000);
			Game.press(-7);
			Game.menu(2);
			Game.waitFor(() -> Game.current() instanceof WardrobeScreen && !Game.current().loading, 10000);
			WardrobeScreen wardrobe = (WardrobeScreen) Game.current();
			// Once the server holds a code, the same menu entry opens the wardrobe in lockMode.
			assertTrue(wardrobe.lockMode);

			// A wrong code brings a dialog and keeps lockMode on; after key -7, the right code
			// clears it.
			submit("1111");
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			assertTrue(wardrobe.lockMode);
			Game.press(-7);
			submit("1234");
			Game.waitFor(() -> !wardrobe.lockMode, 10000);

			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
			Game.menu(5);
			Game.waitFor(() -> Game.current() instanceof WardrobeScreen && !Game.current().loading, 10000);
			Game.press(-6);
			// With a code set the form takes two presses of key -6 and asks for the old code, then
			// the new one twice.
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof ChangePasswordScreen, 5000);
			submit("1234", "5678", "5678");
			Game.waitFor(() -> "5678".equals(server.lockCode("demo")), 10000);
		} finally {
			server.stop();
		}
	}
}
