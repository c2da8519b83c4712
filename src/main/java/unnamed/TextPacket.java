package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Chunk of type 50 (a text message). Its payload is an int followed by three UTF strings, in the
 * order PacketReader reads them after the keys; the handler reads them back with openReader.
 */
public final class TextPacket
  extends Chunk
{
  public TextPacket(int p_code, int p_version, String p_first, String p_second, String p_third)
  {
    super(50, p_version, null, null);
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    try
    {
      // Write order is the wire format: the int, then first, second and third. The handler reads
      // them back in this same order.
      out.writeInt(p_code);
      out.writeUTF(p_first);
      out.writeUTF(p_second);
      out.writeUTF(p_third);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    setPayload(bos.toByteArray());
  }
}
