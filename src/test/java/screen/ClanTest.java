package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import core.ObjectSerializer;
import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.Binding;
import unnamed.Chunk;
import unnamed.Key;
import unnamed.Streamable;

/** Clans, as minh, the manager of "Hoa Hồng" (hoa, khoa; demo asks to join). */
class ClanTest {
	/**
	 * Index 1 is the clanId that minh's session reports.
	 */
	static final Key CLAN = new Key(1, "Hoa H\u1ed3ng", "grp");

	/** The members the server holds, as a member asks for them. */
	static List<String> members(Peer peer) throws Exception {
		peer.send(191, Peer.ints(0), CLAN);
		List<String> names = new ArrayList<String>();
		for (Streamable member : ObjectSerializer.readObjectArray(peer.await(191).openReader(), Binding.class)) {
			names.add(((Binding) member).key.getSuffix());
		}
		return names;
	}

	static Object get(Object of, String name) {
		return FriendsTest.get(of, name);
	}

	@Test
	void theManagerRunsTheClan() throws Exception {
		GameServer server = GameServer.start(0);
		Peer khoa = new Peer(server.getPort());
		try {
			khoa.enter("khoa", "123456", "main");
			MiniGameScreen city = Game.city(server.getPort(), "minh", "123456");
			Game.walkInto(city, 124, () -> Game.current() instanceof TopUpScreen3 && ((ScrollList) get(Game.current(), "menuList")).items.size() == 2);
			assertEquals(1, GameData.clanId);

			// the first clan opens with the manager's menu
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof ClanScreen && !Game.current().loading, 5000);
			ClanScreen clan = (ClanScreen) Game.current();
			assertEquals(1, get(clan, "role"));
			// The clan screen's name field shows the fund, 500 at the start.
			assertEquals("500", get(clan, "name"));

			// attendance: the reward from the fund, once a day
			Game.press(-5);
			// Attendance pays 50 from the fund: minh goes from 1500 to 1550, the fund from 500 to
			// 450.
			Game.waitFor(() -> server.gold("minh") == 1550 && clan.dialog != null, 5000);
			assertEquals("450", get(clan, "name"));
			Game.press(-7);
			// A second attendance the same day brings only a dialog, and the gold stays 1550.
			Game.press(-5);
			Game.waitFor(() -> clan.dialog != null, 5000);
			Game.press(-7);
			assertEquals(1550, server.gold("minh"));

			// contribute 50 gold
			Game.press(-4);
			Game.press(-5);
			Game.type("50");
			Game.press(-5);
			// Contributing 50 takes minh from 1550 back to 1500 and the fund from 450 to 500.
			Game.waitFor(() -> server.gold("minh") == 1500 && clan.dialog != null, 5000);
			assertEquals("500", get(clan, "name"));
			Game.press(-7);

			// the fund: 10 gold to each of the three members
			Game.menu(1);
			// the editor still holds the contribution's "50": clear it first
			Game.press(-7);
			Game.press(-7);
			Game.type("10");
			Game.press(-5);
			// Ten to each of three members: khoa 3000 to 3010, minh 1500 to 1510, and the fund 500
			// - 30 = 470.
			Game.waitFor(() -> server.gold("khoa") == 3010, 5000);
			assertEquals(1510, server.gold("minh"));
			Game.waitFor(() -> "470".equals(get(clan, "name")), 5000);

			// past the last page
			for (int i = 0; i < 4; i++) {
				Game.press(-4);
			}
			Game.press(-5);
			Game.waitFor(() -> clan.dialog != null, 5000);
			assertEquals(0, get(clan, "page"));
			Game.press(-7);

			// demo's request approved
			Game.menu(2);
			Game.waitFor(() -> Game.current() instanceof LobbyScreen && ((ScrollList) get(Game.current(), "menu")).items.size() == 1, 5000);
			LobbyScreen requests = (LobbyScreen) Game.current();
			// the applicant's card first ("Thông tin"), then "Duyệt"
			Game.press(-5);
			Game.press(-2);
			Game.press(-2);
			Game.press(-5);
			Game.waitFor(() -> "T\u00e0i kho\u1ea3n : demo".equals(get(requests, "accountText")), 5000);
			Game.waitFor(() -> ((unnamed.Avatar) get(requests, "profile")).icon != null, 5000);
			Game.press(-7);
			// Back up to the approve entry after closing the card.
			Game.press(-1);
			Game.press(-5);
			Game.waitFor(() -> ((ScrollList) get(requests, "menu")).items.size() == 0, 5000);
			// demo is a member on the server as soon as the request is approved.
			assertTrue(members(khoa).contains("demo"));
			Game.press(-7);
			Game.waitFor(() -> Game.current() == clan && !clan.loading, 5000);

			// the clan's chat reaches the members online
			Game.menu(0);
			Game.type("hi");
			Game.press(-5);
			Chunk said = khoa.await(0);
			assertEquals(CLAN, said.getStartKey());
			DataInputStream line = said.openReader();
			// Clan chat arrives with slot 2, and the sender's name is prefixed: "minh: hi".
			assertEquals(2, line.readInt());
			assertEquals("minh: hi", line.readUTF());
			Game.press(-6);

			// a member's card, then the kick
			ScrollList cells = (ScrollList) get(clan, "list");
			// on to another member's cell
			for (int i = 0; i < 8 && !(cells.getSelected() instanceof unnamed.BindingRow && !"minh".equals(((unnamed.BindingRow) cells.getSelected()).binding.key.getSuffix())); i++) {
				Game.press(-4);
			}
			assertTrue(cells.getSelected() instanceof unnamed.BindingRow);
			Game.press(-5);
			Game.waitFor(() -> (Boolean) get(clan, "memberInfoOpen"), 5000);
			String kicked = ((String[]) get(clan, "member"))[0];
			Game.press(-6);
			Game.waitFor(() -> clan.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> clan.dialog != null, 5000);
			assertFalse(members(khoa).contains(kicked));
			// minh, hoa, khoa and the approved demo make four. Less the kicked member, three
			// remain.
			assertEquals(3, members(khoa).size());
		} finally {
			khoa.close();
			server.stop();
		}
	}
}
