package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.Key;
import unnamed.Menu;
import unnamed.TableRow;

/** A room's tables: join the selected one, one by its number, a free one; leave them and the room. */
class StadiumTablesTest {
	@Test
	void theRoomShowsItsTablesAndThePlayerSitsAndLeaves() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			// Door 110 is the arrow dance. The room always shows six tables.
			RoomScreen room = StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 110));
			Menu tables = StadiumSupport.tables(room);
			assertEquals(6, tables.items.size());
			assertEquals("Ph\u00f2ng 4K 1", stadium.roomOf("demo"));

			// chat in the room, both ways (the other player left the city for it)
			peer.send(181, new byte[2], null);
			peer.send(113, Peer.ints(1), null);
			unnamed.Chunk listed = peer.await(113);
			java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
			// Each DataOutputStream writes straight into the same buffer, giving an int 0 and then
			// the UTF text.
			new java.io.DataOutputStream(said).writeInt(0);
			new java.io.DataOutputStream(said).writeUTF("xin chao");
			peer.send(0, said.toByteArray(), GameData.lobbyKey);
			// The peer's line has to arrive before the client speaks, so the order of the two
			// lines is known.
			Game.waitFor(() -> ((java.util.Vector<?>) StadiumSupport.field(room, "chatMessages")).size() == 1, 5000);
			Game.type("hi");
			Game.press(-5);
			java.io.DataInputStream heard = peer.await(0).openReader();
			assertEquals(0, heard.readInt());
			assertEquals("hi", heard.readUTF());

			// another player sits at table 2: the room's row shows it
			peer.send(119, new byte[2], StadiumSupport.table(listed, 2));
			peer.await(119);
			TableRow two = (TableRow) tables.items.elementAt(1);
			Game.waitFor(() -> "B\u00e0n s\u1ed1 2 (1/4)".equals(StadiumSupport.field(two, "infoText")), 5000);
			assertEquals("[]lan", StadiumSupport.field(two, "ownerName"));

			// by its number
			Game.menu(2);
			Game.type("2");
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen && ((TableRoomScreen) Game.current()).board.getRows().length == 2, 5000);
			// The server's table record reads "number|song|level".
			assertTrue(stadium.tableOf("demo").startsWith("2|"));
			assertEquals("lan", ((TableRoomScreen) Game.current()).board.getRows()[0].user.name);
			// lan chooses the stake (its second level, 100 gold): this seat shows it too
			peer.send(230, Peer.ints(1), null);
			Game.waitFor(() -> "100".equals(((TableRoomScreen) Game.current()).betText), 5000);

			// back to the room, then a free table found by the server
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RoomScreen && StadiumSupport.tables((RoomScreen) Game.current()).items.size() == 6, 5000);
			// Leaving a table clears it on the server but keeps the player in the room.
			assertNull(stadium.tableOf("demo"));
			// Menu 1 lets the server choose a free table. Table 2 is lan's, so it picks 1.
			Game.menu(1);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			assertTrue(stadium.tableOf("demo").startsWith("1|"));

			// the selected table
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RoomScreen && StadiumSupport.tables((RoomScreen) Game.current()).items.size() == 6, 5000);
			// Two moves down from the first row select the third table.
			Game.press(-2);
			Game.press(-2);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			assertTrue(stadium.tableOf("demo").startsWith("3|"));

			// out of the table and the room, back in the stadium
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RoomScreen && StadiumSupport.tables((RoomScreen) Game.current()).items.size() == 6, 5000);
			// Leaving the room returns the player to the stadium place, with no room set.
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof StadiumScreen, 5000);
			Game.waitFor(() -> "stadium".equals(server.placeOf("demo")), 5000);
			assertNull(stadium.roomOf("demo"));
		} finally {
			peer.close();
			server.stop();
		}
	}
}
