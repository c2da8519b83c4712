package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.StadiumSupport;

/** The quests: progress from the player's chat and friends, and each reward taken once, in any order. */
class QuestTest {
	@Test
	void aFinishedQuestGivesItsRewardOnce() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			// Three chat lines count toward the chat quest that is left for later.
			for (String line : new String[] {"a", "b", "c"}) {
				Game.type(line);
				Game.press(-5);
			}
			// a friend finishes the second quest, which is claimed first: the list keeps only the first
			ParkSupport.couple(server, "demo", "lan", false);
			Game.menu(1);
			Game.waitFor(() -> city.questPanel != null, 5000);
			// Fixed pauses give the list time to arrive before keys move the selection; no flag
			// marks that it has.
			Thread.sleep(500);
			Game.press(-2);
			Game.press(-5);
			// The friend quest's reward brings the account to 1200, and the remaining quest's 100
			// gold then makes 1300.
			Game.waitFor(() -> server.gold("demo") == 1200, 5000);
			Game.waitFor(() -> !city.loading && city.questPanel != null && ParkSupport.field(city.questPanel, "titles") != null, 5000);
			Thread.sleep(300);
			assertArrayEquals(new String[] {"T\u00e1n g\u1eabu"}, (String[]) ParkSupport.field(city.questPanel, "titles"));
			// the quest left is selected: its reward shows without a key
			assertEquals(100, ParkSupport.field(city.questPanel, "goldReward"));
			assertEquals(20, ParkSupport.field(city.questPanel, "expReward"));
			Game.press(-5);
			Game.waitFor(() -> server.gold("demo") == 1300, 5000);
			Game.waitFor(() -> !city.loading, 5000);
			// Pressing again on a quest already claimed must pay nothing, so gold stays at 1300.
			Game.press(-5);
			Thread.sleep(500);
			assertEquals(1300, server.gold("demo"));
			// the stadium's menu opens the list too, and its key closes it
			Game.press(-7);
			Game.waitFor(() -> city.questPanel == null, 3000);
			StadiumScreen stadium = StadiumSupport.stadium(city);
			Game.menu(1);
			Game.waitFor(() -> stadium.questPanel != null && ParkSupport.field(stadium.questPanel, "quests") != null, 5000);
			Game.press(-7);
			Game.waitFor(() -> stadium.questPanel == null, 3000);
		} finally {
			server.stop();
		}
	}
}
