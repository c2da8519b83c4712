package standin;

import java.io.IOException;

import unnamed.Chunk;

/**
 * Part of the stand-in game server: the park, the beach and the wedding hall.
 */
final class Park implements GameServer.Area {
	private final GameServer server;

	Park(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		return false;
	}

	public void load(String[] line) {
	}
}
