/*
 * Song record of an int id, a float rating, two UTF strings and four ints, streamed by read and
 * write in the same fixed order.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DanceSong
  implements Streamable
{
  /**
   * A public, non-final static shared by all instances; neither read nor write uses it.
   */
  public static String SEPARATOR = "-";
  public int id;
  public float rating;
  public String title = "";
  public String description = "";
  public int count;
  private int init;
  private int spare;
  private int padding;
  
  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.rating = input.readFloat();
    this.title = input.readUTF();
    this.description = input.readUTF();
    this.count = input.readInt();
    this.init = input.readInt();
    this.spare = input.readInt();
    this.padding = input.readInt();
  }
  
  /**
   * Each writeUTF string must encode to at most 65535 bytes, or DataOutput throws
   * UTFDataFormatException part way through the record.
   */
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    output.writeFloat(this.rating);
    output.writeUTF(this.title);
    output.writeUTF(this.description);
    output.writeInt(this.count);
    output.writeInt(this.init);
    output.writeInt(this.spare);
    output.writeInt(this.padding);
  }
}
