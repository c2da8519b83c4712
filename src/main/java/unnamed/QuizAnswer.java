package unnamed;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * One answer of the music quiz: the player's index, the option chosen and the seconds it took
 * (tenths, at most 7.0). The result rows show the seconds as the slot score.
 */
public class QuizAnswer
  implements Streamable
{
  private int userIndex;
  private int option;
  private float elapsed;

  /**
   * Room.read gets answers through ObjectSerializer by class alone, with no values to pass; read
   * then fills the fields.
   */
  public QuizAnswer()
  {
  }

  public QuizAnswer(int userIndex, int option, float elapsed)
  {
    this.userIndex = userIndex;
    this.option = option;
    this.elapsed = elapsed;
  }

  /**
   * The score is the time taken, so a larger value means a slower answer.
   */
  public final float getScore()
  {
    return this.elapsed;
  }

  /**
   * Two ints and a four-byte float make 12 bytes per answer.
   */
  public final void read(DataInput input)
    throws IOException
  {
    this.userIndex = input.readInt();
    this.option = input.readInt();
    this.elapsed = input.readFloat();
  }

  public final void write(DataOutput output)
    throws IOException
  {
    output.writeInt(this.userIndex);
    output.writeInt(this.option);
    output.writeFloat(this.elapsed);
  }
}
