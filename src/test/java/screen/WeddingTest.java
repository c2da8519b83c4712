/*
 * Runs demo's own wedding, with lan as partner and hoa as a friend; both are Peer connections
 * answered by hand. It covers the NPC's question and lan's consent, and chat both ways through
 * message 268. It also covers inviting hoa from the friends' list, and hoa entering, giving 500
 * gold that is split in halves, and leaving. The hall's clock is then run forward until the city
 * returns and the server clears the seats. WeddingGuestTest also uses seatOf and flagged.
 */
package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.Peer;
import unnamed.Chunk;
import unnamed.GameApp;
import unnamed.Key;
import unnamed.TextBox;

/** The couple's wedding from the park's wedding NPC, with a guest's gift and leave (seen from the couple's hall). */
class WeddingTest {

	/**
	 * Finds a guest's box by the player index kept in its style field, or returns null when that
	 * player has no seat; empty seats are null entries and are skipped.
	 */
	static TextBox seatOf(WeddingScreen hall, int id) {
		for (Object guest : (Object[]) ParkSupport.field(hall, "guests")) {
			if (guest != null && ((TextBox) guest).style == id) {
				return (TextBox) guest;
			}
		}
		return null;
	}

	/**
	 * Builds the payload sent on entering or leaving: a big-endian int followed by one boolean
	 * byte, five bytes in all; kind 3 with true gives 00 00 00 03 01.
	 */
	static byte[] flagged(int kind, boolean flag) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(kind);
		out.writeBoolean(flag);
		return bytes.toByteArray();
	}

	@Test
	void theCoupleWedsChatsInvitesAndIsGivenAGift() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		Peer hoa = new Peer(server.getPort());
		try {
			ParkSupport.couple(server, "demo", "lan", true);
			ParkSupport.couple(server, "demo", "hoa", false);
			lan.enter("lan", "123456", "main");
			hoa.enter("hoa", "123456", "park");
			Game.city(server.getPort(), "demo", "123456");
			Game.hold(-3, 2500);
			Game.waitFor(() -> Game.current() instanceof GardenScreen && ((MiniGameScreen) Game.current()).curtainClosed && GameData.userKey != null, 10000);
			GardenScreen park = (GardenScreen) Game.current();

			// the wedding NPC asks; "Đồng ý"; the partner is asked and agrees
			Game.walkInto(park, 130, () -> park.dialog != null);
			Game.press(-5);
			// The question to lan holds three strings. The first is skipped, and the other two
			// joined, with the length of the accept label cut from the front, must leave "okw".
			DataInputStream ask = lan.await(44).openReader();
			ask.readUTF();
			assertEquals("okw", (ask.readUTF() + ask.readUTF()).substring("\u0110\u1ed3ng \u00fd".length()));
			lan.send(269, new byte[] {1}, null);
			Chunk opened = lan.await(269);
			Key wedding = opened.getStartKey();
			Game.waitFor(() -> Game.current() instanceof WeddingScreen, 5000);
			WeddingScreen hall = (WeddingScreen) Game.current();
			// The first int of lan's reply is the id that the hall keeps as playerId.
			assertEquals(opened.openReader().readInt(), hall.playerId);
			assertNotNull(seatOf(hall, lan.key.getIndex()));
			// what the guest wears, its pictures from the server
			Game.waitFor(() -> seatOf(hall, lan.key.getIndex()).leftEdge.image != null, 5000);
			assertEquals("lan", ParkSupport.seats(server)[1]);

			// chat in the hall, both ways
			Game.type("hello");
			Game.press(-5);
			DataInputStream said = lan.await(268).openReader();
			// Chat lines carry the sender's index first, then the text.
			assertEquals(GameData.ownCredentials.getIndex(), said.readInt());
			assertEquals("hello", said.readUTF());
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(line);
			out.writeInt(hall.playerId);
			out.writeUTF("hi");
			lan.send(268, line.toByteArray(), null);
			// Lan's line arrives through the server on another thread, so the guest box is polled
			// until its lines contain it.
			Game.waitFor(() -> String.join(" ", seatOf(hall, lan.key.getIndex()).lines).contains("hi"), 5000);

			// "Mời bạn bè": the friends' list (lan, hoa), the second invited
			Game.press(-5);
			Game.waitFor(() -> (Boolean) ParkSupport.field(hall, "giftListOpen"), 5000);
			Game.press(-2);
			Game.press(-5);
			Chunk invitation = hoa.await(265);
			// The invitation's first int is 2, and its start key is the wedding's key.
			assertEquals(2, invitation.openReader().readInt());
			assertEquals(wedding, invitation.getStartKey());

			// hoa comes in and gives 500 G, which the couple shares
			int[] before = {server.gold("hoa"), server.gold("demo"), server.gold("lan")};
			hoa.send(265, flagged(3, true), wedding);
			hoa.await(265);
			Game.waitFor(() -> seatOf(hall, hoa.key.getIndex()) != null, 5000);
			// The gift request is three ints that start with the hall's id.
			hoa.send(270, Peer.ints(hall.playerId, 0, 1), null);
			Game.waitFor(() -> server.gold("hoa") == before[0] - 500, 5000);
			assertEquals(before[1] + 250, server.gold("demo"));
			assertEquals(before[2] + 250, server.gold("lan"));
			// hoa leaves: the hall no longer shows her
			hoa.send(265, flagged(3, false), wedding);
			Game.waitFor(() -> seatOf(hall, hoa.key.getIndex()) == null, 5000);

			// the countdown, the vows, the hearts, then the city
			for (int i = 0; i < 5000 && !(Game.current() instanceof CityScreen2); i++) {
				synchronized (GameApp.launcher.getScreenManager()) {
					hall.update(1000);
				}
				if (i % 100 == 0) {
					Thread.sleep(50);
				}
			}
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
			// The seats read as null once the server has closed the wedding.
			Game.waitFor(() -> ParkSupport.seats(server) == null, 10000);
		} finally {
			lan.close();
			hoa.close();
			server.stop();
		}
	}
}
