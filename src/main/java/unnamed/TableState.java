package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Only WAITING (0) and ACTIVE (1) are kept. The instances for 2 to 4 are created and discarded.
 */
public class TableState implements Streamable {
  /**
   * Compare states with equals, never ==, since read produces new objects.
   */
  public static final TableState WAITING = new TableState(0);
  public static final TableState ACTIVE = new TableState(1);

  static {
    new TableState(2);
    new TableState(3);
    new TableState(4);
  }

  /**
   * The no-arg constructor gives code 0, which equals WAITING until read sets it.
   */
  public TableState() {
  }

  /**
   * The constructor is private, so outside this class, codes other than 0 and 1 come only from
   * read.
   */
  private TableState(int state) {
    this.code = state;
  }

  /**
   * code is not final and read overwrites it. read must never be called on WAITING or ACTIVE, or
   * the shared constant changes.
   */
  private int code;

  /**
   * Deserialization entry point.
   */
  public final void read(DataInput dataInput) throws IOException {
    // Any int is accepted. Codes other than 0 and 1 match neither constant.
    this.code = dataInput.readInt();
  }

  /**
   * Equality is based on the state code.
   */
  public boolean equals(Object object) {
    if (this == object) {
      return true;
    } else if (!(object instanceof TableState)) {
      return false;
    } else {
      TableState other = (TableState) object;
      // Equality compares codes, so read-back instances equal the constants with matching codes.
      if (this.code == other.code) {
        return true;
      } else {
        return false;
      }
    }
  }


  /**
   * Returns the raw state code.
   */
  public final int getCode() {
    return this.code;
  }

  /**
   * Returns the raw state code.
   */
  public int hashCode() {
    // The hash is the code, which is consistent with equals.
    return this.code;
  }

  /**
   * Serialization entry point.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.code);
  }

  /**
   * Returns state name labeled with the code.
   */
  public String toString() {
    // The label is a prefix plus the code, for example "GameTableState:1".
    return new StringBuffer("GameTableState:").append(this.code).toString();
  }
}
