/*
 * Fixed 32-byte record; because read and write are final, DanceScore cannot change the layout.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Eight int fields written in declaration order; subclass DanceScore uses the same layout.
 */
public class PlayerScore
  implements Streamable
{
  public int id;
  private int flags;
  public int type;
  public int init;
  public int amount;
  public int price;
  public int duration;
  private int reserved;
  
  /**
   * Reads exactly 32 bytes; if fewer remain, DataInput throws EOFException.
   */
  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.flags = input.readInt();
    this.type = input.readInt();
    this.init = input.readInt();
    this.amount = input.readInt();
    this.price = input.readInt();
    this.duration = input.readInt();
    this.reserved = input.readInt();
  }
  
  /**
   * Must match read field for field.
   */
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    output.writeInt(this.flags);
    output.writeInt(this.type);
    output.writeInt(this.init);
    output.writeInt(this.amount);
    output.writeInt(this.price);
    output.writeInt(this.duration);
    output.writeInt(this.reserved);
  }
}
