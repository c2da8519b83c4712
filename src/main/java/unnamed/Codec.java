package unnamed;

/**
 * The transform PacketWriter.writeEncryptedPacket applies to the XORed inner packet before it is
 * sent (PacketWriter.encryptor).
 */
public interface Codec {
	/**
	 * The returned array is what is put on the wire in place of data.
	 */
	byte[] encode(byte[] data);
}
