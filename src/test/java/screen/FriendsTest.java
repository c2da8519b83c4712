/*
 * Exercises minh's friend screen against a GameServer, with a Peer logged in as lan and later hoa.
 * It covers list order and online state, a refresh while the list is open, and the status text
 * reaching the server and lan. It also covers lan's card, a chat line, an invitation and the
 * removal. Each step is driven by key presses and checked through fields read by get, server
 * queries, or messages lan awaits by id. Every step starts from the cursor and screen the previous
 * one left.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.PlayerEntry;
import unnamed.Streamable;
import unnamed.UserRecord;

/** The friend list, the own status, a friend's card, chat, an invitation and removing a friend. */
class FriendsTest {
	/**
	 * Reads the screen's friendList field by reflection.
	 */
	static ScrollList list(FriendScreen screen) throws Exception {
		return (ScrollList) get(screen, "friendList");
	}

	/**
	 * Row i of the friend list, cast to PlayerEntry.
	 */
	static PlayerEntry row(FriendScreen screen, int i) throws Exception {
		return (PlayerEntry) list(screen).getItem(i);
	}

	/**
	 * Searches the records linearly and returns the matching user's guild field, which carries the
	 * status text here; it returns null when no record has that name.
	 */
	static String guildOf(Streamable[] records, String name) {
		for (Streamable record : records) {
			if (((UserRecord) record).user.name.equals(name)) {
				return ((UserRecord) record).user.guild;
			}
		}
		return null;
	}

	@Test
	void friendsListStatusCardChatAndRemoval() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		try {
			// lan logs in before minh, so lan is already online when minh's list first loads.
			lan.enter("lan", "123456", "main");
			Game.city(server.getPort(), "minh", "123456");
			Game.menu(4);
			Game.waitFor(() -> Game.current() instanceof FriendScreen, 5000);
			FriendScreen friends = (FriendScreen) Game.current();
			Game.waitFor(() -> !(Boolean) get(friends, "loading"), 5000);
			assertEquals(3, list(friends).items.size());
			// the online friend first
			assertEquals("lan", row(friends, 0).owner.getSuffix());
			assertEquals(1, row(friends, 0).state);
			assertEquals(0, row(friends, 1).state);

			// the list is asked for again while open: hoa comes online
			Peer hoa = new Peer(server.getPort());
			hoa.enter("hoa", "123456", "main");
			// Waits up to 15 s, since the open screen refreshes the list without a key press; hoa
			// must reach index 1 with state 1.
			Game.waitFor(() -> ((ScrollList) get(friends, "friendList")).items.size() == 3 && ((PlayerEntry) ((ScrollList) get(friends, "friendList")).getItem(1)).state == 1, 15000);
			assertEquals("hoa", row(friends, 1).owner.getSuffix());
			hoa.close();

			// the new status reaches the server and the friends' lists
			Game.menu(0);
			Game.type("vui qua");
			Game.press(-5);
			Game.waitFor(() -> "vui qua".equals(server.profile("minh").guild), 5000);
			// lan sends id 62 with an empty two-byte body, and the reply is read as a UserRecord
			// array.
			lan.send(62, new byte[2], null);
			assertEquals("vui qua", guildOf(ObjectSerializer.readObjectArray(lan.await(62).openReader(), UserRecord.class), "minh"));

			// lan's card from the two replies
			Game.press(-5);
			Game.press(-5);
			Game.waitFor(() -> ((String) get(friends, "goldText")).length() > 0, 5000);
			assertEquals("T\u00e0i kho\u1ea3n : lan", get(friends, "accountText"));
			assertEquals("Music Gold : 1000 - 0", get(friends, "goldText"));
			Game.waitFor(() -> ((unnamed.Avatar) get(friends, "profile")).icon != null, 5000);
			Game.press(-7);
			assertFalse((Boolean) get(friends, "profileOpen"));

			// a line to lan through the chat overlay
			Game.press(-5);
			Game.press(-2);
			Game.press(-5);
			assertTrue((Boolean) get(friends, "chatting"));
			Game.type("chao");
			Game.press(-5);
			// The chat reaches lan as message 0: an int 2, then the text.
			DataInputStream said = lan.await(0).openReader();
			assertEquals(2, said.readInt());
			assertEquals("chao", said.readUTF());
			Game.press(-6);

			// an invitation to play reaches lan
			Game.press(-5);
			Game.press(-2);
			Game.press(-2);
			Game.press(-5);
			// The invitation reaches lan as 522, with minh's credentials as its start key.
			assertEquals(server.profile("minh").credentials, lan.await(522).getStartKey());

			// removed from both lists
			Game.press(-5);
			// After three -2 presses the chosen action opens a confirmation dialog, which the next
			// -5 accepts.
			for (int i = 0; i < 3; i++) {
				Game.press(-2);
			}
			Game.press(-5);
			Game.waitFor(() -> friends.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> ((ScrollList) get(friends, "friendList")).items.size() == 2, 5000);
			// The friendship is gone on the server in both directions, and lan's list reply under
			// 65 is empty.
			assertFalse(server.friends("minh", "lan"));
			assertFalse(server.friends("lan", "minh"));
			assertEquals(0, ObjectSerializer.readObjectArray(lan.await(65).openReader(), UserRecord.class).length);
		} finally {
			lan.close();
			server.stop();
		}
	}

	/**
	 * An unchecked delegate to ParkSupport.field, also used by InviteTest.
	 */
	static Object get(Object of, String name) {
		return support.ParkSupport.field(of, name);
	}
}
