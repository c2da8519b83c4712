/*
 * Holds one quiz question's options and correct index, reading and writing them as an int count,
 * that many UTF strings, then the index.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One music-quiz question: the answer options and the index of the correct one.
 */
public class Entity
  implements Streamable
{
  /**
   * Starts empty, so a write before any read sends a count of 0 and no strings.
   */
  private String[] options = new String[0];
  private int correctIndex;

  public final String[] getOptions()
  {
    return this.options;
  }

  public final int getCorrectIndex()
  {
    return this.correctIndex;
  }

  public final void read(DataInput input)
    throws IOException
  {
    // The count read from the stream sizes the array; a negative count throws
    // NegativeArraySizeException.
    this.options = new String[input.readInt()];
    for (int i = 0; i < this.options.length; i++) {
      this.options[i] = input.readUTF();
    }
    // Read as sent, without any check against the options' length.
    this.correctIndex = input.readInt();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.options.length);
    for (int i = 0; i < this.options.length; i++) {
      output.writeUTF(this.options[i]);
    }
    output.writeInt(this.correctIndex);
  }
}
