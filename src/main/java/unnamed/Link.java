/*
 * Link record holding two Keys, source and target, plus layout ints and three strings. Both Keys
 * go through core.ObjectSerializer using one shared cached Class. The wire order differs from the
 * field declaration order: init, source, target, offset, length, color, style, flags, root,
 * summary, note, priority, order. read and write must keep this order in step.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Holds two Key keys, source and target, followed by layout ints and three strings.
 */
public class Link
  implements Streamable
{
  public int init;
  public Key source;
  public String root = "";
  public String summary = "";
  public int color;
  public int length;
  public int offset;
  public int style;
  public int priority;
  public int order;
  private int flags;
  public Key target;
  public String note = "";
  /**
   * A single cache serves both the source and target lookups.
   */
  private static Class keyClass;
  
  public final void read(DataInput input)
  {
    try
    {
      this.init = input.readInt();
      Class cls;
      if ((cls = Link.keyClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Key");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Link.keyClass = cls;
      }
      this.source = ((Key)ObjectSerializer.readObjectChecked(input, cls));
      // The first check has already filled the cache, so this branch is skipped unless forName
      // failed above.
      if ((cls = Link.keyClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Key");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Link.keyClass = cls;
      }
      this.target = ((Key)ObjectSerializer.readObjectChecked(input, cls));
      this.offset = input.readInt();
      this.length = input.readInt();
      this.color = input.readInt();
      this.style = input.readInt();
      this.flags = input.readInt();
      this.root = input.readUTF();
      this.summary = input.readUTF();
      this.note = input.readUTF();
      this.priority = input.readInt();
      this.order = input.readInt();
    }
    catch (Throwable thrown)
    {
      throw rethrow(thrown);
    }
  }
  
  /**
   * Unlike read, write throws a checked IOException directly.
   */
  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.init);
    output.write(ObjectSerializer.writeObject(this.source));
    output.write(ObjectSerializer.writeObject(this.target));
    output.writeInt(this.offset);
    output.writeInt(this.length);
    output.writeInt(this.color);
    output.writeInt(this.style);
    output.writeInt(this.flags);
    // Unlike eb and Key, these strings are written without a null check.
    output.writeUTF(this.root);
    output.writeUTF(this.summary);
    output.writeUTF(this.note);
    // The last two ints follow the strings, mirroring read.
    output.writeInt(this.priority);
    output.writeInt(this.order);
  }
  
  /**
   * The erased cast to T lets any Throwable escape read unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
