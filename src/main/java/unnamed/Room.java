package unnamed;

import core.ObjectSerializer;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One player's row of a music-quiz result: whose row it is, the bonus EXP, the answer of each
 * round (its time is the slot score), 1 for each round answered right, and the row's totals
 * (the result row shows value 4 at its right end).
 */
public class Room
  implements Streamable
{
  private int ownerId;
  private int bonusExp;
  /**
   * The arrays start empty, so the getters never return null before read.
   */
  private QuizAnswer[] slots = new QuizAnswer[0];
  private int[] results = new int[0];
  private int[] values = new int[0];

  public final int getOwnerId()
  {
    return this.ownerId;
  }

  public final int getBonusExp()
  {
    return this.bonusExp;
  }

  /**
   * This returns the field itself, not a copy, so changes by the caller alter this row.
   */
  public final QuizAnswer[] getSlots()
  {
    return this.slots;
  }

  public final int[] getResults()
  {
    return this.results;
  }

  /**
   * This throws ArrayIndexOutOfBoundsException unless index is below values.length. Showing value
   * 4 needs at least five entries.
   */
  public final int getValue(int index)
  {
    return this.values[index];
  }

  public final void read(DataInput input)
    throws IOException
  {
    this.ownerId = input.readInt();
    this.bonusExp = input.readInt();
    // The array comes back typed Streamable[], so each element is cast into a new QuizAnswer[].
    Streamable[] read = ObjectSerializer.readObjectArray(input, QuizAnswer.class);
    this.slots = new QuizAnswer[read.length];
    for (int i = 0; i < read.length; i++) {
      this.slots[i] = (QuizAnswer) read[i];
    }
    this.results = ObjectSerializer.readIntArray(input);
    this.values = ObjectSerializer.readIntArray(input);
  }

  public final void write(DataOutput output)
    throws IOException
  {
    // Same order as read: owner, bonus, answers, results, values.
    output.writeInt(this.ownerId);
    output.writeInt(this.bonusExp);
    output.write(ObjectSerializer.writeObjectArray(this.slots));
    output.write(ObjectSerializer.writeIntArray(this.results));
    output.write(ObjectSerializer.writeIntArray(this.values));
  }
}
