package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** Into the forest, to its upgrade NPC and back to the city. */
class ForestWalkTest {
	@Test
	void theNpcOpensTheUpgradeMenuAndQuayVeGoesBackToTheCity() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MapScreen2 forest = forest(server);
			// up or down until the feet are at the NPC's (it stands 50 px below the map's top), then
			// left toward it at the forest's west side
			int feet = (Integer) value(forest, "mapTop") + 59;
			while (Math.abs(forest.room.player.y - feet) > 6) {
				// The player moves in 50 ms steps toward that line.
				Game.hold(forest.room.player.y > feet ? -1 : -2, 50);
			}
			Game.hold(-3, 3000);
			Game.waitFor(() -> Game.current() instanceof UpgradeMenuScreen, 5000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof MapScreen2, 5000);
			Game.menu(4);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
			// The server puts the player back in "main" after the return.
			Game.waitFor(() -> "main".equals(server.placeOf("demo")), 5000);
		} finally {
			server.stop();
		}
	}
}
