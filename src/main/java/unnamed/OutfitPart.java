package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Record of int fields, a length-prefixed byte array and a label.
 */
public class OutfitPart implements Streamable {
  /**
   * data is written with a length prefix. A null data field is sent as one zero byte, not as null.
   */
  public int kind;
  /**
   * group has no accessor but is still read and written in second place.
   */
  private int group;
  public int offset;
  public int stride;
  public byte[] data;
  public int checksum;
  public int flags;
  public String label;

  /**
   * Deserializes this item reference. Field order: kind, group, offset,
   * stride, dataLen, bytes, checksum, flags, label.
   */
  public final void read(DataInput dataInput) throws java.io.IOException {
    this.kind = dataInput.readInt();
    this.group = dataInput.readInt();
    this.offset = dataInput.readInt();
    this.stride = dataInput.readInt();
    // The length is a signed 4-byte int, so at most 2147483647 bytes can be announced.
    int len = dataInput.readInt();
    // A negative length is rejected before any allocation.
    if (len < 0) {
      throw new IOException("Negative data length: " + len);
    }
    // Large lengths are read in chunks, so a false length fails at end of stream instead of
    // allocating everything up front.
    this.data = readBytes(dataInput, len);
    this.checksum = dataInput.readInt();
    this.flags = dataInput.readInt();
    // readUTF never yields null, so after a read label is not null.
    this.label = dataInput.readUTF();
  }

  /**
   * Serializes this item reference. Null data becomes a one-byte array
   * and a null label an empty string.
   */
  public final void write(DataOutput dataOutput) throws java.io.IOException {
    dataOutput.writeInt(this.kind);
    dataOutput.writeInt(this.group);
    dataOutput.writeInt(this.offset);
    dataOutput.writeInt(this.stride);
    byte[] body = this.data;
    // The field itself is replaced, so after a write data is never null. A reader then sees one
    // zero byte.
    if (body == null) {
      this.data = new byte[1];
    }
    // The array length is written, so an empty array goes out as 0 and comes back empty, while
    // null comes back as one byte.
    dataOutput.writeInt(this.data.length);
    dataOutput.write(this.data);
    dataOutput.writeInt(this.checksum);
    dataOutput.writeInt(this.flags);
    // A null label is stored back as "".
    String name = this.label == null ? "" : this.label;
    this.label = name;
    dataOutput.writeUTF(name);
  }

  // Reads len bytes in chunks so memory grows only with data actually read.
  private static byte[] readBytes(DataInput in, int len) throws IOException {
    final int chunkSize = 8192;
    // A length of 8192 or less reads directly into an array of exact size. A length of 0 gives an
    // empty array.
    if (len <= chunkSize) {
      byte[] bytes = new byte[len];
      in.readFully(bytes);
      return bytes;
    }
    // The buffer starts with room for one chunk and grows as data arrives.
    ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
    byte[] chunk = new byte[chunkSize];
    int remaining = len;
    while (remaining > 0) {
      // For example, len 20000 reads 8192, 8192 and then 3616 bytes.
      int n = Math.min(remaining, chunkSize);
      in.readFully(chunk, 0, n);
      out.write(chunk, 0, n);
      remaining -= n;
    }
    // toByteArray copies the buffer, so for a moment about twice len bytes are held.
    return out.toByteArray();
  }
}
