/*
 * Composite record of a Key, an int count, a DanceSong and a DanceScore array, with the nested
 * values encoded by core.ObjectSerializer. Class objects for the three nested types are resolved
 * by name on the first read and cached in statics shared by all Group instances. read and write
 * use the same order: key, count, info, items.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Same wire shape as Bundle but with DanceSong info and DanceScore items.
 */
public class Group
  extends BaseRecord
{
  private Key key;
  private int count;
  public DanceScore[] items;
  public DanceSong info;
  private static Class keyClass;
  private static Class infoClass;
  private static Class itemClass;
  
  /**
   * Checked and unchecked failures from the stream or the serializer leave unchanged through
   * rethrow.
   */
  public final void read(DataInput input)
  {
    try
    {
      Class cls;
      if ((cls = Group.keyClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Key");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Group.keyClass = cls;
      }
      // The class resolved above is passed to readObjectChecked, and its result is cast to Key.
      this.key = ((Key)ObjectSerializer.readObjectChecked(input, cls));
      this.count = input.readInt();
      if ((cls = Group.infoClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.DanceSong");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Group.infoClass = cls;
      }
      this.info = ((DanceSong)ObjectSerializer.readObjectChecked(input, cls));
      if ((cls = Group.itemClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.DanceScore");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Group.itemClass = cls;
      }
      final Streamable[] arr;
      // A null array result leaves items as it was after any earlier read.
      if ((arr = ObjectSerializer.readObjectArray(input, cls)) != null)
      {
        // Each element is cast on its own, so the stored array's type is DanceScore[].
        this.items = new DanceScore[arr.length];
        for (int i = 0; i < arr.length; i++) {
          this.items[i] = ((DanceScore)arr[i]);
        }
      }
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  public final void write(DataOutput output)
    throws IOException
  {
    output.write(ObjectSerializer.writeObject(this.key));
    output.writeInt(this.count);
    output.write(ObjectSerializer.writeObject(this.info));
    // The array bytes go out last, matching the read order.
    output.write(ObjectSerializer.writeObjectArray(this.items));
  }
  
  /**
   * The erased cast to T lets a checked Throwable escape read without a throws clause.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
