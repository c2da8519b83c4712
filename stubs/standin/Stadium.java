package standin;

import java.io.IOException;

import unnamed.Chunk;

/**
 * Part of the stand-in game server: the stadium and its music games.
 */
final class Stadium implements GameServer.Area {
	private final GameServer server;

	Stadium(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		return false;
	}

	public void load(String[] line) {
	}
}
