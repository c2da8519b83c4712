package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.Key;

/** The arrow dance's team battle: the player against the others' summed score, and the tug bar. */
class TeamBattleTest {
	@Test
	void theTugBarFollowsThePlayerAgainstTheTeam() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			peer.send(181, new byte[2], null);
			// Message 181 is sent before the peer asks for tables, as in the other stadium tests
			// where it precedes joining.
			StadiumScreen hall = StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 110);
			// the third room of the arrow dance is the team battle's
			Game.press(-2);
			Game.press(-2);
			StadiumSupport.room(hall);
			assertEquals("\u0110\u1ed1i kh\u00e1ng 1", stadium.roomOf("demo"));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			// The reply to 113 carries the table keys that StadiumSupport.table picks from when
			// lan sits at table 1.
			peer.send(113, Peer.ints(6), null);
			unnamed.Chunk tables = peer.await(113);
			peer.send(119, new byte[2], StadiumSupport.table(tables, 1));
			Game.waitFor(() -> table.board.getRows().length == 2, 5000);
			StadiumSupport.choose(table, 2, 0);

			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof BattleScreen, 5000);
			BattleScreen game = (BattleScreen) Game.current();
			// Cell 4 is still loading while cell 0 already shows lan, the seated opponent.
			assertTrue(game.cells[4].loading);
			assertEquals("lan", game.cells[0].name);
			// The end key of message 45 addresses this table's game, and the peer's rows are sent
			// under it.
			Key tableKey = peer.await(45).getEndKey();

			// the other player's first row ("4") right on the beat, the second ("62") wrong
			int[][] rows = {{4, 0, 0, 0, 0, 0, 0}, {2, 2, 0, 0, 0, 0, 0}};
			// Each row message is the row index, the serialized int array of arrows, a float 0 and
			// an int 0, sent as 1081.
			for (int row = 0; row < 2; row++) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(row);
				out.write(ObjectSerializer.writeIntArray(rows[row]));
				out.writeFloat(0f);
				out.writeInt(0);
				peer.send(1081, bytes.toByteArray(), tableKey);
			}
			// Only the first row scores, so the team side totals 30 on both the client and the
			// server.
			Game.waitFor(() -> (Integer) StadiumSupport.field(game, "teamScore") == 30, 5000);
			assertEquals(30, stadium.score("lan"));

			StadiumSupport.playRow(game, 0);
			Game.waitFor(() -> stadium.score("demo") > 0 && (Integer) StadiumSupport.field(game, "playerScore") == stadium.score("demo"), 5000);
			int player = stadium.score("demo");
			// The bar width is the team's percentage of both scores scaled to 220. For example, a
			// player score of 70 gives 100*30/100 = 30, then 30*220/100 = 66.
			assertEquals((int) ((100f * 30 / (30 + player)) * 220f / 100f), StadiumSupport.field(game, "scoreBarWidth"));

			StadiumSupport.playRow(game, 1);
			// After the second row the test waits for gameStarted, expects two message-list
			// entries, and two back presses return to the same table screen.
			Game.waitFor(() -> game.gameStarted, 10000);
			assertEquals(2, game.messageList.items.size());
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> Game.current() == table, 5000);
		} finally {
			peer.close();
			server.stop();
		}
	}
}
