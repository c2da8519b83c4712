/*
 * Song record of an int id, a float, two modified-UTF-8 strings and four ints, streamed by read
 * and write in one fixed order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class BeatSong
  implements Streamable
{
  public int id;
  public float color;
  public String title = "";
  private String description = "";
  public int value;
  public int limit;
  public int total;
  private int reserved;
  
  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.color = input.readFloat();
    this.title = input.readUTF();
    this.description = input.readUTF();
    this.value = input.readInt();
    this.limit = input.readInt();
    this.total = input.readInt();
    this.reserved = input.readInt();
  }
  
  /**
   * Each writeUTF string must encode to at most 65535 bytes, or DataOutput throws
   * UTFDataFormatException part way through the record.
   */
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    output.writeFloat(this.color);
    output.writeUTF(this.title);
    output.writeUTF(this.description);
    output.writeInt(this.value);
    output.writeInt(this.limit);
    output.writeInt(this.total);
    output.writeInt(this.reserved);
  }
}
