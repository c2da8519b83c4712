/*
 * Chunk of type 5 whose payload prepare builds from a kind, a version and a title, followed by
 * three zero ints. Call prepare before using the payload; until then payload is null and length is
 * 0.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class HeaderChunk
  extends Chunk
{
  private int kind;
  private String title = "";
  /**
   * Kept apart from Chunk's version, which the super call sets to 0.
   */
  private int version;
  
  public HeaderChunk(int p_kind, int p_version, String p_title)
  {
    this(p_kind, p_version, p_title, 0, null, null);
  }
  
  private HeaderChunk(int p_type, int p_version, String p_title, int p_gen, Key p_startkey, Key p_endkey)
  {
    // Chunk always receives type 5, version 0 and no keys, whatever the arguments are.
    super(5, 0, null, null);
    this.kind = p_type;
    this.version = p_version;
    // A null title is stored as an empty string, so prepare always has a string for writeUTF.
    this.title = (p_title == null ? "" : p_title);
  }
  
  public final int getKind()
  {
    return this.kind;
  }
  
  /**
   * Rebuilds the payload on every call. With an empty title it gives 4 + 4 + 2 + 12 = 22 bytes.
   */
  public final void prepare()
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bos);
    try
    {
      out.writeInt(this.kind);
      out.writeInt(this.version);
      out.writeUTF(this.title);
      out.writeInt(0);
      out.writeInt(0);
      out.writeInt(0);
    }
    catch (IOException e)
    {
      // The stack trace is printed, and the bytes written so far still become the payload.
      e.printStackTrace();
    }
    setPayload(bos.toByteArray());
  }
}
