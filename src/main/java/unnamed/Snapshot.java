/*
 * Stores five ints, four strings, a count and a nested MatchInfo, always in that order. read
 * decodes the strings with readUTF, reads count with readInt, and obtains the payload through
 * ObjectSerializer using a cached Class. Any throwable from read is rethrown unchecked. write
 * stores "" into each null string field before writing it, then writes count and the payload last.
 */
package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class Snapshot implements Streamable {
  private int ticks;
  private int frames;
  public int startX;
  public int startY;
  private int phase;
  private String label;
  private String tag;
  public String name;
  public String alias;
  public int count;
  public MatchInfo payload;
  /**
   * Null until the first read looks up MatchInfo by name. It is shared by all instances
   * afterwards.
   */
  private static Class payloadClass;

  /**
   * Deserializes fields from input stream. Read order: ticks, frames,
   * startX, startY, phase, name, alias, label, tag, count, payload.
   */
  public final void read(DataInput dataInput) {
    try {
      this.ticks = dataInput.readInt();
      this.frames = dataInput.readInt();
      this.startX = dataInput.readInt();
      this.startY = dataInput.readInt();
      this.phase = dataInput.readInt();
      // The strings go name, alias, label, tag on the wire, unlike the declaration order label,
      // tag, name, alias.
      this.name = dataInput.readUTF();
      this.alias = dataInput.readUTF();
      this.label = dataInput.readUTF();
      this.tag = dataInput.readUTF();
      this.count = dataInput.readInt();

      Class cls;
      if ((cls = Snapshot.payloadClass) == null) {
        try {
          cls = Snapshot.payloadClass = Class.forName("unnamed.MatchInfo");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // payload is last, so nothing in this record follows it in the stream.
      this.payload = (MatchInfo) ObjectSerializer
          .readObjectChecked(dataInput, cls);
    } catch (Throwable th) {
      throw rethrowUnchecked(th);
    }
  }

  /**
   * Serializes fields to output stream. Counterpart to {@link #read}.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.ticks);
    dataOutput.writeInt(this.frames);
    dataOutput.writeInt(this.startX);
    dataOutput.writeInt(this.startY);
    dataOutput.writeInt(this.phase);
    // Each null string becomes "" both in the local copy and in the field, so the object keeps the
    // value that was sent.
    String name = this.name == null ? "" : this.name;
    this.name = name;
    dataOutput.writeUTF(name);

    String alias = this.alias == null ? "" : this.alias;
    this.alias = alias;
    dataOutput.writeUTF(alias);

    String label = this.label == null ? "" : this.label;
    this.label = label;
    dataOutput.writeUTF(label);

    String tag = this.tag == null ? "" : this.tag;
    this.tag = tag;
    dataOutput.writeUTF(tag);

    dataOutput.writeInt(this.count);
    // The payload goes last, matching read, and passes through ObjectSerializer just as read does.
    dataOutput.write(ObjectSerializer.writeObject(this.payload));
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
