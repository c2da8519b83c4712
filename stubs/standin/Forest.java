package standin;

import java.io.IOException;

import unnamed.Chunk;

/**
 * Part of the stand-in game server: the treasure forest.
 */
final class Forest implements GameServer.Area {
	private final GameServer server;

	Forest(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		return false;
	}

	public void load(String[] line) {
	}
}
