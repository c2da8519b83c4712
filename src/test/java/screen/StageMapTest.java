package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import core.RecordStorage;
import standin.GameServer;
import support.Game;

/** The stage map: its kept background, its cells, the VS panel, the paid skill, the rules. */
class StageMapTest {
	@Test
	void theStageMapKeepsItsBackgroundOpensTheVsPanelAndPaysTheSkill() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MissionMapScreen map = stageMap(server);
			// The map's background is kept in RecordStorage, so a later visit can load it without
			// the server.
			assertNotNull(RecordStorage.getInstance().loadImage("bjbg1"));
			unnamed.MapCell[] cells = (unnamed.MapCell[]) value(map, "cells");
			assertEquals(8, cells.length);
			assertEquals("S\u00f3i x\u00e1m", cells[0].label);
			// The first cell starts out selected, and only it is open.
			assertTrue(cells[0].selected);
			assertFalse(cells[1].selected);

			// a locked cell does not open the VS panel, the eighth one neither
			Game.press(-4);
			// Selecting the locked second cell leaves the state at 2, the map.
			Game.press(-5);
			assertEquals(2, value(map, "state"));
			// One press plus seven more would reach index 8. The selection stops at 7, the last
			// cell, and that cell does not open either.
			for (int i = 0; i < 7; i++) {
				Game.press(-4);
			}
			Game.press(-5);
			assertEquals(7, value(map, "selectedIndex"));
			assertEquals(2, value(map, "state"));
			// Seven presses back lead to cell 0, the open one.
			for (int i = 0; i < 7; i++) {
				Game.press(-3);
			}
			Game.press(-5);
			// State 3 is the VS panel and 4 is the skill grid.
			assertEquals(3, value(map, "state"));
			Game.press(-5);
			assertEquals(4, value(map, "state"));
			Game.press(-4);
			Game.press(-5);
			// the second gold skill costs 200
			Game.waitFor(() -> server.gold("demo") == 800, 5000);

			// the rules, back to the map, back to the forest
			MissionMapScreen stageMap = Game.open(new MissionMapScreen());
			Game.waitFor(() -> !stageMap.loading, 10000);
			Game.press(-6);
			Game.waitFor(() -> Game.current() instanceof RulesScreen, 5000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof MissionMapScreen, 5000);
			Game.waitFor(() -> !Game.current().loading, 5000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof MapScreen2, 5000);
		} finally {
			server.stop();
		}
	}
}
