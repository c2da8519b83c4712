/*
 * Opens door 110 of the stadium and checks the room list the client builds from the server: three
 * rooms, each with a name, id, player count and limit. Beforehand, a second connection sends
 * message 113 with 2, and the count of 1 in the second row reflects that. Door 111 then lists a
 * different game's rooms.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.Menu;
import unnamed.RoomListItem;

/** The stadium's doors: a game type's rooms from the server, with who is in them. */
class StadiumRoomsTest {
	@Test
	void theArrowDanceDoorListsItsRoomsAndTheirPlayers() throws Exception {
		GameServer server = GameServer.start(0);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			peer.send(113, Peer.ints(2), null);
			// Awaiting the reply ensures lan's move is recorded before demo reads the list.
			peer.await(113);
			StadiumScreen stadium = StadiumSupport.stadium(server.getPort(), "demo");
			assertEquals("stadium", server.placeOf("demo"));
			StadiumSupport.door(stadium, 110);

			Menu list = (Menu) StadiumSupport.field(stadium, "roomList");
			assertEquals(3, list.items.size());
			RoomListItem first = (RoomListItem) list.items.elementAt(0);
			RoomListItem second = (RoomListItem) list.items.elementAt(1);
			// Each row is checked as name and id joined by a slash, so "Phòng 4K 1/1" is name
			// "Phòng 4K 1" with id 1.
			assertEquals("Ph\u00f2ng 4K 1/1", first.getName() + "/" + first.getId());
			assertEquals("Ph\u00f2ng 4K 2/2", second.getName() + "/" + second.getId());
			assertEquals(0, StadiumSupport.field(first, "count"));
			assertEquals(1, StadiumSupport.field(second, "count"));
			assertEquals(30, StadiumSupport.field(second, "limit"));

			Game.press(-7);
			// The next door is walked to only after the list's open flag clears.
			Game.waitFor(() -> !(Boolean) StadiumSupport.field(stadium, "roomListOpen"), 3000);
			StadiumSupport.door(stadium, 111);
			assertEquals("Ph\u00f2ng Beatup 1", ((RoomListItem) ((Menu) StadiumSupport.field(stadium, "roomList")).items.elementAt(0)).getName());
		} finally {
			peer.close();
			server.stop();
		}
	}
}
