package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;

/** The quests: progress from the player's chat, and the reward taken once (job 12). */
class QuestTest {
	@Test
	void aFinishedQuestGivesItsRewardOnce() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			for (String line : new String[] {"a", "b", "c"}) {
				Game.type(line);
				Game.press(-5);
			}
			Game.menu(1);
			Game.waitFor(() -> city.questPanel != null, 5000);
			Thread.sleep(500);
			Game.press(-5);
			Game.waitFor(() -> server.gold("demo") == 1100, 5000);
			Game.waitFor(() -> !city.loading, 5000);
			Game.press(-5);
			Thread.sleep(500);
			assertEquals(1100, server.gold("demo"));
		} finally {
			server.stop();
		}
	}
}
