package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The item a lucky-wheel spin won: the shop item and its validity ("Hạn dùng" text).
 */
public class WheelPrize
  implements Streamable
{
  public Profile profile;
  public String tag = "";

  public final void read(DataInput input)
    throws IOException
  {
    this.profile = (Profile) ObjectSerializer.readObjectChecked(input, Profile.class);
    this.tag = input.readUTF();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    // Mirrors read: profile first, then tag. A null tag goes out as an empty string, so read never
    // sets tag to null.
    output.write(ObjectSerializer.writeObject(this.profile));
    output.writeUTF(this.tag == null ? "" : this.tag);
  }
}
