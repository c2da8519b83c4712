/*
 * A header of count, label, url and type, followed by an array of Profile records encoded through
 * core.ObjectSerializer. The Profile class is resolved by name once and cached statically.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Header fields, then an array of Profile records read through ObjectSerializer.
 */
public class ProfileList
  implements Streamable
{
  private String label;
  private int count;
  private String url;
  public Profile[] rows;
  private int type = 0;
  private static Class profileClass;
  
  /**
   * Checked and unchecked failures leave unchanged through rethrow.
   */
  public final void read(final DataInput stream)
  {
    try
    {
      // count is taken from the stream and not compared with the length of the array that follows.
      this.count = stream.readInt();
      this.label = stream.readUTF();
      this.url = stream.readUTF();
      this.type = stream.readInt();
      Class cls;
      if ((cls = ProfileList.profileClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Profile");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        ProfileList.profileClass = cls;
      }
      final Streamable[] vals = ObjectSerializer.readObjectArray(stream, cls);
      // rows is replaced by a new Profile[] that is filled by casting each element.
      final Profile[] arr = (this.rows = new Profile[vals.length]);
      for (int i = 0; i < vals.length; i++) {
        arr[i] = ((Profile)vals[i]);
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * Uses the same order as read: count, label, url, type, then the serialized rows.
   */
  public final void write(DataOutput stream)
    throws IOException
  {
    stream.writeInt(this.count);
    stream.writeUTF(this.label);
    stream.writeUTF(this.url);
    stream.writeInt(this.type);
    stream.write(ObjectSerializer.writeObjectArray(this.rows));
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
