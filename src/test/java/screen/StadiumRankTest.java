/*
 * Walks "demo" into the stadium's object 126 to open the rankings. While they show, the server
 * must list no place for the player; after the back key it must list "stadium" again.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;
import support.StadiumSupport;

/** The stadium's rankings keeper opens the rankings, and back leads to the stadium. */
class StadiumRankTest {
	@Test
	void theRankingsKeeperOpensTheRankings() throws Exception {
		GameServer server = GameServer.start(0);
		try {
			StadiumScreen stadium = StadiumSupport.stadium(server.getPort(), "demo");
			Game.walkInto(stadium, 126, () -> Game.current() instanceof RankScreen);
			// Null from placeOf means the server lists the player nowhere.
			Game.waitFor(() -> server.placeOf("demo") == null, 5000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof StadiumScreen, 5000);
			Game.waitFor(() -> "stadium".equals(server.placeOf("demo")), 5000);
		} finally {
			server.stop();
		}
	}
}
