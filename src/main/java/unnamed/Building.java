package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * label is written with writeUTF without a null check, so a null label makes write throw.
 */
public class Building implements Streamable {
  public int kind;
  public String label;
  public int level;
  public int cost;
  public int slots;
  public Outfit outfit;
  public int power;
  public int range;
  public int health;
  public int speed;
  public int capacity;
  private static Class upkeepClass;

  /**
   * Deserializes building fields. Order: kind, level, cost, slots,
   * outfit, power, range, health, label, speed, capacity.
   */
  public final void read(DataInput dataInput) {
    try {
      this.kind = dataInput.readInt();
      this.level = dataInput.readInt();
      this.cost = dataInput.readInt();
      this.slots = dataInput.readInt();

      Class cls;
      if ((cls = upkeepClass) == null) {
        try {
          cls = upkeepClass = Class.forName("unnamed.Outfit");
        } catch (ClassNotFoundException cnfe) {
          throw new NoClassDefFoundError(cnfe.getMessage());
        }
      }
      // outfit sits between slots and power, and write emits it in the same place.
      this.outfit = (Outfit) ObjectSerializer
          .readObjectChecked(dataInput, cls);

      this.power = dataInput.readInt();
      this.range = dataInput.readInt();
      this.health = dataInput.readInt();
      // label comes after health on the wire even though it is declared second.
      this.label = dataInput.readUTF();
      this.speed = dataInput.readInt();
      this.capacity = dataInput.readInt();
    } catch (Throwable th) {
      // Checked exceptions from read are rethrown unchanged without being declared.
      throw rethrowUnchecked(th);
    }
  }

  // Symmetric serialization: mirrors read field-for-field in the same order.
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.kind);
    dataOutput.writeInt(this.level);
    dataOutput.writeInt(this.cost);
    dataOutput.writeInt(this.slots);
    dataOutput.write(ObjectSerializer.writeObject(this.outfit));
    dataOutput.writeInt(this.power);
    dataOutput.writeInt(this.range);
    dataOutput.writeInt(this.health);
    dataOutput.writeUTF(this.label);
    dataOutput.writeInt(this.speed);
    dataOutput.writeInt(this.capacity);
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(
      Throwable thrown) throws T {
    throw (T) thrown;
  }
}
