package standin;

import java.io.IOException;

import unnamed.Chunk;

/**
 * Part of the stand-in game server: friends, mail, rankings and clans.
 */
final class Social implements GameServer.Area {
	private final GameServer server;

	Social(GameServer server) {
		this.server = server;
	}

	public boolean handle(GameServer.Session session, Chunk request) throws IOException {
		return false;
	}

	public void load(String[] line) {
	}
}
