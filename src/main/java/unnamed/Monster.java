package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Item with damage and armor values; maxHealth defaults to 2000.
 */
public class Monster extends Item {
  /**
   * Fields not present in the stream keep these defaults: damage 0, armor 0, maxHealth 2000.
   */
  private int damage = 0;
  private int armor = 0;
  private int maxHealth = 2000;
  private static Class ownerClass;

  /**
   * Deserializes monster fields. Field order: owner, damage, title,
   * description, armor, maxHealth, count, size.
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
      // The owner comes first, before any int or string, so it must stay first in write too.
      this.owner = (Key) ObjectSerializer.readObjectChecked(dataInput, cls);
      this.damage = dataInput.readInt();
      // damage is read between owner and title. title and description have no null check on write.
      this.title = dataInput.readUTF();
      this.description = dataInput.readUTF();
      this.armor = dataInput.readInt();
      this.maxHealth = dataInput.readInt();
      this.count = dataInput.readInt();
      this.size = dataInput.readInt();
    } catch (Throwable th) {
      // Any failure here is rethrown as its original type, undeclared.
      throw rethrowUnchecked(th);
    }
  }

  /**
   * Returns the title.
   */
  public final String getTitle() {
    return this.title;
  }

  /**
   * The entry's player limit (2000 unless the stream says otherwise).
   */
  public final int getLimit() {
    return this.maxHealth;
  }

  public final int getState() {
    return this.armor;
  }

  // RoomSelectScreen's names: its progress bar takes getMode() players out of getId().
  public final int getId() { return getLimit(); }

  public final int getMode() { return getCount(); }

  // StadiumScreen's name for getTitle.
  public final String getName() { return getTitle(); }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.write(ObjectSerializer.writeObject(this.owner));
    dataOutput.writeInt(this.damage);
    dataOutput.writeUTF(this.title);
    dataOutput.writeUTF(this.description);
    dataOutput.writeInt(this.armor);
    dataOutput.writeInt(this.maxHealth);
    dataOutput.writeInt(this.count);
    dataOutput.writeInt(this.size);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
