/*
 * Couples a Cipher engine with a byte buffer and fill offset, and reset clears all three together.
 * init records the direction, resets, then initialises the engine. doFinal2 checks the output room
 * and block alignment, and its finally block resets whether or not a check throws.
 */
package unnamed;

public class BlockCipher
{
    public Cipher engine;
    public boolean encrypting;
    
    public byte[] buffer;
    public int bufferOffset;
    
    public void init(final boolean encrypting, final DataSource cipherParameters) {
        this.encrypting = encrypting;
        // reset comes first so that its engine.reset call happens before engine.init, not after
        // it.
        this.reset();
        this.engine.init(encrypting, cipherParameters);
    }
    
    public int doFinal2(final byte[] output, final int offset) throws CipherException {
        try {
            if (offset + this.bufferOffset > output.length) {
                throw new GameException("output buffer too short for doFinal()");
            }
            if (this.bufferOffset != 0) {
                throw new GameException("data not block size aligned");
            }
        }
        finally {
            this.reset();
        }
        return 0;
    }
    
    public final void reset() {
        // buffer must already be allocated. Zeroing it drops leftover bytes from earlier input.
        for (int i = 0; i < this.buffer.length; ++i) {
            this.buffer[i] = 0;
        }
        this.bufferOffset = 0;
        this.engine.reset();
    }
}
