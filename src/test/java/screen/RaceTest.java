package screen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import core.MiniGameScreen;
import standin.GameServer;
import support.Game;
import support.ParkSupport;
import support.Peer;
import unnamed.Key;

/** Race betting, opened from the city's race NPC. */
class RaceTest {
	/**
	 * The race channel, used for lan's join and leave, for the chat both ways, and for the race's
	 * messages.
	 */
	static final Key CHANNEL = new Key(0, "T$F$", "r1#z1#race");

	@Test
	void aGuessIsPaidFromTheServersRaceAndBackLeadsToTheCity() throws Exception {
		GameServer server = GameServer.start(0);
		Peer lan = new Peer(server.getPort());
		try {
			Object park = ParkSupport.park(server);
			// Shortened timings so a whole round fits inside the waits below.
			ParkSupport.set(park, "betSeconds", 8);
			ParkSupport.set(park, "ticks", 5);
			ParkSupport.set(park, "tickMs", 300);
			lan.enter("lan", "123456", "main");

			MiniGameScreen city = Game.city(server.getPort(), "demo", "123456");
			Game.walkInto(city, 125, () -> Game.current() instanceof RaceBettingScreen);
			RaceBettingScreen race = (RaceBettingScreen) Game.current();
			Game.waitFor(() -> (Boolean) ParkSupport.field(race, "canBet") && !race.loading, 5000);
			lan.send(180, new byte[2], CHANNEL);
			lan.await(180);

			int gold = server.gold("demo");

			// the second runner, "Dự đoán", "Đồng ý": the fee is taken and the guess counted
			Game.press(-4);
			Game.press(-5);
			Game.waitFor(() -> race.dialog != null, 5000);
			Game.press(-5);
			// The 100 fee is taken only once the guess is confirmed.
			Game.waitFor(() -> server.gold("demo") == gold - 100 && race.dialog != null, 5000);
			assertEquals("B\u1ea1ch Long", GameData.selectedHorse);
			Game.press(-7);
			// The peer receives the guess counts per runner: one guess on the second runner, at
			// index 1.
			assertArrayEquals(new int[] {0, 1, 0, 0, 0, 0}, ints(lan.await(1071)));

			// one guess a round: a second is refused and costs nothing
			Game.press(-5);
			Game.waitFor(() -> race.dialog != null, 5000);
			Game.press(-5);
			Game.waitFor(() -> "B\u1ea1n\u0111\u00e3d\u1ef1\u0111o\u00e1nr\u1ed3i".equals(ParkSupport.dialogText(race)), 5000);
			assertEquals(gold - 100, server.gold("demo"));
			Game.press(-7);

			// chat on the race channel, both ways
			Game.type("hi");
			Game.press(-5);
			// The payload is writeInt's 4 bytes plus writeUTF's 2-byte length, so 6 bytes come
			// before the text; lan's line below is built the same way.
			assertEquals("hi", new String(lan.await(0).getPayload(), "UTF-8").substring(6));
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(line);
			out.writeInt(0);
			out.writeUTF("chao");
			lan.send(0, line.toByteArray(), CHANNEL);
			Game.waitFor(() -> ((Vector<?>) ParkSupport.field(race, "messages")).size() == 1, 5000);

			// the race runs from the server's steps; the winner's guessers are paid
			Game.waitFor(() -> (Boolean) ParkSupport.field(race, "raceStarted"), 10000);
			// lan comes again during the race: it gets the end, as every screen in the channel does
			lan.send(181, new byte[2], CHANNEL);
			lan.send(180, new byte[2], CHANNEL);
			// A join during the race is answered with 1 as its first int.
			assertEquals(1, lan.await(180).openReader().readInt());
			Game.waitFor(() -> (Boolean) ParkSupport.field(race, "finished") && race.dialog != null, 15000);
			assertEquals(1074, lan.await(180, 1074).getType());
			int winner = (Integer) ParkSupport.field(park, "lastWinner");
			// The 500 is paid only if runner 1, the one guessed, won. For example, 1000 gold
			// becomes 900, or 1400 on a win.
			assertEquals(gold - 100 + (winner == 1 ? 500 : 0), server.gold("demo"));

			// "Đóng": the next round; "Quay về": back to the city
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof RaceBettingScreen && Game.current() != race, 5000);
			RaceBettingScreen next = (RaceBettingScreen) Game.current();
			Game.waitFor(() -> (Boolean) ParkSupport.field(next, "canBet") && !next.loading, 5000);
			Game.press(-7);
			Game.waitFor(() -> Game.current() instanceof CityScreen2, 5000);
			Game.waitFor(() -> "main".equals(server.placeOf("demo")), 10000);
			// lan has left with the end: nothing of the next round comes until it joins again
			assertThrows(AssertionError.class, () -> lan.await(1073));
		} finally {
			lan.close();
			server.stop();
		}
	}

	static int[] ints(unnamed.Chunk chunk) {
		return core.ObjectSerializer.readIntArray(chunk.openReader());
	}
}
