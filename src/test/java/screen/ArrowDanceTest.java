package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.Key;

/** The arrow dance, free for all: rows typed and jumped on the beat, scores, the Del mode, results and rewards. */
class ArrowDanceTest {
	@Test
	void theBetterDancerWinsTheStake() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			peer.send(181, new byte[2], null);
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 110));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			peer.send(113, Peer.ints(1), null);
			unnamed.Chunk tables = peer.await(113);
			peer.send(119, new byte[2], StadiumSupport.table(tables, 1));
			Game.waitFor(() -> table.board.getRows().length == 2, 5000);

			// the first song ("2-48-226-8624") and the stake that loses 100 and wins 150
			StadiumSupport.choose(table, 1, 1);
			Game.waitFor(() -> "100".equals(table.betText), 5000);

			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof MusicGameScreen, 5000);
			MusicGameScreen game = (MusicGameScreen) Game.current();
			Key tableKey = peer.await(45).getEndKey();

			// the Del mode on and off again: the other player sees it
			Game.press(-7);
			DataInputStream del = peer.await(1083).openReader();
			assertEquals(GameData.ownCredentials.getIndex(), del.readInt());
			assertEquals(1, del.readInt());
			Game.press(-7);

			// the other player sends rows with the wrong arrows
			for (int row = 0; row < 4; row++) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeInt(row);
				out.write(ObjectSerializer.writeIntArray(new int[] {6, 0, 0, 0, 0, 0, 0}));
				out.writeFloat(2f);
				out.writeInt(0);
				peer.send(1081, bytes.toByteArray(), tableKey);
			}

			// the player types each row and jumps on the beat
			char[] keys = {0, '4', '4', '2', '2', '6', '6', '8', '8'};
			for (int row = 0; row < 4; row++) {
				final int index = row;
				Game.waitFor(() -> game.roomId == index && game.comboRequested && game.soundEnabled, 10000);
				if (row == 0) {
					// a wrong arrow starts the row again
					Game.press('8');
					// The wrong arrow restarts the row, so typing begins again at cell 0.
					Game.waitFor(() -> !game.wrongInput, 2000);
					assertEquals(0, game.nextCellIndex);
				}
				for (int i = 0; i < game.columnCount; i++) {
					Game.press(keys[game.columnTypes[i]]);
				}
				assertEquals(game.columnCount, game.nextCellIndex);
				Game.waitFor(() -> !game.soundEnabled, 5000);
				// The jump ('5') must come seven base intervals after the row started. Math.max
				// gives zero when that moment has already passed.
				Thread.sleep(Math.max(0, game.startTime + 7 * game.baseInterval - System.currentTimeMillis()));
				Game.press('5');
				int[] scores = (int[]) StadiumSupport.field(game, "scores");
				// Each row waits for the server's score to match the client's first score, so the
				// next row starts from agreed state.
				Game.waitFor(() -> stadium.score("demo") > 0 && scores[0] == stadium.score("demo"), 5000);
			}

			// the results: the player won the stake
			Game.waitFor(() -> game.gameStarted, 10000);
			assertEquals(2, game.messageList.items.size());
			assertTrue(game.isFinalRound, "the win picture");
			// The stake moves 150 to demo and takes 100 from lan, as chosen at choose(table, 1,
			// 1).
			assertEquals(1150, server.gold("demo"));
			assertEquals(900, server.gold("lan"));
			Game.press(-7);
			Game.press(-7);
			Game.waitFor(() -> Game.current() == table, 5000);
		} finally {
			peer.close();
			server.stop();
		}
	}
}
