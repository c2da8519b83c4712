/*
 * Takes a new account through registration, the confirmation dialog and the gender choice. It then
 * presses key -7 over and over and records each place's screen class as it changes, until
 * RhythmScreen is reached, and checks that the places came in the expected order.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** The first-run tour of a new account through the places. */
class TourTest {
	@Test
	void theStoryLeadsANewPlayerThroughThePlaces() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.launch(server.getPort());
			Game.waitFor(() -> Game.current() instanceof LoginScreen, 20000);
			Game.menu(0);
			Game.waitFor(() -> Game.current() instanceof LoginScreen2, 5000);
			Game.type("mai");
			Game.press(-2);
			Game.type("pw1");
			Game.press(-2);
			Game.type("pw1");
			Game.press(-5);
			Game.waitFor(() -> Game.current().dialog != null, 10000);
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof GenderSelectScreen, 10000);
			Game.press(-5);
			Game.waitFor(() -> !(Game.current() instanceof GenderSelectScreen), 10000);

			List<Class<?>> seen = new ArrayList<Class<?>>();
			// The loop stops after a minute at most, so a tour that stalls fails on the assertion
			// and does not hang.
			long end = System.currentTimeMillis() + 60000;
			while (!(Game.current() instanceof RhythmScreen) && System.currentTimeMillis() < end) {
				// A class is recorded only when it differs from the last one, so a place that
				// stays current over many presses counts once: CityScreen2, CityScreen2,
				// CityScreen gives two entries.
				if (seen.isEmpty() || seen.get(seen.size() - 1) != Game.current().getClass()) {
					seen.add(Game.current().getClass());
				}
				Game.press(-7);
			}
			// The loop exits before it records the final screen, so RhythmScreen (or whatever is
			// current at the timeout) is added here.
			seen.add(Game.current().getClass());
			assertEquals(List.of(CityScreen2.class, CityScreen.class, GardenScreen.class, BeachScreen.class, StadiumScreen.class, RhythmScreen.class), seen);
		} finally {
			server.stop();
		}
	}
}
