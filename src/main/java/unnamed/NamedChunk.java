/*
 * Chunk of type 0 that carries a start key; its payload, a slot int followed by a name string, is
 * encoded once in the constructor.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NamedChunk
  extends Chunk
{
  private int slot;
  private String name;
  
  public NamedChunk(int p_version, Key p_key, int p_slot, String p_name)
  {
    // The end key is null, and the payload is set below, so the chunk is complete without prepare.
    super(0, p_version, p_key, null);
    this.slot = p_slot;
    this.name = p_name;
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    try
    {
      out.writeInt(p_slot);
      out.writeUTF(p_name);
    }
    catch (IOException e)
    {
      // If writeUTF throws IOException, for a name over 65535 encoded bytes, the trace is printed
      // and the payload holds only the 4 slot bytes. Slot 1 with name "ab" normally gives 8 bytes.
      e.printStackTrace();
    }
    setPayload(bos.toByteArray());
  }
  
  public final int getSlot()
  {
    return this.slot;
  }
  
  public final String getLabel()
  {
    return this.name;
  }
}
