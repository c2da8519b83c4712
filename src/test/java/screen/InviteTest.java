package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.Peer;
import support.StadiumSupport;
import unnamed.NewItemRow;

/** Inviting from the table room: the players online, and the invitation to the one chosen, which the invited sees. */
class InviteTest {
	@Test
	void theTableInvitesAPlayerOnline() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		try {
			// Lan is online before demo enters, so lan shows in the invite list.
			lan.enter("lan", "123456", "main");
			StadiumSupport.room(StadiumSupport.door(StadiumSupport.stadium(server.getPort(), "demo"), 110));
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof TableRoomScreen, 5000);
			Game.press('4');
			Game.waitFor(() -> Game.current() instanceof InviteScreen && !(Boolean) FriendsTest.get(Game.current(), "waiting"), 5000);
			ScrollList players = (ScrollList) FriendsTest.get(Game.current(), "list");
			// lan, then the row that asks again
			assertEquals(2, players.items.size());
			assertEquals(lan.key, ((NewItemRow) players.getItem(0)).item);
			Game.press(-5);
			// Selecting lan's row sends lan an invitation carrying demo's credentials as its start
			// key.
			assertEquals(server.profile("demo").credentials, lan.await(522).getStartKey());

			// lan, at the room's second table, invites demo: a box says who, to which room and table
			lan.send(181, new byte[2], null);
			lan.send(113, Peer.ints(1), null);
			lan.send(119, new byte[2], StadiumSupport.table(lan.await(113), 2));
			lan.await(119);
			lan.send(136, new byte[2], server.profile("demo").credentials);
			String text = "lan m\u1eddi b\u1ea1n ch\u01a1i c\u00f9ng t\u1ea1i Ph\u00f2ng 4K 1, b\u00e0n 2";
			// The dialog must name lan, the room and table 2.
			Game.waitFor(() -> text.replace(" ", "").equals(ParkSupport.dialogText(Game.current())), 5000);
		} finally {
			lan.close();
			server.stop();
		}
	}
}
