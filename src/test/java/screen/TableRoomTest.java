package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import standin.Stadium;
import support.Game;
import support.ItemsSupport;
import support.Peer;
import support.StadiumSupport;
import unnamed.Key;

/** The table room: its seats, the song and the stake chosen, another player sitting down, the chat, leaving. */
class TableRoomTest {
	@Test
	void theTableTakesASongAndAStakeAndShowsWhoSits() throws Exception {
		GameServer server = GameServer.start(0);
		Stadium stadium = Stadium.of(server);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			// The first select in the room takes table 1, and this player becomes its owner.
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 110));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			TableRoomScreen table = (TableRoomScreen) Game.current();
			assertEquals("demo", table.tableTitle);
			// Table 1 starts with no song and stake level 0.
			assertEquals("1|null|0", stadium.tableOf("demo"));

			// not ready to start yet: no song chosen
			Game.press(-5);
			Game.waitFor(() -> table.dialog != null, 5000);
			assertEquals("Ch\u01b0a ch\u1ecdn b\u00e0i", ItemsSupport.text(table.dialog));
			Game.press(-7);
			Game.waitFor(() -> table.dialog == null, 5000);

			// the song, from the server's list of the arrow dance's songs
			Game.press('1');
			Game.waitFor(() -> Game.current() instanceof ResultListScreen && ((ScrollList) StadiumSupport.field(Game.current(), "list")).items.size() == 2 && ((ScrollList) StadiumSupport.field(Game.current(), "list")).getSelected() != null, 5000);
			String row = ((unnamed.LevelRow) ((ScrollList) StadiumSupport.field(Game.current(), "list")).getSelected()).title;
			// A song row reads "title (…)". Only the title before " (" is what the table shows.
			String song = row.substring(0, row.indexOf(" ("));
			Game.press(-5);
			Game.waitFor(() -> song.equals(table.songTitle), 5000);
			// Choosing a song returns to the same table screen, not a new one.
			assertSame(table, Game.current());
			assertEquals("1|" + song + "|0", stadium.tableOf("demo"));

			// the stake: its second level
			Game.press('2');
			Game.waitFor(() -> Game.current() instanceof ChooseScreen && ((ScrollList) StadiumSupport.field(Game.current(), "list")).items.size() == 3 && ((ScrollList) StadiumSupport.field(Game.current(), "list")).getSelected() != null, 5000);
			// One press down selects the second of the three stakes.
			Game.press(-2);
			int level = ((unnamed.LevelRow) ((ScrollList) StadiumSupport.field(Game.current(), "list")).getSelected()).rank;
			Game.press(-5);
			// the stakes of the data file lose 0, 100 and 500 gold
			Game.waitFor(() -> String.valueOf(new int[] {0, 100, 500}[level]).equals(table.betText), 5000);
			assertEquals("1|" + song + "|" + level, stadium.tableOf("demo"));
			assertNotEquals(0, level);

			// someone sits down (leaving the city for the stadium)
			peer.send(181, new byte[2], null);
			peer.send(113, Peer.ints(1), null);
			unnamed.Chunk tables = peer.await(113);
			// The peer sits at table 1 using that table's key, taken from the room list it
			// fetched.
			peer.send(119, new byte[2], StadiumSupport.table(tables, 1));
			Game.waitFor(() -> table.board.getRows().length == 2, 5000);
			assertEquals("lan", table.board.getRows()[1].user.name);

			// the table's chat (the left soft key): a line said reaches the table and comes back
			// into the conversation, as does the other player's
			Game.press(-6);
			Game.type("hi");
			Game.press(-5);
			java.io.DataInputStream heard = peer.await(0).openReader();
			assertEquals(0, heard.readInt());
			assertEquals("hi", heard.readUTF());
			java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
			new java.io.DataOutputStream(said).writeInt(0);
			new java.io.DataOutputStream(said).writeUTF("chao");
			// The peer's line is sent with the table's key, so it reaches only that table's chat.
			peer.send(0, said.toByteArray(), StadiumSupport.table(tables, 1));
			Game.waitFor(() -> CityChatTest.lines().equals("demo: hi\nlan: chao\n"), 5000);
			// Pressing the same key again closes the chat.
			Game.press(-6);
			assertFalse(table.chatOpen);

			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RoomScreen, 5000);
			assertNull(stadium.tableOf("demo"));
			// The owner leaving does not remove the table: lan stays at table 1.
			assertTrue(stadium.tableOf("lan").startsWith("1|"));
		} finally {
			peer.close();
			server.stop();
		}
	}
}
