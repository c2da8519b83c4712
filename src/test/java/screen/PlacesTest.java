/*
 * Opens each of the city's places by handing a door's special key to a fresh CityScreen2, then
 * checks the screen class that follows and that the server no longer places "demo" in "main". The
 * same is then done with key 115 to pick the second region. The client's status text and the
 * server's place and region must then agree.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;

/** The doors and exits of the city and changing region through the sign. */
class PlacesTest {
	@Test
	void theExitsAndDoorsOpenTheirPlacesAndTheSignChangesRegion() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			Game.hold(-3, 2500);
			Game.waitFor(() -> Game.current() instanceof GardenScreen, 5000);
			Game.waitFor(() -> "park".equals(server.placeOf("demo")), 5000);

			// Each row pairs a special key code with the screen class it must lead to, for example
			// 111 with StadiumScreen.
			Object[][] doors = {{111, StadiumScreen.class}, {112, PaymentScreen.class}, {110, CityScreen.class}, {113, MapScreen2.class}, {31, BeachScreen.class}};
			for (Object[] door : doors) {
				// The condition returns true at once, so waitFor runs the swap a single time,
				// under the screen manager's lock.
				Game.waitFor(() -> {
					synchronized (unnamed.GameApp.launcher.getScreenManager()) {
						unnamed.GameApp.launcher.getScreenManager().setScreen(new CityScreen2(false, 0, 0));
					}
					return true;
				}, 1000);
				// A new city is built for every door, so each door starts from the same screen,
				// and keys are only given once curtainClosed is set.
				Game.waitFor(() -> Game.current() instanceof CityScreen2 && ((MiniGameScreen) Game.current()).curtainClosed, 10000);
				MiniGameScreen place = (MiniGameScreen) Game.current();
				place.room.keyHandled = true;
				place.handleSpecialKey((Integer) door[0]);
				Game.waitFor(() -> ((Class<?>) door[1]).isInstance(Game.current()), 5000);
				Game.waitFor(() -> !"main".equals(server.placeOf("demo")), 5000);
			}

			unnamed.GameApp.launcher.getScreenManager().setScreen(new CityScreen2(false, 0, 0));
			Game.waitFor(() -> Game.current() instanceof CityScreen2 && ((MiniGameScreen) Game.current()).curtainClosed, 10000);
			MiniGameScreen back = (MiniGameScreen) Game.current();
			back.room.keyHandled = true;
			// Key 115 on the city opens the RoomSelectScreen of regions.
			back.handleSpecialKey(115);
			Game.waitFor(() -> Game.current() instanceof RoomSelectScreen, 5000);
			// the regions' list comes back from the server
			Thread.sleep(1000);
			// Key -2 then -5 pick the entry after the first. The client then shows "KV: 2", and
			// the server records region 2 of "main".
			Game.press(-2);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof CityScreen2 && "KV: 2".equals(((MiniGameScreen) Game.current()).statusText), 10000);
			assertEquals("main/2", server.placeOf("demo") + "/" + server.regionOf("demo"));
		} finally {
			server.stop();
		}
	}
}
