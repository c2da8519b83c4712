package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The result of a music-quiz match: one Room row per seat (null for an empty seat).
 */
public class Level
  implements Streamable
{
  private Room[] rooms = new Room[0];

  public final Room[] getRooms()
  {
    return this.rooms;
  }

  public final void read(DataInput input)
    throws IOException
  {
    Streamable[] read = ObjectSerializer.readObjectArray(input, Room.class);
    this.rooms = new Room[read.length];
    for (int i = 0; i < read.length; i++) {
      // Each element is cast to Room; null elements stay null and mark empty seats.
      this.rooms[i] = (Room) read[i];
    }
  }

  public final void write(DataOutput output)
    throws IOException
  {
    // writeObjectArray builds the whole array as bytes before anything is written.
    output.write(ObjectSerializer.writeObjectArray(this.rooms));
  }
}
