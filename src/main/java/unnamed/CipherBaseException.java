package unnamed;

/**
 * Checked exception base of the cipher code (CipherException).
 */
public class CipherBaseException extends Exception {
    /**
     * With no message, getMessage returns null.
     */
    public CipherBaseException() {
    }

    public CipherBaseException(final String s) {
        super(s);
    }
}
