package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** The forest's match-three battle against the stand-in. */
class BattleTest {
	@Test
	void aGoodSwapClearsAndRefillsAsTheServerDoesAndTheBossStrikesBack() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			EndScreen battle = battle(server);
			// a boss that outlasts this test
			forestOf(server).setBossHp("demo", 1000);
			int[][] dealt = pieces(battle);
			// The client shows the server's grid exactly, and that grid starts with no line of
			// three.
			assertArrayEquals(forestOf(server).grid("demo"), dealt);
			assertFalse(hasLine(dealt));

			// a swap that makes no line swaps back, and the turn stays the player's
			int[] bad = swap(dealt, false);
			pick(battle, bad[0], bad[1]);
			pick(battle, bad[2], bad[3]);
			Thread.sleep(1500);
			Game.waitFor(() -> ready(battle), 5000);
			assertArrayEquals(dealt, pieces(battle));
			assertArrayEquals(dealt, forestOf(server).grid("demo"));

			// a swap that makes a line goes to the server; its clears and refills come back
			int[] good = swap(dealt, true);
			pick(battle, good[0], good[1]);
			pick(battle, good[2], good[3]);
			Game.waitFor(() -> !battle.board.myTurn, 5000);
			Game.waitFor(() -> ready(battle), 15000);
			int[][] after = forestOf(server).grid("demo");
			assertFalse(java.util.Arrays.deepEquals(dealt, after));
			assertArrayEquals(after, pieces(battle));
			assertFalse(hasLine(pieces(battle)));
			// the boss lost 10 HP a cleared piece, the player the boss's attack (10)
			Game.waitFor(() -> (Integer) value(battle.board, "enemyHpShown") < 60, 5000);
			// One boss attack of 10 per finished player turn: 90 here, 80 after the pass below.
			Game.waitFor(() -> (Integer) value(battle.board, "playerHpShown") == 90, 5000);

			// the turn's time runs out: a pass, and the boss strikes again
			synchronized (unnamed.GameApp.launcher.getScreenManager()) {
				// 21000 ms outruns the turn's time in a single tick, which the board treats as a
				// pass.
				battle.board.tick(21000);
			}
			Game.waitFor(() -> (Integer) value(battle.board, "playerHpShown") == 80, 5000);
			Game.waitFor(() -> ready(battle), 15000);
			// A pass moves no pieces, so the server grid stays as it was after the last move.
			assertArrayEquals(after, forestOf(server).grid("demo"));
		} finally {
			server.stop();
		}
	}
}
