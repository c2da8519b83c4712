/*
 * Logs in as "minh", whose two mails fill the list, reads the first one, and deletes mails through
 * menu item 0 and its confirmation. A second connection (Peer) asks the server what it still
 * stores, so the check covers the server's records as well as the client's list.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import core.ObjectSerializer;
import core.ScrollList;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.Record;
import unnamed.Streamable;

/** The mailbox: the list, one mail read, another deleted. */
class MailTest {
	@Test
	void mailIsListedReadAndDeleted() throws Exception {
		GameServer server = GameServer.start(0);
		Peer box = new Peer(server.getPort());
		try {
			Game.city(server.getPort(), "minh", "123456");
			Game.menu(3);
			Game.waitFor(() -> Game.current() instanceof MessageScreen, 5000);
			MessageScreen mail = (MessageScreen) Game.current();
			// Screen fields are read by reflection through FriendsTest.get, and only after loading
			// clears, so the count of two is the server's reply.
			Game.waitFor(() -> !(Boolean) FriendsTest.get(mail, "loading"), 5000);
			ScrollList rows = (ScrollList) FriendsTest.get(mail, "mailList");
			assertEquals(2, rows.items.size());

			Game.press(-5);
			Game.waitFor(() -> (Boolean) FriendsTest.get(mail, "showingMessage"), 5000);
			assertTrue(FriendsTest.get(mail, "lines").toString().contains("mai \u0111i ch\u01a1i"));
			Game.press(-7);
			Game.press(-2);
			Game.menu(0);
			Game.waitFor(() -> mail.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> rows.items.size() == 1, 5000);

			// what the server now holds for the account
			box.enter("minh", "123456", "main");
			// Request 57 with a two-byte body returns the account's mails as a serialized Record
			// array. The one left is from "lan" and has status 1.
			box.send(57, new byte[2], null);
			Streamable[] held = ObjectSerializer.readObjectArray(box.await(57).openReader(), Record.class);
			assertEquals(1, held.length);
			assertEquals("lan", ((Record) held[0]).sender);
			assertEquals(1, ((Record) held[0]).status);

			// the last one is deleted too, and deleting from the empty inbox does nothing
			Game.menu(0);
			Game.waitFor(() -> mail.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> rows.items.size() == 0, 5000);
			Game.menu(0);
			Game.waitFor(() -> mail.dialog != null, 5000);
			Game.press(-5);
			// With the inbox empty, the confirmation's key -5 closes the dialog at once and the
			// list stays at zero. Menu item 0 still opens the dialog after that.
			assertNull(mail.dialog);
			Game.menu(0);
			Game.waitFor(() -> mail.dialog != null, 5000);
		} finally {
			box.close();
			server.stop();
		}
	}
}
