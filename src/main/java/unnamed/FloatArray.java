/*
 * Fixed-capacity float buffer that streams itself with a null marker. length counts the slots
 * filled by add, while data.length is the capacity. write puts length first, then a marker byte,
 * then the array size and elements when the array is not null.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public final class FloatArray
  implements Streamable
{
  public float[] data;
  public int length = 0;
  
  /**
   * Leaves data null, so add throws NullPointerException until read or the sized constructor
   * supplies an array.
   */
  public FloatArray() {}
  
  public FloatArray(int size)
  {
    this.data = new float[size];
  }
  
  /**
   * Appends while room remains; once length equals capacity, further values are dropped.
   */
  public final void add(float p_data)
  {
    if (this.length < this.data.length)
    {
      this.data[this.length] = p_data;
      this.length += 1;
    }
  }
  
  public final void read(DataInput i)
    throws IOException
  {
    // length is stored apart from the array size, so after read the two need not agree.
    this.length = i.readInt();
    int status;
    float[] tmp = null;
    // marker byte: 125 means an array follows, anything else means null
    if (((status = i.readByte()) != 93) && (status == 125))
    {
      tmp = readFloats(i, i.readInt());
    }
    this.data = tmp;
  }
  
  /**
   * Allocates at most 1024 floats up front and doubles the buffer as values arrive, capped at
   * size. For size 3000 the buffer grows 1024, then 2048, then 3000, so a huge declared size costs
   * memory only as data actually arrives.
   */
  private static float[] readFloats(DataInput i, int size)
    throws IOException
  {
    // A negative count cannot size an array and is rejected.
    if (size < 0) {
      throw new IOException("Invalid array length: " + size);
    }
    float[] buf = new float[Math.min(size, 1024)];
    for (int x = 0; x < size; x++)
    {
      if (x == buf.length) {
        buf = Arrays.copyOf(buf, (int)Math.min((long)size, 2L * buf.length));
      }
      buf[x] = i.readFloat();
    }
    return buf;
  }
  
  public final void write(DataOutput o)
    throws IOException
  {
    o.writeInt(this.length);
    float[] data = this.data;
    // The marker and array are assembled in memory and handed to o in a single write.
    ByteArrayOutputStream b_Stream = new ByteArrayOutputStream();
    DataOutputStream d_Stream = new DataOutputStream(b_Stream);
    if (data == null)
    {
      // 93 marks a null array, and read then leaves data null.
      d_Stream.writeByte(93);
    }
    else
    {
      d_Stream.writeByte(125);
      d_Stream.writeInt(data.length);
      for (int x = 0; x < data.length; x++) {
        d_Stream.writeFloat(data[x]);
      }
    }
    o.write(b_Stream.toByteArray());
  }
}
