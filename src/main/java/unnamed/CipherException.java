/*
 * Exception type declared by doFinal2, with an optional message passed to CipherBaseException.
 */
package unnamed;

public final class CipherException extends CipherBaseException {
    public CipherException() {
    }
    
    public CipherException(final String s) {
        super(s);
    }
}
