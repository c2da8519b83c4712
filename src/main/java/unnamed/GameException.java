/*
 * Exception type for game errors, with or without a message, built on BaseException.
 */
package unnamed;

public final class GameException extends BaseException {

	public GameException() { super(); }
	
	public GameException(final String message) { super(message); }
	
}
