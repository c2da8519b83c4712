package unnamed;

import core.ObjectSerializer;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The wire order is owner, target, level, title, description, count, size, phase, attributes,
 * ready.
 */
public class TableInfo extends Item {
  public Key target;
  public int level;
  public TableState phase;
  public boolean ready;
  private CustomHashMap attributes;
  private static Class ownerClass;
  private static Class phaseClass;

  /**
   * Default constructor; sets {@code phase} to WAITING and initializes
   * the attribute map.
   */
  public TableInfo() {
    // phase starts as TableState.WAITING (code 0) and attributes as an empty map, so getAttribute works
    // before any read.
    this.ready = false;
    this.attributes = new CustomHashMap(5);
    this.phase = TableState.WAITING;
  }

  /**
   * Deserializes seat-info fields. Order: owner, target, level, title,
   * description, count, size, phase, attributes (string map), ready.
   */
  public final void read(DataInput dataInput) {
    try {
      Class cls;
      // The Class is looked up once and cached in a static field, and later reads reuse it.
      if ((cls = ownerClass) == null) {
        try {
          cls = ownerClass = Class.forName("unnamed.Key");
        } catch (ClassNotFoundException cnfe) {
          // A missing class becomes an Error rather than an exception a caller might catch.
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // owner and target are both Key and share the same cached Class.
      this.owner = (Key) ObjectSerializer.readObjectChecked(dataInput, cls);

      // This always finds the cache filled by the lookup just above.
      if ((cls = ownerClass) == null) {
        try {
          cls = ownerClass = Class.forName("unnamed.Key");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.target = (Key) ObjectSerializer.readObjectChecked(dataInput, cls);

      this.level = dataInput.readInt();
      this.title = dataInput.readUTF();
      this.description = dataInput.readUTF();
      this.count = dataInput.readInt();
      this.size = dataInput.readInt();

      if ((cls = phaseClass) == null) {
        try {
          cls = phaseClass = Class.forName("unnamed.TableState");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // phase becomes a new read-back instance, so compare it to the TableState constants with
      // equals, not ==.
      this.phase = (TableState) ObjectSerializer
          .readObjectChecked(dataInput, cls);
      // The map is read by ObjectSerializer.readStringMap, but write encodes it by hand. The byte
      // layout below must match what readStringMap expects.
      this.attributes = ObjectSerializer.readStringMap(dataInput);
      this.ready = dataInput.readBoolean();
    } catch (Throwable th) {
      // read declares no IOException, yet stream failures reach the caller as the original
      // throwable. rethrowUnchecked never returns; the throw only satisfies the compiler.
      throw rethrowUnchecked(th);
    }
  }

  /**
   * Returns the attribute keyed by {@code key}.
   */
  public final Object getAttribute(Object key) {
    // This throws NullPointerException if the stream left attributes null.
    return this.attributes.get(key);
  }

  /**
   * Serializes seat-info fields; null title/description default to
   * empty before writing.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    // Each writeObject here is paired with a readObjectChecked in read, as is phase below;
    // changing one side alone shifts every later field.
    dataOutput.write(ObjectSerializer.writeObject(this.owner));
    dataOutput.write(ObjectSerializer.writeObject(this.target));
    dataOutput.writeInt(this.level);
    // A null title or description is replaced with "" and stored back before writing.
    if (this.title == null) {
      this.title = "";
    }

    dataOutput.writeUTF(this.title);
    if (this.description == null) {
      this.description = "";
    }

    dataOutput.writeUTF(this.description);
    dataOutput.writeInt(this.count);
    dataOutput.writeInt(this.size);
    dataOutput.write(ObjectSerializer.writeObject(this.phase));
    // Keys and values are written with toString(). A non-string value therefore reads back as its
    // string form.
    CustomHashMap map = this.attributes;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    // Map encoding: 125 marks a present map or value, 93 an absent one,
    // 57 ends the entries.
    if (map != null) {
      out.writeByte(125);
      // The count comes before the entries. For example, a map {a=x, b=null} gives 125, 2, "a",
      // 125, "x", "b", 93, 57.
      out.writeInt(map.size());
      Object[] keys = map.keys();

      for (int i = 0; i < keys.length; ++i) {
        // keys[i].toString() throws on a null key.
        out.writeUTF(keys[i].toString());
        Object value;
        if ((value = map.get(keys[i])) == null) {
          out.writeByte(93);
        } else {
          out.writeByte(125);
          out.writeUTF(value.toString());
        }
      }

      // The end marker follows the last entry even for an empty map, which gives 125, a count of
      // 0, then 57.
      out.writeByte(57);
    } else {
      // A null map writes only 93, so read can leave attributes null.
      out.writeByte(93);
    }
    // The map is buffered first and then copied in one block. ready must follow it.
    dataOutput.write(bytes.toByteArray());
    dataOutput.writeBoolean(this.ready);

  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    // T is inferred as an unchecked type at the call, so the checked throwable escapes without a
    // throws clause.
    throw (T) thrown;
  }
}
