package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** The forest's area list: the story, a locked area, an open one joined. */
class ForestAreasTest {
	@Test
	void theGoStripListsTheAreasAndOnlyAnOpenOneIsJoined() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MapScreen2 forest = forest(server);
			// Holding the key for 3 s walks the player to the area list.
			Game.hold(-4, 3000);
			Game.waitFor(() -> field(forest, "listOpen"), 5000);
			// the first time, the story comes before the list
			assertTrue(field(forest, "skipMode"));
			Game.press(-7);
			assertFalse(field(forest, "skipMode"));
			unnamed.Setting[] rows = (unnamed.Setting[]) value(forest, "listItems");
			assertEquals("L\u00e0ng l\u00e1", rows[0].value);
			assertTrue(rows[0].enabled);
			assertFalse(rows[1].enabled);

			// The second row is disabled: selecting it only shows a message, and it can be
			// dismissed every time.
			Game.press(-2);
			Game.press(-5);
			assertNotNull(forest.dialog);
			Game.press(-7);
			assertNull(forest.dialog);
			// a second try shows the message again, and it closes again
			Game.press(-5);
			assertNotNull(forest.dialog);
			Game.press(-7);
			assertNull(forest.dialog);

			Game.press(-1);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof MissionMapScreen, 5000);
			// The open first row joins area 1.
			assertEquals(1, GameData.areaId);
		} finally {
			server.stop();
		}
	}
}
