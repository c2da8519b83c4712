/*
 * Composite record of a Key, an int count, a BeatSong and a PlayerScore array, with the nested
 * values encoded by core.ObjectSerializer. Three static fields each cache a Class object that is
 * looked up by name on the first read. read and write share one order: key, count, metrics, items.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An Key key, a count, an BeatSong record and an PlayerScore array, each embedded through ObjectSerializer.
 */
public class Bundle
  implements Streamable
{
  private Key key;
  private int count;
  public PlayerScore[] items;
  public BeatSong metrics;
  /**
   * Lazily filled Class caches, one per nested type, shared by every Bundle.
   */
  private static Class keyClass;
  private static Class metricsClass;
  private static Class itemClass;
  
  /**
   * Any failure, including IOException, escapes unwrapped through rethrow.
   */
  public final void read(DataInput input)
  {
    try
    {
      // cls is reused for all three lookups and reassigned before each use.
      Class cls;
      if ((cls = Bundle.keyClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.Key");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Bundle.keyClass = cls;
      }
      this.key = ((Key)ObjectSerializer.readObjectChecked(input, cls));
      this.count = input.readInt();
      if ((cls = Bundle.metricsClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.BeatSong");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Bundle.metricsClass = cls;
      }
      this.metrics = ((BeatSong)ObjectSerializer.readObjectChecked(input, cls));
      if ((cls = Bundle.itemClass) == null)
      {
        try
        {
          cls = Class.forName("unnamed.PlayerScore");
        }
        catch (ClassNotFoundException ex)
        {
          throw new NoClassDefFoundError(ex.getMessage());
        }
        Bundle.itemClass = cls;
      }
      final Streamable[] arr;
      // When the serializer yields null, items keeps its previous value rather than being cleared.
      if ((arr = ObjectSerializer.readObjectArray(input, cls)) != null)
      {
        // Elements are copied one by one with a cast, so the stored array's type is PlayerScore[].
        this.items = new PlayerScore[arr.length];
        for (int i = 0; i < arr.length; i++) {
          this.items[i] = ((PlayerScore)arr[i]);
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
    output.write(ObjectSerializer.writeObject(this.metrics));
    // The array goes last, as read expects.
    output.write(ObjectSerializer.writeObjectArray(this.items));
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable x)
    throws T
  {
    throw ((T)x);
  }
}
