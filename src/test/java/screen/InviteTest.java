package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.NewItemRow;

/** Inviting from the table room (job 5): the players online, and the invitation to the one chosen. */
class InviteTest {
	@Test
	void theTableInvitesAPlayerOnline() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		try {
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
			assertEquals(server.profile("demo").credentials, lan.await(522).getStartKey());
		} finally {
			lan.close();
			server.stop();
		}
	}
}
