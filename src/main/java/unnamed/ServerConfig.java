package unnamed;

/**
 * The game server's address. The MIDlet sets it from its JAD settings Server-Host and Server-Port
 * before setupGame runs.
 */
public final class ServerConfig {
	/**
	 * Both stay null until the MIDlet sets them. The port is kept as text.
	 */
	public static String host;
	public static String port;
}
