package support;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import core.BaseScreen;
import core.MiniGameScreen;
import unnamed.GameApp;

/** What the tests of top-up and the guides read on screens, and the SMS device's log. */
public final class TopUpSupport {
	// Everything printed from here on (the SMS device logs each message it sends).
	private static ByteArrayOutputStream log;

	/**
	 * The first call swaps System.out for a tee; only output printed after it is captured, so call
	 * it before the SMS.
	 */
	public static synchronized String smsLog() {
		if (log == null) {
			log = new ByteArrayOutputStream();
			final PrintStream console = System.out;
			System.setOut(new PrintStream(new java.io.OutputStream() {
				public void write(int b) {
					console.write(b);
					// Locks the class as smsLog does, so a write never overlaps log.toString().
					synchronized (TopUpSupport.class) {
						log.write(b);
					}
				}
			}, true));
		}
		return log.toString();
	}

	public static Object field(Object of, String name) throws Exception {
		return ParkSupport.field(of, name);
	}

	/** The text of the message box over the current screen ("" for none). */
	public static String dialogText() throws Exception {
		BaseScreen screen = Game.current();
		if (screen.dialog == null) {
			return "";
		}
		// Every run of whitespace becomes one space.
		return ItemsSupport.text(screen.dialog).replaceAll("\\s+", " ");
	}

	/** Back in the city, then the door or portal with the given action, as the player reaching it. */
	public static void cityDoor(int action) throws Exception {
		MiniGameScreen city = new screen.CityScreen2(false, 0, 0);
		synchronized (GameApp.launcher.getScreenManager()) {
			GameApp.launcher.getScreenManager().setScreen(city);
		}
		Game.waitFor(() -> Game.current() == city && city.curtainClosed, 10000);
		city.room.keyHandled = true;
		city.handleSpecialKey(action);
	}
}
