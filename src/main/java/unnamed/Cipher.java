/*
 * Contract for a byte cipher: initialize for a direction with parameters, process buffers, reset.
 */
package unnamed;

public interface Cipher {
	void init(boolean forEncryption, DataSource params);

	int getOutputSize();

	int processBytes(byte[] in, int inOffset, byte[] out, int outOffset);

	void reset();
}
