/*
 * Holds one framed unit: a type, a version, a 2-byte prefix, a payload byte array with its cached
 * length, and optional start and end keys. Subclasses build the payload either in their
 * constructor or in prepare. setPayload keeps length in step with the payload, and openReader
 * wraps the current payload for parsing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public class Chunk
  extends ChunkBase
{
  /**
   * MARKER_A and MARKER_B below refer to these same array objects, not copies.
   */
  public static final byte[] MAGIC = { 84, 79, 70, 85 };
  public static final byte[] MAGIC_ALT = { 84, 48, 70, 88 };
  // PacketWriter's names: MARKER_A starts a plain frame, MARKER_B an encrypted one.
  public static final byte[] MARKER_A = MAGIC;
  public static final byte[] MARKER_B = MAGIC_ALT;
  /**
   * The only constructor always overwrites the initial -1.
   */
  private int type = -1;
  private byte[] prefix;
  private int version;
  /**
   * Changed only by setPayload, which keeps it equal to payload.length.
   */
  private int length = 0;
  private byte[] payload;
  private Key startKey = null;
  private Key endKey = null;
  
  public Chunk(int p_type, int p_version, Key p_startkey, Key p_endkey)
  {
    this.type = p_type;
    this.version = p_version;
    // The default prefix is two zero bytes; setPrefix may replace it with an array of any length.
    this.prefix = new byte[2];
    this.startKey = p_startkey;
    this.endKey = p_endkey;
  }
  
  public final byte[] getPayload()
  {
    return this.payload;
  }
  
  public final byte[] getPrefix()
  {
    return this.prefix;
  }
  
  /**
   * Wraps the payload without copying it; a null payload makes ByteArrayInputStream throw
   * NullPointerException.
   */
  public final DataInputStream openReader()
  {
    ByteArrayInputStream bis = new ByteArrayInputStream(this.payload);
    DataInputStream din = new DataInputStream(bis);
    return din;
  }
  
  public final Key getStartKey()
  {
    return this.startKey;
  }
  
  public final int getLength()
  {
    return this.length;
  }
  
  public final int getVersion()
  {
    return this.version;
  }
  
  public final Key getEndKey()
  {
    return this.endKey;
  }
  
  public final int getType()
  {
    return this.type;
  }
  
  /**
   * No-op hook; HeaderChunk overrides it to build its payload.
   */
  public void prepare() {}
  
  /**
   * Stores the array itself, not a copy. A 12-byte array sets length to 12, and null resets it to
   * 0.
   */
  public final void setPayload(byte[] p_payload)
  {
    this.payload = p_payload;
    if (this.payload != null) {
      this.length = this.payload.length;
    } else {
      this.length = 0;
    }
  }
  
  public final void setPrefix(byte[] p_prefix)
  {
    this.prefix = p_prefix;
  }
  
  public final void setStartKey(Key p_startkey)
  {
    this.startKey = p_startkey;
  }
  
  public final void setEndKey(Key p_endkey)
  {
    this.endKey = p_endkey;
  }
}
