package screen;

import static org.junit.jupiter.api.Assertions.*;
import static support.ForestSupport.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;

/** A bought support skill fires when the power bar is full. */
class SkillTest {
	@Test
	void theHeartBoughtForGoldHealsWhenThePowerBarFills() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			// a boss that outlasts four lines
			forestOf(server).setCellHp(101, 1000);
			stageMap(server);
			// the VS panel, the skill grid, the first skill (heart, 200 gold)
			Game.press(-5);
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof EndScreen && ready((EndScreen) Game.current()), 10000);
			assertEquals(800, server.gold("demo"));
			EndScreen battle = (EndScreen) Game.current();

			// four lines fill the power bar; the boss strikes 10 after each of the first three
			for (int move = 0; move < 4; move++) {
				// Only a swap that makes a line is wanted here. Each of the four has to add to the
				// power bar.
				int[] good = swap(pieces(battle), true);
				pick(battle, good[0], good[1]);
				pick(battle, good[2], good[3]);
				// Waiting for the turn to pass, then for ready, keeps each move from landing
				// during the boss's reply.
				Game.waitFor(() -> !battle.board.myTurn, 5000);
				Game.waitFor(() -> ready(battle), 20000);
			}
			// the heart gave 20 back, then the player passed and the boss struck once more
			Game.waitFor(() -> (Integer) value(battle.board, "playerHpShown") == 80, 10000);
		} finally {
			server.stop();
		}
	}
}
