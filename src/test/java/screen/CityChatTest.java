package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.ItemList;
import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.Peer;
import unnamed.BaseSprite;
import unnamed.CityView;
import unnamed.ListNode;
import unnamed.MenuItem2;

/** Area chat with the laugh emote and private chat. */
class CityChatTest {
	private static byte[] say(int slot, String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(slot);
		out.writeUTF(text);
		return bytes.toByteArray();
	}

	@Test
	void areaChatReachesThePlaceAndPrivateChatTheOnePlayer() throws Exception {
		GameServer server = GameServer.start(0);
		Peer peer = new Peer(server.getPort());
		try {
			peer.enter("lan", "123456", "main");
			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			Game.type("ab");
			Game.press(-5);
			DataInputStream said = peer.await(0).openReader();
			assertEquals(0, said.readInt());
			assertEquals("ab", said.readUTF());

			Game.type("x".repeat(50));
			Game.press(-5);
			said = peer.await(0).openReader();
			said.readInt();
			assertEquals(45, said.readUTF().length());

			peer.send(0, say(0, "\u0007cuoi"), GameData_userKey());
			Game.waitFor(() -> {
				for (BaseSprite item : city.room.items) {
					if (item instanceof CityView && item.id == peer.key.getIndex()) {
						return laughing((CityView) item);
					}
				}
				return false;
			}, 5000);

			peer.send(0, say(2, "chao"), screen.GameData.ownCredentials);
			Game.waitFor(() -> lines().contains("lan: chao"), 5000);
			Game.actionBar(1);
			Game.type("hi");
			Game.press(-5);
			said = peer.await(0).openReader();
			assertEquals(2, said.readInt());
			assertEquals("hi", said.readUTF());

			// on a shop's floor the chat opened from its menu takes the keys too
			Game.press(-6);
			ShopTest.floor(city);
			Game.menu(1);
			Game.type("yo");
			Game.press(-5);
			said = peer.await(0).openReader();
			said.readInt();
			assertEquals("yo", said.readUTF());
		} finally {
			peer.close();
			server.stop();
		}
	}

	private static boolean laughing(CityView view) {
		return (Boolean) support.ParkSupport.field(view, "isLaughing");
	}

	private static unnamed.Key GameData_userKey() {
		return screen.GameData.userKey;
	}

	/** Every line of the chat overlay's conversations. */
	static String lines() {
		ItemList conversations = (ItemList) support.ParkSupport.field(screen.GameData.chatScreen, "conversations");
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < conversations.size(); i++) {
			for (ListNode line = (ListNode) ((MenuItem2) conversations.get(i)).layout.first(); line != null; line = (ListNode) line.getNext()) {
				all.append(line.label).append('\n');
			}
		}
		return all.toString();
	}
}
