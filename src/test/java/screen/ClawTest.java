/*
 * Plays the park's claw game end to end against a local GameServer. It sets the stand to 5 items
 * and a 400 ms swing, enters the garden and opens its panel, then forces a catch by moving the
 * first fruit under the hook during each drop. It then checks that the server's bag matches the
 * panel's caught counts, and that the next game starts from them. Panel state is read by
 * reflection through get. Fruit is read and moved only while holding the screen manager's lock,
 * the same lock first takes.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;
import support.ParkSupport;
import unnamed.GameApp;
import unnamed.GardenPanel;
import unnamed.Projectile;

/** The park's claw game "Gắp quả". */
class ClawTest {
	@Test
	void theClawGameCatchesFruitIntoTheBagAndClosesBackToThePark() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Object stand = ParkSupport.park(server);
			ParkSupport.set(stand, "clawItems", 5);
			ParkSupport.set(stand, "clawSwingMs", 400);
			Game.city(server.getPort(), "demo", "123456");
			Game.hold(-3, 2500);
			Game.waitFor(() -> Game.current() instanceof GardenScreen && ((GardenScreen) Game.current()).curtainClosed && GameData.userKey != null, 10000);
			GardenScreen garden = (GardenScreen) Game.current();
			Game.menu(1);
			Game.waitFor(() -> garden.panel != null, 5000);
			GardenPanel panel = garden.panel;
			Game.waitFor(() -> (Boolean) get(panel, "ready"), 10000);
			// the player left the park's region while playing
			assertNull(server.placeOf("demo"));

			// Drop, and keep the first fruit under the hook on its way down, as a well-timed drop
			// would have it (the real timing follows the frame rate of a loaded machine).
			long end = System.currentTimeMillis() + 60000;
			// The loop stops at the first catch, when the game stops playing, or after 60 s. It
			// drops only when a fruit exists and no drop is under way, so a press never lands in
			// the middle of a drop.
			while (sum((int[]) get(panel, "caughtCounts")) == 0 && (Boolean) get(panel, "playing") && System.currentTimeMillis() < end) {
				if (first(panel) != null && !(Boolean) get(panel, "dropping")) {
					Game.press(-5);
					long until = System.currentTimeMillis() + 5000;
					while ((Boolean) get(panel, "dropping") && System.currentTimeMillis() < until) {
						// The fruit is fetched and moved under the screen manager's lock, so the
						// pair forms one step against any other code that synchronizes on that
						// object.
						synchronized (GameApp.launcher.getScreenManager()) {
							Projectile fruit = first(panel);
							if (fruit != null) {
								// The fruit sits 15 px left of the hook: with hookX at 120 its x
								// becomes 105.
								fruit.x = (Integer) get(panel, "hookX") - 15;
							}
						}
						Thread.sleep(5);
					}
				}
				Thread.sleep(10);
			}
			int[] caught = (int[]) get(panel, "caughtCounts");
			int[] ids = (int[]) get(panel, "itemIds");
			assertTrue(sum(caught) > 0, "a fruit was caught");
			// itemIds and caughtCounts are compared index by index, so the two arrays are treated
			// as parallel.
			for (int i = 0; i < ids.length; i++) {
				assertEquals(caught[i], ParkSupport.bag(server, "demo", ids[i]));
			}
			// The panel must stop playing before -7 leads back out of the garden.
			Game.waitFor(() -> !(Boolean) get(panel, "playing"), 30000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof GardenScreen && Game.current() != garden, 5000);
			Game.waitFor(() -> "park".equals(server.placeOf("demo")), 5000);

			// the next game starts from what the bag holds
			GardenScreen again = (GardenScreen) Game.current();
			Game.waitFor(() -> again.curtainClosed && GameData.userKey != null, 10000);
			Game.menu(1);
			Game.waitFor(() -> again.panel != null && (Boolean) get(again.panel, "ready"), 10000);
			// The fresh panel's baseCounts must equal what was caught, which the server's bag held
			// just before.
			assertArrayEquals(caught, (int[]) get(again.panel, "baseCounts"));
		} finally {
			server.stop();
		}
	}


	/**
	 * Adds the counts; an empty array gives 0.
	 */
	static int sum(int[] counts) {
		int n = 0;
		for (int c : counts) {
			n += c;
		}
		return n;
	}

	/**
	 * Any reflection failure becomes an AssertionError, so the waitFor lambdas need no checked
	 * exception handling.
	 */
	static Object get(Object of, String name) {
		try {
			return ParkSupport.field(of, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Returns element 0 of the panel's items, or null when the list is empty, read under the
	 * screen manager's lock.
	 */
	static Projectile first(GardenPanel panel) {
		synchronized (GameApp.launcher.getScreenManager()) {
			Vector<?> items = (Vector<?>) get(panel, "items");
			return items.isEmpty() ? null : (Projectile) items.elementAt(0);
		}
	}

}
