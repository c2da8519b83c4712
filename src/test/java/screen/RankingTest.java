/*
 * Checks the stadium's rankings keeper against the accounts the server holds, through the rich
 * list, the level list and the couples list, each opened from the same RankScreen. Three Peer
 * connections act as other players. khoa is online so it can receive an invitation, and lan and
 * demo become a couple during play. List rows and texts are read by reflection through
 * FriendsTest.get, so the field names used here must match the screens' fields.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.BaseScreen;
import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import support.StadiumSupport;
import unnamed.ListRow;

/** Rankings, from the stadium's rankings keeper. */
class RankingTest {
	/**
	 * Casts the named field of a screen to ScrollList; a wrong name or type fails the test.
	 */
	static ScrollList list(Object screen, String name) {
		return (ScrollList) FriendsTest.get(screen, name);
	}

	/**
	 * Right-hand text of row i of "menuList", such as "3000 Gold".
	 */
	static String right(MainMenuScreen top, int i) {
		return ((ListRow) list(top, "menuList").getItem(i)).rightText;
	}

	@Test
	void rankingsComeFromTheAccounts() throws Exception {
		GameServer server = GameServer.start(0);
		Peer khoa = new Peer(server.getPort());
		Peer lan = new Peer(server.getPort());
		Peer demo = new Peer(server.getPort());
		try {
			// khoa enters before the lists open so that its connection is there to receive the
			// invitation later.
			khoa.enter("khoa", "123456", "main");
			StadiumScreen stadium = StadiumSupport.stadium(server.getPort(), "minh");
			Game.walkInto(stadium, 126, () -> Game.current() instanceof RankScreen);
			RankScreen ranks = (RankScreen) Game.current();

			// "Đại gia": the richest first, with their gold
			for (int i = 0; i < 3; i++) {
				// Three presses of key -2 followed by -5 open the rich list.
				Game.press(-2);
			}
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof MainMenuScreen && !Game.current().loading, 5000);
			MainMenuScreen top = (MainMenuScreen) Game.current();
			// khoa holds 3000 gold in the server's data and heads the list.
			assertEquals("khoa", ((ListRow) list(top, "menuList").getItem(0)).entry.getSuffix());
			assertEquals("3000 Gold", right(top, 0));
			// Each row's gold, the number before the space, must not exceed the row above, so the
			// list is in descending order. Equal amounts are allowed.
			for (int i = 1; i < list(top, "menuList").items.size(); i++) {
				assertTrue(Integer.parseInt(right(top, i).split(" ")[0]) <= Integer.parseInt(right(top, i - 1).split(" ")[0]));
			}

			// the first row's card, then an invitation to play
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> "T\u00e0i kho\u1ea3n : khoa".equals(FriendsTest.get(top, "accountText")), 5000);
			assertEquals("Level : 3", FriendsTest.get(top, "levelText"));
			assertEquals("Nh\u00f3m : Hoa H\u1ed3ng", FriendsTest.get(top, "groupText"));
			// The card's avatar icon arrives after its texts, so it has its own wait.
			Game.waitFor(() -> ((unnamed.Avatar) FriendsTest.get(top, "card")).icon != null, 5000);
			Game.press(-7);
			Game.press(-2);
			Game.press(-5);
			// Message 522 reaching khoa carries minh's credentials as its start key, so the
			// invitation names its sender.
			assertEquals(server.profile("minh").credentials, khoa.await(522).getStartKey());

			// "Cao thủ": by level
			Game.press(-7);
			// Two presses of key -7 leave the card and the rich list and return to the same
			// RankScreen object.
			Game.press(-7);
			Game.waitFor(() -> Game.current() == ranks, 5000);
			Game.press(-2);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof MainMenuScreen && !Game.current().loading, 5000);
			MainMenuScreen levels = (MainMenuScreen) Game.current();
			assertEquals("hoa", ((ListRow) list(levels, "menuList").getItem(0)).entry.getSuffix());
			assertEquals("Level 9", right(levels, 0));

			// the couples: data.txt's, who are partners, then one made in play
			assertEquals("khoa", server.partner("hoa"));
			lan.enter("lan", "123456", "main");
			demo.enter("demo", "123456", "main");
			// lan sends 261 to demo and demo answers 264 with byte 1. Each side awaits the other's
			// message, so the couple exists on the server before the list is asked for.
			lan.send(261, new byte[2], demo.key);
			demo.await(261);
			demo.send(264, new byte[] {1}, lan.key);
			lan.await(264);
			Game.press(-7);
			Game.waitFor(() -> Game.current() == ranks, 5000);
			// Two presses of key -1 followed by -5 open the couples list.
			Game.press(-1);
			Game.press(-1);
			Game.press(-5);
			Game.waitFor(() -> Game.current() instanceof InfoMenuScreen && !Game.current().loading, 5000);
			ScrollList couples = list(Game.current(), "list");
			// The couples list has the data's pair first, then the pair just made, each named "a -
			// b".
			assertEquals(2, couples.items.size());
			assertEquals("hoa - khoa", FriendsTest.get(couples.getItem(0), "name"));
			assertEquals("demo - lan", FriendsTest.get(couples.getItem(1), "name"));
			// The first row's count must hold khoa's index, taken from the khoa peer's key.
			assertEquals(khoa.key.getIndex(), ((unnamed.FriendRow) couples.getItem(0)).count);
			// "Xem thông tin": the profile slides in over the list, Back closes it
			BaseScreen couplesScreen = Game.current();
			Game.press(-5);
			// couplePanel is a field of the screen itself; it is set after key -5 and null again
			// after key -7.
			Game.waitFor(() -> couplesScreen.couplePanel != null, 5000);
			assertEquals("T\u00e0i kho\u1ea3n : khoa", couplesScreen.couplePanel.lines[0]);
			assertEquals("Level : 3", couplesScreen.couplePanel.lines[1]);
			Game.press(-7);
			Game.waitFor(() -> couplesScreen.couplePanel == null, 5000);
		} finally {
			// Each peer is closed before the server stops, even when an assertion fails.
			khoa.close();
			lan.close();
			demo.close();
			server.stop();
		}
	}
}
