package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.StadiumSupport;

/** The music quiz: five rounds answered in time, the results sliding in, the next quiz, and the kick for not answering. */
class QuizTest {
	@Test
	void fiveAnswersScoreAndSilenceIsKicked() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		try {
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 112));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			StadiumSupport.choose(table, 4, 0);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof RoomScreen2, 5000);
			RoomScreen2 quiz = (RoomScreen2) Game.current();
			assertEquals(5, quiz.questions.length);

			// each round: the right option's key ('1', '3', '4', '6' for options 0 to 3); the
			// second round is answered wrong
			char[] keys = {'1', '3', '4', '6'};
			for (int round = 0; round < 5; round++) {
				final int index = round;
				Game.waitFor(() -> quiz.round == index && !(Boolean) StadiumSupport.field(quiz, "answered"), 15000);
				int right = quiz.questions[round].getCorrectIndex();
				int before = stadium.score("demo");
				// Round 1 takes the option after the right one, wrapping 3 to 0, so it is always
				// wrong.
				Game.press(keys[round == 1 ? (right + 1) % 4 : right]);
				Game.waitFor(() -> quiz.results.slots[index] != -1, 2000);
				// A slot is -1 until its round is answered; it then holds 1 for the wrong round
				// and 0 for the right ones.
				assertEquals(round == 1 ? 1 : 0, quiz.results.slots[round]);
				// a right answer scores on the server before the scores are compared
				Game.waitFor(() -> index == 1 || stadium.score("demo") > before, 5000);
				Game.waitFor(() -> quiz.results.level == stadium.score("demo"), 5000);
			}
			int score = quiz.results.level;
			assertTrue(score > 0);

			// the results slide in; two backs slide them out and the next quiz starts
			Game.waitFor(() -> StadiumSupport.field(quiz, "panel") != null && ((ResultScreen) StadiumSupport.field(quiz, "panel")).phase == 1, 10000);
			assertEquals(score, stadium.score("demo"));
			// Shortened so the next quiz's unanswered round times out within the test's waits.
			stadium.quizMillis = 1500;
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RoomScreen2 && Game.current() != quiz, 10000);

			// nobody answers in time: put out of the table, back in the room with a notice
			Game.waitFor(() -> Game.current() instanceof RoomScreen && Game.current().dialog != null, 10000);
			// The kick also takes the account off its table on the server.
			assertNull(stadium.tableOf("demo"));
		} finally {
			server.stop();
		}
	}
}
