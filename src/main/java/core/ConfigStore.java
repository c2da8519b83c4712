package core;

import unnamed.GameApp;

/**
 * The settings the MIDlet is started with (its JAD properties): channelID, MOD, gameID, refcode
 * and the server address.
 */
public final class ConfigStore {
	/** The JAD property of that name, or null when the JAD has none. */
	public static String get(String key) {
		// Reaches the MIDlet through GameApp.launcher, so that must be set before any read.
		return GameApp.launcher.getMidlet().getAppProperty(key);
	}

	public static String read(String key) {
		return get(key);
	}
}
