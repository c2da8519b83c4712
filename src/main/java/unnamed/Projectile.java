package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Item that streams its owner key, title, description, count and size
 * through the shared object serializer.
 */
public class Projectile extends Item {
  /**
   * This class adds no wire fields. Its wire format is the inherited owner, title, description,
   * count and size, in that order.
   */
  private static Class ownerClass;
  /**
   * GardenPanel's claw game also uses Projectile for the items that slide across the screen:
   * their id, image type, position, move interval and the time elapsed since the last move. These
   * fields are local and not part of the wire format.
   */
  public int id;
  public int type;
  public int x;
  public int y;
  public int interval;
  public int elapsed;

  /**
   * Deserializes projectile fields. Field order: owner, title,
   * description, count, size.
   */
  public final void read(DataInput dataInput) {
    try {
      Class cls;
      if ((cls = ownerClass) == null) {
        try {
          cls = ownerClass = Class.forName("unnamed.Key");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // owner comes first, and write must keep it first.
      this.owner = (Key) ObjectSerializer.readObjectChecked(dataInput, cls);
      this.title = dataInput.readUTF();
      this.description = dataInput.readUTF();
      this.count = dataInput.readInt();
      this.size = dataInput.readInt();
    } catch (Throwable th) {
      throw rethrowUnchecked(th);
    }
  }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.write(ObjectSerializer.writeObject(this.owner));
    // title and description are written without a null check. The "" defaults from Item prevent a
    // failure unless they are later set to null.
    dataOutput.writeUTF(this.title);
    dataOutput.writeUTF(this.description);
    dataOutput.writeInt(this.count);
    // size is last, so anything appended must go after it in both methods.
    dataOutput.writeInt(this.size);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
