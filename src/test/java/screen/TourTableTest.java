/*
 * Checks that walking into the stadium's door of type 113 and pressing select seats the player at
 * a table on the server and opens a RoomScreen2 quiz right away, with a TableRoomScreen as the
 * screen to go back to.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.StadiumSupport;

/** The tournament door: its room seats the player at a table and its quiz starts at once. */
class TourTableTest {
	@Test
	void theTournamentSeatsThePlayerAndStartsTheQuiz() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		try {
			StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 113);
			Game.press(-5);
			// The quiz appears only after the server answers, so this polls for up to ten seconds.
			Game.waitFor(() -> Game.current() instanceof RoomScreen2, 10000);
			RoomScreen2 quiz = (RoomScreen2) Game.current();
			assertEquals(5, quiz.questions.length);
			assertEquals("1|Thi \u0111\u1ea5u|0", stadium.tableOf("demo"));
			assertEquals("Thi \u0111\u1ea5u 1", stadium.roomOf("demo"));
			assertTrue(quiz.backScreen instanceof TableRoomScreen);
			// After seating, the tournament key and the room key in GameData must be the same
			// value.
			assertEquals(GameData.tourKey, GameData.roomKey);
		} finally {
			server.stop();
		}
	}
}
