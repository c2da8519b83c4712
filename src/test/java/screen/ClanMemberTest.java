/*
 * Plays hoa, a plain member (role 0) of clan 1, with khoa and lan as separate clients checking the
 * server's side. Hoa leaves through the clan menu. The server then clears hoa's title, and khoa's
 * member list, chunk 191, no longer holds hoa. Hoa then opens the other clan from the list and
 * asks to join. The request list that lan fetches with chunk 200 for clan 2 then holds hoa alone.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import core.ObjectSerializer;
import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.Binding;
import unnamed.Key;
import unnamed.Streamable;

/** Clans, as hoa, a plain member of "Hoa Hồng": leaving it, then asking to join "Bầu Trời" (lan's). */
class ClanMemberTest {
	@Test
	void aMemberLeavesAndAsksToJoinAnother() throws Exception {
		GameServer server = GameServer.start(0);
		Peer khoa = new Peer(server.getPort());
		Peer lan = new Peer(server.getPort());
		try {
			khoa.enter("khoa", "123456", "main");
			lan.enter("lan", "123456", "main");
			MiniGameScreen city = Game.city(server.getPort(), "hoa", "123456");
			// walkInto ends once the clan list screen shows its two entries.
			Game.walkInto(city, 124, () -> Game.current() instanceof TopUpScreen3 && ((ScrollList) FriendsTest.get(Game.current(), "menuList")).items.size() == 2);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof ClanScreen && !Game.current().loading, 5000);
			assertEquals(0, FriendsTest.get(Game.current(), "role"));

			// "Rời nhóm": back to the clan list, out of the clan, whose name the card no longer shows
			assertEquals("Hoa H\u1ed3ng", server.profile("hoa").title);
			Game.menu(1);
			Game.waitFor(() -> Game.current().dialog != null, 5000);
			Game.press(-5);
			// A clanId of 0 shows that the client has dropped its clan.
			Game.waitFor(() -> Game.current() instanceof TopUpScreen3 && GameData.clanId == 0, 5000);
			assertEquals("", server.profile("hoa").title);
			khoa.send(191, Peer.ints(0), ClanTest.CLAN);
			for (Streamable member : ObjectSerializer.readObjectArray(khoa.await(191).openReader(), Binding.class)) {
				assertNotEquals("hoa", ((Binding) member).key.getSuffix());
			}

			// "Xin vào" the second clan
			TopUpScreen3 list = (TopUpScreen3) Game.current();
			Game.waitFor(() -> ((ScrollList) FriendsTest.get(list, "menuList")).items.size() == 2, 5000);
			// This moves the selection off the first clan, so -5 opens the other one.
			Game.press(-2);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof ClanScreen && !Game.current().loading, 5000);
			ClanScreen other = (ClanScreen) Game.current();
			Game.press(-5);
			Game.waitFor(() -> other.dialog != null, 5000);
			Game.press(-5);
			// The second -5 confirms the request. The wait ends when the answer's dialog shows and
			// loading is over.
			Game.waitFor(() -> other.dialog != null && !other.loading, 5000);
			lan.send(200, Peer.ints(0), new Key(2, "B\u1ea7u Tr\u1eddi", "grp"));
			Streamable[] asking = ObjectSerializer.readObjectArray(lan.await(200).openReader(), Binding.class);
			assertEquals(1, asking.length);
			assertEquals("hoa", ((Binding) asking[0]).key.getSuffix());
		} finally {
			khoa.close();
			lan.close();
			server.stop();
		}
	}
}
