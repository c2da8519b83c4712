package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;
import unnamed.StoryDialog;

/** The dance tutorial at the end of the first-run tour: its lines, practice rows, the Del mode, and into the city. */
class DanceTutorialTest {
	@Test
	void theTutorialIsPlayedThroughIntoTheCity() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			Game.city(server.getPort(), "demo", "123456");
			// the tour's last stop: the stadium and its story, whose end opens the tutorial
			synchronized (unnamed.GameApp.launcher.getScreenManager()) {
				// The stadium and its dialog are built and shown while holding the screen
				// manager's lock.
				StadiumScreen stadium = new StadiumScreen();
				stadium.storyDialog = new StoryDialog(1);
				stadium.storyDialog.continues = true;
				unnamed.GameApp.launcher.getDisplay().setCurrent(stadium);
			}
			long end = System.currentTimeMillis() + 20000;
			while (!(Game.current() instanceof RhythmScreen) && System.currentTimeMillis() < end) {
				Game.press(-7);
			}
			RhythmScreen tutorial = (RhythmScreen) Game.current();
			boolean delSeen = false;
			// Indexed by column type: types 1 and 2 press '4', 3 and 4 press '2', 5 and 6 press
			// '6', and 7 and 8 press '8'.
			char[] keys = {0, '4', '4', '2', '2', '6', '6', '8', '8'};
			end = System.currentTimeMillis() + 120000;
			while (!(Game.current() instanceof CityScreen2) && System.currentTimeMillis() < end) {
				StoryDialog story = tutorial.storyDialog;
				int line = story.lineIndex;
				if (line == 7 || line == 9 || line == 14) {
					// practice: the row's arrows, then the jump on the beat
					if (tutorial.comboRequested && tutorial.soundEnabled && tutorial.nextCellIndex == 0) {
						for (int i = 0; i < tutorial.columnCount; i++) {
							Game.press(keys[tutorial.columnTypes[i]]);
						}
						Game.waitFor(() -> !tutorial.soundEnabled, 5000);
						// '5' goes in 7 beats after startTime: with baseInterval at 500 that is
						// 3500 ms after it. Math.max keeps the sleep at zero once that moment has
						// passed.
						Thread.sleep(Math.max(0, tutorial.startTime + 7 * tutorial.baseInterval - System.currentTimeMillis()));
						Game.press('5');
					}
					Thread.sleep(20);
				} else if (!story.lineDone) {
					Thread.sleep(50);
				} else if (line == 3) {
					Game.press('2');
				} else {
					boolean del = tutorial.deleteMode;
					Game.press(-7);
					if (line == 11) {
						Game.waitFor(() -> story.lineIndex == 12, 2000);
						assertNotEquals(del, tutorial.deleteMode);
						delSeen = true;
					}
				}
			}
			// The message carries the tutorial's line, combo and column state, so a timeout shows
			// where the run stopped.
			assertTrue(Game.current() instanceof CityScreen2, Game.current() + " line " + tutorial.storyDialog.lineIndex + " done " + tutorial.storyDialog.lineDone + " combo " + tutorial.comboRequested + " cols " + tutorial.columnCount + " waiting " + support.StadiumSupport.field(tutorial, "waiting"));
			assertTrue(delSeen);
		} finally {
			server.stop();
		}
	}
}
