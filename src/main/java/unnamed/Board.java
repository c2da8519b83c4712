package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The wire order is header, count, owner, rows, flags. write emits the same order.
 */
public class Board implements Streamable {
  private TableInfo header;
  private UserRecord[] rows;
  private UserState[] flags;
  private Key owner;
  private int count;
  private static Class headerClass;
  private static Class ownerClass;
  private static Class rowClass;
  private static Class flagClass;

  /**
   * Deserializes board fields with the streaming object deserializer.
   * Order: header (TableInfo), count, owner (Key), rows (UserRecord[]), flags (UserState[]).
   */
  public final void read(DataInput dataInput) {
    try {
      Class cls;
      if ((cls = headerClass) == null) {
        try {
          cls = headerClass = Class.forName("unnamed.TableInfo");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.header = (TableInfo) ObjectSerializer
          .readObjectChecked(dataInput, cls);
      this.count = dataInput.readInt();

      // cls is reused for each lookup, so it must be reassigned before every readObjectChecked
      // call.
      if ((cls = ownerClass) == null) {
        try {
          cls = ownerClass = Class.forName("unnamed.Key");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      this.owner = (Key) ObjectSerializer.readObjectChecked(dataInput, cls);

      if ((cls = rowClass) == null) {
        try {
          cls = rowClass = Class.forName("unnamed.UserRecord");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      Streamable[] candidates = ObjectSerializer.readObjectArray(dataInput,
          cls);
      // The array length matches what the serializer returned. Null entries from the stream stay
      // null.
      this.rows = new UserRecord[candidates.length];

      for (int i = 0; i < candidates.length; i++) {
        // Only non-null elements are cast, so a null element never reaches the UserRecord cast.
        if (candidates[i] != null) {
          rows[i] = (UserRecord) candidates[i];
        }
      }

      if ((cls = flagClass) == null) {
        try {
          cls = flagClass = Class.forName("unnamed.UserState");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      candidates = ObjectSerializer.readObjectArray(dataInput, cls);
      // Each element is cast to UserState, whose equality depends only on its code.
      this.flags = new UserState[candidates.length];

      for (int i = 0; i < candidates.length; i++) {
        if (candidates[i] != null) {
          flags[i] = (UserState) candidates[i];
        }
      }
    } catch (Throwable th) {
      throw rethrowUnchecked(th);
    }
  }

  /**
   * Returns the board header.
   */
  public final TableInfo getHeader() {
    return this.header;
  }

  /**
   * Returns the board owner key.
   */
  public final Key getOwner() {
    return this.owner;
  }

  /**
   * Returns the row array.
   */
  public final UserRecord[] getRows() {
    // This returns the internal array itself, so changes by the caller affect this board.
    return this.rows;
  }

  /**
   * Returns the user state array.
   */
  public final UserState[] getFlags() {
    return this.flags;
  }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.write(ObjectSerializer.writeObject(this.header));
    dataOutput.writeInt(this.count);
    dataOutput.write(ObjectSerializer.writeObject(this.owner));
    dataOutput.write(ObjectSerializer.writeObjectArray(this.rows));
    dataOutput.write(ObjectSerializer.writeObjectArray(this.flags));
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
