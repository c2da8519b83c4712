package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.StadiumSupport;

/** The falling notes: notes hit in time, the score from the server, the results and back to the table. */
class FallingNotesTest {
	@Test
	void notesHitOnTheBeatScore() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		try {
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 111));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			StadiumSupport.choose(table, 3, 0);
			// The server records the table as "1|name|0". This record is the same before and after
			// the game.
			assertEquals("1|N\u1ed1t r\u01a1i|0", stadium.tableOf("demo"));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof GameScreen2, 5000);
			GameScreen2 game = (GameScreen2) Game.current();
			assertEquals("demo", game.players[0].name);

			// the song "0024680" at 120 bpm: the notes up, left, right, down reach the line half a
			// second a beat after the lead-in (note 2 a second after it); each is pressed a little early
			Game.waitFor(() -> game.songStarted, 5000);
			// This is the time the notes are timed from. Note i reaches the line at start + 500 *
			// (i + 2), so the first is pressed at start + 940, 60 ms early.
			long start = System.currentTimeMillis() - ((Integer) StadiumSupport.field(game, "elapsedTime") - 1000);
			char[] keys = {'t', 'f', 'h', 'g'};
			for (int i = 0; i < 4; i++) {
				Thread.sleep(Math.max(0, start + 500 * (i + 2) - 60 - System.currentTimeMillis()));
				Game.press(keys[i]);
			}
			// The player's level on screen must match the score the server gave.
			Game.waitFor(() -> stadium.score("demo") > 0 && game.players[0].level == stadium.score("demo"), 5000);

			// alone at the table: a draw; the results, then back to the table
			Game.waitFor(() -> (Boolean) StadiumSupport.field(game, "finished"), 10000);
			assertTrue((Boolean) StadiumSupport.field(game, "isDraw"));
			// The first press leaves the results and the second returns to the table.
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> Game.current() == table, 5000);
			assertEquals("1|N\u1ed1t r\u01a1i|0", stadium.tableOf("demo"));
		} finally {
			server.stop();
		}
	}
}
