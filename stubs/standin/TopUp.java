package standin;

import java.io.IOException;

import unnamed.Chunk;

/**
 * Part of the stand-in game server: top-up, payment and the guides.
 */
final class TopUp implements GameServer.Area {
	private final GameServer server;

	TopUp(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		return false;
	}

	public void load(String[] line) {
	}
}
