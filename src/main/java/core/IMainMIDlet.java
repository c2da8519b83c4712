package core;

import javax.microedition.midlet.MIDlet;

import unnamed.GameApp;
import unnamed.ServerConfig;

/**
 * The game's MIDlet. The first start builds the game (canvas, screen manager), reads the server
 * address from the JAD, runs setupGame and starts the loop; a later start resumes it.
 */
public abstract class IMainMIDlet extends MIDlet {
	private GameApp game;

	/** Loads what the first screen needs and queues it. */
	protected abstract void setupGame();

	protected void startApp() {
		// startApp runs again after pauseApp; only the first run builds the game.
		if (game != null) {
			game.resume();
			return;
		}
		game = new GameApp(this);
		ServerConfig.host = ConfigStore.read("Server-Host");
		ServerConfig.port = ConfigStore.read("Server-Port");
		// setupGame runs before start, so the first screen is queued before the loop runs.
		setupGame();
		game.start();
	}

	protected void pauseApp() {
		game.pause();
	}

	protected void destroyApp(boolean unconditional) {
		game.stop();
	}
}
