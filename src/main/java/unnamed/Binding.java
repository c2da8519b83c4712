/*
 * Streamable record with a Key nested between int fields, where the Key goes through
 * core.ObjectSerializer rather than being written inline. Its Class object is looked up by name on
 * first read and cached in a static field that all instances share.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record of two leading ints, one Key key and seven trailing ints, all in a fixed order.
 */
public class Binding
  implements Streamable
{
  private int revision;
  public int init;
  public Key key;
  public int code;
  public int mode;
  public int state;
  public int flags;
  public int count = 0;
  private int spare;
  private int padding;
  /**
   * Lazily filled cache of the Key class, shared by every Binding and never cleared.
   */
  private static Class keyClass;
  
  /**
   * read declares no checked exception, yet an IOException can still escape: every Throwable is
   * handed to rethrow, which throws it again unchanged and unwrapped.
   */
  public final void read(DataInput input)
  {
    try
    {
      this.revision = input.readInt();
      this.init = input.readInt();
      Class cls;
      // The check is not synchronized, so concurrent first reads may each call forName, and each
      // then stores the same Class object.
      if ((cls = Binding.keyClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Key");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Binding.keyClass = cls;
      }
      // readObjectChecked is given the expected class, and its result is cast to Key.
      this.key = ((Key)ObjectSerializer.readObjectChecked(input, cls));
      this.code = input.readInt();
      this.mode = input.readInt();
      this.state = input.readInt();
      this.flags = input.readInt();
      this.count = input.readInt();
      this.spare = input.readInt();
      this.padding = input.readInt();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.revision);
    output.writeInt(this.init);
    // The Key goes through ObjectSerializer.writeObject and the returned bytes are appended,
    // mirroring readObjectChecked in read.
    output.write(ObjectSerializer.writeObject(this.key));
    output.writeInt(this.code);
    output.writeInt(this.mode);
    output.writeInt(this.state);
    output.writeInt(this.flags);
    output.writeInt(this.count);
    output.writeInt(this.spare);
    output.writeInt(this.padding);
  }
  
  /**
   * The cast to the type variable T is erased, so a checked Throwable leaves without a throws
   * clause. The RuntimeException return type exists only so callers can write throw rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
