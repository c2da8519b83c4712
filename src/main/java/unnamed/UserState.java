/*
 * Wraps an int code. Equality and hashing depend only on that code. ACTIVE holds 3 and ELIMINATED
 * holds 31, so a deserialized instance with code 31 equals ELIMINATED even though it is a
 * different object.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class UserState implements Streamable {
  public static final UserState ACTIVE;
  public static final UserState ELIMINATED;

  static {
    new UserState(-2);
    new UserState(-1);
    new UserState(0);
    new UserState(1);
    new UserState(2);
    ACTIVE = new UserState(3);
    new UserState(4);
    new UserState(5);
    new UserState(6);
    new UserState(7);
    new UserState(8);
    new UserState(9);
    ELIMINATED = new UserState(31);
  }

  /**
   * Leaves code at 0 until read fills it in.
   */
  public UserState() {
  }

  private UserState(int state) {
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
    } else if (!(o instanceof UserState)) {
      return false;
    } else {
      UserState other = (UserState) o;
      // The comparison uses codes, not identity. For example, new UserState() after read of 3
      // equals ACTIVE.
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
    // Returning the code keeps hashCode consistent with equals, so equal states hash alike.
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
    // For example, ELIMINATED prints "UserState:31".
    return new StringBuffer("UserState:").append(this.code).toString();
  }
}
