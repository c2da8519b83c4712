package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.DataInputStream;

import org.junit.jupiter.api.Test;

import standin.GameServer;
import support.Peer;
import unnamed.Key;

/** What the clan's stand-in refuses: only the manager opens the fund or kicks, the manager cannot leave, nobody gives gold they lack. */
class ClanRulesTest {
	/**
	 * A refusal is chunk 2: three ints, then the message text, which is returned.
	 */
	static String refusal(Peer peer) throws Exception {
		DataInputStream in = peer.await(2).openReader();
		in.readInt();
		in.readInt();
		in.readInt();
		return in.readUTF();
	}

	@Test
	void theClanKeepsItsRules() throws Exception {
		GameServer server = GameServer.start(0);
		Peer minh = new Peer(server.getPort());
		Peer khoa = new Peer(server.getPort());
		try {
			minh.enter("minh", "123456", "main");
			khoa.enter("khoa", "123456", "main");
			Key hoa = server.profile("hoa").credentials;

			// the leader (role 2) may neither open the fund nor kick
			khoa.send(201, Peer.ints(10), ClanTest.CLAN);
			assertTrue(refusal(khoa).startsWith("Ch\u1ec9 qu\u1ea3n l\u00fd"));
			khoa.send(197, new byte[2], hoa);
			// Only the refusal's arrival matters here, so its text is not checked.
			refusal(khoa);

			// a fund larger than the clan holds
			minh.send(201, Peer.ints(1000), ClanTest.CLAN);
			refusal(minh);
			// minh's gold stays 1500, so the refused fund cost nothing.
			assertEquals(1500, server.gold("minh"));

			// the manager stays, and nobody gives more gold than they have
			minh.send(202, new byte[2], ClanTest.CLAN);
			refusal(minh);
			khoa.send(192, Peer.ints(5000), ClanTest.CLAN);
			refusal(khoa);
			assertEquals(3000, server.gold("khoa"));
			khoa.send(191, Peer.ints(0), ClanTest.CLAN);
			// Still three members, so no kick or leave went through.
			assertEquals(3, core.ObjectSerializer.readObjectArray(khoa.await(191).openReader(), unnamed.Binding.class).length);
		} finally {
			minh.close();
			khoa.close();
			server.stop();
		}
	}
}
