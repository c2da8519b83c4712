package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Equality and hashing depend only on code. Instances built from the same code are equal to the
 * constants here.
 */
public class dq implements Streamable {
  public static final dq ACTIVE;
  public static final dq ELIMINATED;

  static {
    // The unnamed instances are created and dropped at once. Only ACTIVE (3) and ELIMINATED (31)
    // stay reachable.
    new dq(-2);
    new dq(-1);
    new dq(0);
    new dq(1);
    new dq(2);
    ACTIVE = new dq(3);
    new dq(4);
    new dq(5);
    new dq(6);
    new dq(7);
    new dq(8);
    new dq(9);
    ELIMINATED = new dq(31);
  }

  /**
   * This no-arg constructor leaves code at 0 until read fills it in.
   */
  public dq() {
  }

  private dq(int state) {
    this.code = state;
  }

  private int code;

  /**
   * Deserialization entry point.
   */
  public final void read(DataInput dataInput) throws IOException {
    this.code = dataInput.readInt();
  }

  /**
   * Equality is based on the state code.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof dq)) {
      return false;
    } else {
      dq other = (dq) o;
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
  public int hashCode() {
    // The hash is the raw code, which is consistent with equals.
    return this.code;
  }

  /**
   * Serialization entry point.
   */
  public final void write(DataOutput dataOutput) throws IOException {
    dataOutput.writeInt(this.code);
  }

  /**
   * Returns state labeled with the raw code.
   */
  public String toString() {
    // The label is a fixed prefix plus the code, for example "UserState:31".
    return new StringBuffer("UserState:").append(this.code).toString();
  }
}
