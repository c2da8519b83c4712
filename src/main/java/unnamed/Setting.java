/*
 * Small record of an int id, a UTF string value and a boolean flag, streamed in that order by read
 * and write.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Setting
  implements Streamable
{
  public int id;
  public String value;
  public boolean enabled;
  
  /**
   * Consumes 4 bytes, then a 2-byte length with the string bytes, then 1 byte.
   */
  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.value = input.readUTF();
    this.enabled = input.readBoolean();
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    output.writeUTF(this.value);
    output.writeBoolean(this.enabled);
  }
}
