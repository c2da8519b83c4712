package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One runner of the race-betting screen: its id (which also names its frame images) and its name.
 */
public class ActorConfig
  implements Streamable
{
  public int id;
  public String name;

  public final void read(DataInput input)
    throws IOException
  {
    this.id = input.readInt();
    this.name = input.readUTF();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.id);
    // A null name goes out as "", so it reads back as "" and never as null.
    output.writeUTF(this.name == null ? "" : this.name);
  }
}
