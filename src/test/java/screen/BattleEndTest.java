package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** The battle's end: the rewards panel, the account paid, and the next cell open. */
class BattleEndTest {
	@Test
	void beatingTheBossPaysTheCellsRewardsAndOpensTheNextCell() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			EndScreen battle = battle(server);
			// a boss with one HP left falls to the first line
			forestOf(server).setBossHp("demo", 1);
			int[] good = swap(pieces(battle), true);
			pick(battle, good[0], good[1]);
			pick(battle, good[2], good[3]);
			Game.waitFor(() -> EndScreen.scene != null, 15000);

			// the first cell pays 100 gold and 10 experience
			assertSame(value(EndScreen.scene, "winImage"), value(EndScreen.scene, "resultImage"));
			// The panel's playerName field carries the gold reward and bonusText the experience.
			assertEquals("100", value(EndScreen.scene, "playerName"));
			assertEquals("10", value(EndScreen.scene, "bonusText"));
			// 1000 before the battle plus the first cell's 100 gold.
			assertEquals(1100, server.gold("demo"));
			assertTrue(forestOf(server).cleared("demo").contains(101));

			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof MissionMapScreen && !Game.current().loading, 10000);
			unnamed.MapCell[] cells = (unnamed.MapCell[]) value(Game.current(), "cells");
			// Clearing cell 101 moves the map's selection to the next cell, index 1. Cell 2 stays
			// unselected.
			assertTrue(cells[1].selected);
			assertFalse(cells[2].selected);
			assertEquals(1, value(Game.current(), "selectedIndex"));
		} finally {
			server.stop();
		}
	}
}
