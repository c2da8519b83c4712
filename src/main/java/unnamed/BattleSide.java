/*
 * Fixed-size record of ten ints that streams itself through DataInput and DataOutput. read and
 * write visit the fields in the same order, so each record takes exactly 40 bytes on the wire. The
 * two methods must change together or written data stops being readable.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BattleSide
  extends BaseEntry
{
  private int id;
  private int kind;
  private int x;
  private int y;
  private int width;
  private int height;
  private int init;
  private int flags;
  public int value;
  public int owner;
  
  /**
   * Fills every field from the next ten big-endian ints; if fewer than 40 bytes remain, DataInput
   * throws EOFException and the fields read so far keep their new values.
   */
  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.kind = input.readInt();
    this.x = input.readInt();
    this.y = input.readInt();
    this.width = input.readInt();
    this.height = input.readInt();
    this.init = input.readInt();
    this.flags = input.readInt();
    this.value = input.readInt();
    this.owner = input.readInt();
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    output.writeInt(this.kind);
    output.writeInt(this.x);
    output.writeInt(this.y);
    output.writeInt(this.width);
    output.writeInt(this.height);
    output.writeInt(this.init);
    output.writeInt(this.flags);
    output.writeInt(this.value);
    output.writeInt(this.owner);
  }
}
