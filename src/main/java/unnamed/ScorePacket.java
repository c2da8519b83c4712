package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chunk of type 2. Its payload is three ints followed by two UTF strings, in the order
 * PacketReader reads them after the keys; the handler reads them back with openReader. As with
 * HeaderChunk, the header's packet number is not kept: the version is 0.
 */
public final class ScorePacket
  extends Chunk
{
  public ScorePacket(int p_first, int p_second, int p_third, String p_text, String p_extra)
  {
    // Type 2, version 0. The payload is set at the end of the constructor.
    super(2, 0, null, null);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    try
    {
      out.writeInt(p_first);
      out.writeInt(p_second);
      out.writeInt(p_third);
      // A string encoding past 65535 bytes makes writeUTF throw. The catch then leaves only the
      // fields written before it. A null string is not caught.
      out.writeUTF(p_text);
      out.writeUTF(p_extra);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // The payload length is 12 bytes, plus two length bytes and the encoded bytes for each string.
    setPayload(bos.toByteArray());
  }
}
