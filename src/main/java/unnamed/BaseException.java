package unnamed;

/**
 * Unchecked failure of the cipher code (GameException), so it may leave methods that declare only
 * CipherException.
 */
public class BaseException extends RuntimeException {

	/**
	 * Without a message, getMessage returns null.
	 */
	public BaseException() { super(); }

	public BaseException(final String message) { super(message); }

}
