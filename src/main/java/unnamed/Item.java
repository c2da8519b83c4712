package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Streamable base carrying an owner key, title, description, a count and
 * a size.
 */
public class Item implements Streamable {
  /**
   * Subclasses decide the wire format, and the base reads and writes nothing. Fields keep their
   * defaults unless a subclass read assigns them.
   */
  protected Key owner;
  protected String title = "";
  protected String description = "";
  protected int count = 0;
  /**
   * size defaults to 4 and count to 0 when no subclass read runs.
   */
  protected int size = 4;

  /**
   * Reads this item from the data stream; the base implementation reads
   * nothing.
   */
  public void read(DataInput dataInput) {
  }

  /**
   * Returns the size.
   */
  public final int getSize() {
    return this.size;
  }

  /**
   * Returns the count.
   */
  public final int getCount() {
    return this.count;
  }

  /**
   * Returns the title.
   */
  public String getTitle() {
    return this.title;
  }

  /**
   * Returns the owner key.
   */
  public final Key getOwner() {
    return this.owner;
  }

  /**
   * Writes this item to the data stream; the base implementation writes
   * nothing.
   */
  public void write(DataOutput dataOutput) throws IOException {
  }
}
